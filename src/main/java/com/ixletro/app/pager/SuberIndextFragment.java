/*
 * Builds the home tab: a banner carousel, one advertisement image, two grids of accounts and a
 * pull-to-refresh feed list, each filled from network callbacks. onCreateView wires the views. It
 * starts a background thread that posts a message every 3 seconds so the handler advances the
 * ViewPager. It also starts a timer whose 30-second ticks fetch feeds newer than max_id. Feed
 * paging rests on max_id and min_id, which loadFeeds widens from each response: refreshes and
 * ticks ask for ids above a bound, and load-more asks for ids below min_id. The carousel thread
 * loops only while isLooper is true; touch and lifecycle methods clear and set that flag and start
 * a new thread once the old one has ended.
 */
package com.ixletro.app.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.PuberActivity;
import com.ixletro.app.PubersActivity;
import com.ixletro.app.R;
import com.ixletro.app.SimulateStockHome;
import com.ixletro.app.TabsActivity;
import com.ixletro.app.WebActivity;
import com.ixletro.app.adapter.FreeFeedsListAdapter;
import com.ixletro.app.adapter.MyPagerAdapter;
import com.ixletro.app.entity.BannerInfo;
import com.ixletro.app.net.Feed;
import com.ixletro.app.net.GetFreeFeeds;
import com.ixletro.app.net.GetPubers;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list pull events, item clicks, button clicks, page changes and
 * carousel touches, so each callback below switches on the view or event it receives.
 */
public class SuberIndextFragment extends Fragment implements View.OnTouchListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private LinearLayout llPoints, ll_pubers, ll_wenda, ll_dingzhi, ll_baogao,
			ll_gupiao, ll_dingyue, ll_chongzhi, ll_kefu;
	private ImageView iv_advertisement;
	public View view;
	public Context context;
	/**
	 * Passed to GetFreeFeeds on each feed request; nothing in this class assigns it, and being
	 * public it stays null unless a caller sets it.
	 */
	public String token = null;
	public String nick = null;
	/**
	 * Sent as the first argument of each GetFreeFeeds request; it is never changed here, so every
	 * request uses 0.
	 */
	private int id = 0;
	private FreeFeedsListAdapter feedsListAdapter = null;
	private XListView mListView = null;
	/**
	 * Highest feed id seen so far; the refresh timer sends it with "gt". While it is still 0, a
	 * tick hits loadFeeds' start == 0 branch and rebuilds the whole list.
	 */
	private int max_id = 0;
	/**
	 * Lowest feed id seen; it starts at 2000000000 so the first real id replaces it, and it is
	 * reset to that value on each fresh load. Load-more sends it with "lt".
	 */
	private int min_id = 2000000000;
	/**
	 * Page size for every feed request, used by the timer, refresh and load-more alike.
	 */
	private int limit = 10;
	private DisplayImageOptions options, options_normal;
	private SharedPreferencesUtil sp;
	/**
	 * Carousel entries from the index_banner response; null until that reply arrives, so the
	 * carousel methods check for null before reading its size.
	 */
	List<BannerInfo> bannerInfos;
	/**
	 * First entry of the index_free_feeds_top reply, read when the ad image is clicked; if that
	 * reply was empty or failed it stays null and a click does nothing.
	 */
	private BannerInfo bannerInfo;
	/**
	 * Created once in onCreateView; onPause cancels it and onResume restarts it from its full
	 * 24-hour span.
	 */
	private CountDownTimer countDownTimer = null;// 刷新计时器
	private LinearLayout llPuber_0, llPuber_1, llPuber_2, llPuber_3, llPuber_4,
			llPuber_5, llPuber_6, llPuber_7;
	private LinearLayout llNewPuber_0, llNewPuber_1, llNewPuber_2,
			llNewPuber_3;
	private LinearLayout llFenXiShi_0, llFenXiShi_1, llFenXiShi_2, llFenXiShi_3;
	private ImageView ivPuber_0, ivPuber_1, ivPuber_2, ivPuber_3, ivPuber_4,
			ivPuber_5, ivPuber_6, ivPuber_7;
	private ImageView ivNewPuber_0, ivNewPuber_1, ivNewPuber_2, ivNewPuber_3;
	private ImageView ivFenXiShi_0, ivFenXiShi_1, ivFenXiShi_2, ivFenXiShi_3;
	private TextView tvPuber_0, tvPuber_1, tvPuber_2, tvPuber_3, tvPuber_4,
			tvPuber_5, tvPuber_6, tvPuber_7;
	private TextView tvNewPuber_0, tvNewPuber_1, tvNewPuber_2, tvNewPuber_3;
	private TextView tv_allPubers;
	private Activity act;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = View.inflate(context, R.layout.suber_index, null);
		UmengUpdateAgent.update(context);// 有新版本会弹出(友盟)
		feedsListAdapter = new FreeFeedsListAdapter(context);
		options = OptiosTool.getOptions(R.drawable.a);
		options_normal = OptiosTool.getOptions_normal(R.drawable.banner_default);
		sp = SharedPreferencesUtil.getSharedPreferences(context);
		mListView = (XListView) view.findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		// 通过LayoutInflater获取Layout布局文件
		LayoutInflater indextHeaderInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 取到ListView的头布局
		View headerView = indextHeaderInflater.inflate(R.layout.index_header,
				null);
		// 添加ListView的头布局setAdapter会在addheader后面表现才会正常
		mListView.addHeaderView(headerView, null, false);
		ll_pubers = (LinearLayout) view.findViewById(R.id.ll_pubers);
		ll_wenda = (LinearLayout) view.findViewById(R.id.ll_wenda);
		ll_dingzhi = (LinearLayout) view.findViewById(R.id.ll_dingzhi);
		ll_baogao = (LinearLayout) view.findViewById(R.id.ll_baogao);
		ll_gupiao = (LinearLayout) view.findViewById(R.id.ll_gupiao);
		ll_dingyue = (LinearLayout) view.findViewById(R.id.ll_dingyue);
		ll_chongzhi = (LinearLayout) view.findViewById(R.id.ll_chongzhi);
		ll_kefu = (LinearLayout) view.findViewById(R.id.ll_kefu);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		llPoints = (LinearLayout) view.findViewById(R.id.ll_points);
		// onTouch pauses the carousel while a finger is down. The thread is started right after
		// this with isLooper true, before any banner has arrived; getBannerInfo clears the flag
		// later if only one banner comes back.
		mViewPager.setOnTouchListener(this);
		// 启动轮播图线程
		initAutoChange();
		iv_advertisement = (ImageView) view
				.findViewById(R.id.iv_advertisement);
		llPuber_0 = (LinearLayout) view.findViewById(R.id.llPuber_0);
		llPuber_1 = (LinearLayout) view.findViewById(R.id.llPuber_1);
		llPuber_2 = (LinearLayout) view.findViewById(R.id.llPuber_2);
		llPuber_3 = (LinearLayout) view.findViewById(R.id.llPuber_3);
		llPuber_4 = (LinearLayout) view.findViewById(R.id.llPuber_4);
		llPuber_5 = (LinearLayout) view.findViewById(R.id.llPuber_5);
		llPuber_6 = (LinearLayout) view.findViewById(R.id.llPuber_6);
		llPuber_7 = (LinearLayout) view.findViewById(R.id.llPuber_7);
		
		llNewPuber_0 = (LinearLayout) view.findViewById(R.id.llNewPuber_0);
		llNewPuber_1 = (LinearLayout) view.findViewById(R.id.llNewPuber_1);
		llNewPuber_2 = (LinearLayout) view.findViewById(R.id.llNewPuber_2);
		llNewPuber_3 = (LinearLayout) view.findViewById(R.id.llNewPuber_3);

		ivPuber_0 = (ImageView) view.findViewById(R.id.ivPuber_0);
		ivPuber_1 = (ImageView) view.findViewById(R.id.ivPuber_1);
		ivPuber_2 = (ImageView) view.findViewById(R.id.ivPuber_2);
		ivPuber_3 = (ImageView) view.findViewById(R.id.ivPuber_3);
		ivPuber_4 = (ImageView) view.findViewById(R.id.ivPuber_4);
		ivPuber_5 = (ImageView) view.findViewById(R.id.ivPuber_5);
		ivPuber_6 = (ImageView) view.findViewById(R.id.ivPuber_6);
		ivPuber_7 = (ImageView) view.findViewById(R.id.ivPuber_7);

		ivNewPuber_0 = (ImageView) view.findViewById(R.id.ivNewPuber_0);
		ivNewPuber_1 = (ImageView) view.findViewById(R.id.ivNewPuber_1);
		ivNewPuber_2 = (ImageView) view.findViewById(R.id.ivNewPuber_2);
		ivNewPuber_3 = (ImageView) view.findViewById(R.id.ivNewPuber_3);

		tvPuber_0 = (TextView) view.findViewById(R.id.tvPuber_0);
		tvPuber_1 = (TextView) view.findViewById(R.id.tvPuber_1);
		tvPuber_2 = (TextView) view.findViewById(R.id.tvPuber_2);
		tvPuber_3 = (TextView) view.findViewById(R.id.tvPuber_3);
		tvPuber_4 = (TextView) view.findViewById(R.id.tvPuber_4);
		tvPuber_5 = (TextView) view.findViewById(R.id.tvPuber_5);
		tvPuber_6 = (TextView) view.findViewById(R.id.tvPuber_6);
		tvPuber_7 = (TextView) view.findViewById(R.id.tvPuber_7);

		tvNewPuber_0 = (TextView) view.findViewById(R.id.tvNewPuber_0);
		tvNewPuber_1 = (TextView) view.findViewById(R.id.tvNewPuber_1);
		tvNewPuber_2 = (TextView) view.findViewById(R.id.tvNewPuber_2);
		tvNewPuber_3 = (TextView) view.findViewById(R.id.tvNewPuber_3);

		tv_allPubers = (TextView) view.findViewById(R.id.tv_allPubers);
		// 添加按钮监听
		ll_baogao.setOnClickListener(this);
		ll_wenda.setOnClickListener(this);
		ll_gupiao.setOnClickListener(this);
		ll_dingzhi.setOnClickListener(this);
		ll_pubers.setOnClickListener(this);
		ll_dingyue.setOnClickListener(this);
		ll_chongzhi.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);

		// The ad image and the all-accounts text share onClick with the eight feature entries
		// above; tv_allPubers opens the same screen as ll_pubers.
		iv_advertisement.setOnClickListener(this);
		tv_allPubers.setOnClickListener(this);

		mListView.setAdapter(feedsListAdapter);
		// The pager starts with an adapter built from null; initViewPagerData replaces it once
		// index_banner entries arrive.
		mViewPager.setAdapter(new MyPagerAdapter(null, context));
		// Listener
		mViewPager.setOnPageChangeListener(this);
		// 首页顶部轮播图
		getBannerInfo("index_banner");
		// 信息列表顶部广告位
		getBannerInfo("index_free_feeds_top");
		// 启动刷新timer，实现30秒刷新
		countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 30 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				Toast.makeText(context, "刷新中", Toast.LENGTH_SHORT).show();
				// Each tick asks for feeds above max_id, and loadFeeds prepends them; while max_id
				// is still 0 the call has start 0, so it replaces the list instead.
				loadFeeds(max_id, limit, "gt");
			}

			@Override
			public void onFinish() {
			}
		}.start();
		// Fills the eight top slots and the four slots of the second grid; each response sets only
		// as many slots as it has items.
		loadPubers(0, 8);
		getNewPuber(0, 4);
		return view;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A start of 0 makes loadFeeds clear the list and reset min_id. max_id keeps its value, so
		// later timer ticks still ask only for ids above the highest one seen.
		loadFeeds(0, limit, "gt");
		loadPubers(0, 8);
		getNewPuber(0, 4);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Asks for the page older than the oldest loaded feed. For example, with ids 105 down to
		// 96 loaded, min_id is 96, the call is (96, 10, "lt"), and the result is appended.
		loadFeeds(min_id, limit, "lt");
	}

	/**
	 * 功能按钮以及广告位点击监听
	 */
	@Override
	public void onClick(View v) {
		// Login is judged only by a token in shared preferences. Features that need it switch to
		// child 4 of TabsActivity.radioGroup instead of opening their screen.
		boolean isLogin = sp.getString("token", null) != null ? true : false;
		switch (v.getId()) {
		case R.id.ll_baogao:
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("web_url",
					"http://www.app.example/baogao/lists/?window=new&");
			context.startActivity(intent);
			break;
		case R.id.ll_wenda:
			Intent i1 = new Intent(context, WebActivity.class);
			i1.putExtra("web_url", "http://www.app.example/ask/plaza/?");
			context.startActivity(i1);
			break;
		case R.id.ll_gupiao:
			if (!isLogin) {
				RadioButton radioButton = (RadioButton) TabsActivity.radioGroup
						.getChildAt(4);
				radioButton.setChecked(true);
			} else {
				Intent i2 = new Intent(context, SimulateStockHome.class);
				i2.putExtra("iv_back", true);
				context.startActivity(i2);
			}
			break;
		case R.id.ll_dingzhi:
			Intent i3 = new Intent(context, WebActivity.class);
			i3.putExtra("web_url",
					"http://www.app.example/dingzhi/lists?");
			context.startActivity(i3);
			break;
		// whitch_tab chooses the tab PubersActivity opens on: 0 for these two views, 1 for
		// ll_dingyue.
		case R.id.ll_pubers:
		case R.id.tv_allPubers:
			Intent i4 = new Intent(context, PubersActivity.class);
			i4.putExtra("whitch_tab", 0);
			context.startActivity(i4);
			break;
		case R.id.ll_dingyue:
			Intent i5 = new Intent(context, PubersActivity.class);
			i5.putExtra("whitch_tab", 1);
			context.startActivity(i5);
			break;
		case R.id.ll_chongzhi:
			if (isLogin) {
				Intent i6 = new Intent(context, WebActivity.class);
				i6.putExtra("web_url",
						"http://www.app.example/home/deposit/?");
				context.startActivity(i6);
			} else {
				RadioButton radioButton = (RadioButton) TabsActivity.radioGroup
						.getChildAt(4);
				radioButton.setChecked(true);
			}
			break;
		case R.id.ll_kefu:
			if (isLogin) {
				Intent i7 = new Intent(context, ChatActivity.class);
				// The chat opens with a fixed service account id, plus a fixed nickname and avatar
				// passed as extras.
				final String userId = "service_01";
				i7.putExtra("userId", userId);
				i7.putExtra("nikeName", "财富小秘书");
				i7.putExtra("avatar",
						"http://www.app-cn.example/upload/head/2014/12/201412171949035527.jpg");
				context.startActivity(i7);
			} else {
				RadioButton radioButton = (RadioButton) TabsActivity.radioGroup
						.getChildAt(4);
				radioButton.setChecked(true);
			}
			break;
		case R.id.iv_advertisement:
			// Nothing happens until the index_free_feeds_top reply has set bannerInfo.
			if (bannerInfo != null) {
				String link_url = bannerInfo.getLink_url();
				Intent intent1;
				// 用户链接跳转到公众号页，其它链接用网页打开
				if (link_url != null && link_url.contains("weicaixun://user/?id=")) {
					// A user link opens the account screen. The prefix is replaced by an empty
					// string and the rest parsed as an int, so a link ending in id=42 yields 42; a
					// non-numeric rest makes Integer.parseInt throw NumberFormatException.
					intent1 = new Intent(context, PuberActivity.class);
					String id = link_url.replace("weicaixun://user/?id=", "");
					intent1.putExtra("push", true);
					intent1.putExtra("id", Integer.parseInt(id));
				} else {
					intent1 = new Intent(context, WebActivity.class);
					intent1.putExtra("web_url", bannerInfo.getLink_url());
				}
				context.startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 暂停轮播位控制（自动轮播 、按下时暂停、手离开时继续）
	 */
	private boolean isLooper = true;
	/**
	 * Index of the indicator dot now enabled; onPageSelected disables it and enables the new one.
	 */
	private int previousPosition = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing the flag does not stop the thread at once; it finishes its current 3-second
			// sleep, then leaves the loop.
			isLooper = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Looping resumes only when the banner list is loaded and does not hold exactly one
			// entry.
			if (null != bannerInfos && bannerInfos.size() != 1) {
				isLooper = true;
			}
			// A new thread starts only if the old one has already left its loop. If the finger
			// lifts during the old thread's sleep, that thread sees the flag set again and keeps
			// running, so no second loop is started beside it.
			if (!thread.isAlive()) {
				initAutoChange();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the ViewPager, so swiping still works.
		return false;
	}
	/**
	 * 获取公众号信息了列表
	 * @param page
	 * @param limit
	 */
	private void loadPubers(int page, int limit) {
		// 获取公众号信息了列表
		new GetPubers(page, limit, null,
				new GetPubers.SuccessCallback() {
					@Override
					public void onSuccess(final List<Puber> pubers) {
						// Slots are filled by list index. Items past index 7 are skipped, and
						// slots beyond the list's size keep their previous text, image and
						// listener.
						for (int i=0; i<pubers.size(); i++) {
							Puber puber = pubers.get(i);
							switch (i) {
							case 0:
								tvPuber_0.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_0, options);
								// Passing false makes a click open the account screen rather than
								// the web intro page.
								llPuber_0.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 1:
								tvPuber_1.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_1, options);
								llPuber_1.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 2:
								tvPuber_2.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_2, options);
								llPuber_2.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 3:
								tvPuber_3.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_3, options);
								llPuber_3.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 4:
								tvPuber_4.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_4, options);
								llPuber_4.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 5:
								tvPuber_5.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_5, options);
								llPuber_5.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 6:
								tvPuber_6.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_6, options);
								llPuber_6.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							case 7:
								tvPuber_7.setText(puber.getNick());
								ImageLoader.getInstance().displayImage(puber.getHead_img(), ivPuber_7, options);
								llPuber_7.setOnClickListener(new PuberClickListener(puber.getId(), false));
								break;
							default:
								break;
							}
						}
					}
				}, new GetPubers.FailCallback() {
					@Override
					public void onFail() {
						Toast.makeText(context, "获取公众号信息失败", Toast.LENGTH_SHORT).show();
					}
				});

	}
	/**
	 * Holds one slot's account id. With isFenxishi false a click opens PuberActivity with that id;
	 * otherwise it opens a web intro page whose URL carries the id as user_id. Both callers in
	 * this class pass false.
	 */
	class PuberClickListener implements View.OnClickListener{
		private int pid;
		private boolean isFenxishi; 
		public PuberClickListener(int pid, boolean isFenxishi) {
			this.pid = pid;
			this.isFenxishi = isFenxishi;
		}
		
		@Override
		public void onClick(View v) {
			Intent i;
			if (!isFenxishi) {
				i= new Intent(context, PuberActivity.class);
				i.putExtra("id", pid);
			} else {
				
				i = new Intent(context, WebActivity.class);
				i.putExtra("web_url", "http://www.app.example/pubwap/jianjie/?user_id=" + pid
						+ "&");
			}
			context.startActivity(i);
		}
	}
	/**
	 * 获取最新入驻公众号信息了列表
	 * @param page
	 * @param limit
	 */
	private void getNewPuber(int page, int limit) {
		// 获取公众号信息了列表
		new GetPubers(page, limit, "id_desc",
		new GetPubers.SuccessCallback() {
			@Override
			public void onSuccess(final List<Puber> pubers) {
				for (int i=0; i<pubers.size(); i++) {
					Puber puber = pubers.get(i);
					switch (i) {
					case 0:
						tvNewPuber_0.setText(puber.getNick());
						ImageLoader.getInstance().displayImage(puber.getHead_img(), ivNewPuber_0, options);
						llNewPuber_0.setOnClickListener(new PuberClickListener(puber.getId(), false));
						break;
					case 1:
						tvNewPuber_1.setText(puber.getNick());
						ImageLoader.getInstance().displayImage(puber.getHead_img(), ivNewPuber_1, options);
						llNewPuber_1.setOnClickListener(new PuberClickListener(puber.getId(), false));
						break;
					case 2:
						tvNewPuber_2.setText(puber.getNick());
						ImageLoader.getInstance().displayImage(puber.getHead_img(), ivNewPuber_2, options);
						llNewPuber_2.setOnClickListener(new PuberClickListener(puber.getId(), false));
						break;
					case 3:
						tvNewPuber_3.setText(puber.getNick());
						ImageLoader.getInstance().displayImage(puber.getHead_img(), ivNewPuber_3, options);
						llNewPuber_3.setOnClickListener(new PuberClickListener(puber.getId(), false));
						break;
					default:
						break;
					}
				}
			}
		}, new GetPubers.FailCallback() {
			@Override
			public void onFail() {
				Toast.makeText(context, "获取公众号信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取信息列表
	 * 
	 * @param start
	 * @param limit
	 * @param gt_lt
	 */
	private void loadFeeds(final int start, int limit, final String gt_lt) {
		// 获取信息列表
		new GetFreeFeeds(this.id, start, limit, this.token, gt_lt,
				new GetFreeFeeds.SuccessCallback() {
					@Override
					public void onSuccess(List<Feed> feeds) {
						// start == 0 means a fresh load whatever gt_lt is: the list is replaced
						// and min_id reset, so the lower bound comes from this page alone.
						if (start == 0) {
							// 第一次加载
							min_id = 2000000000;
							feedsListAdapter.clear();
							feedsListAdapter.addAll(feeds);
						} else if (gt_lt.equals("gt")) {
							// 下拉刷新
							feedsListAdapter.addHead(feeds);
						} else {
							// 上拉加载
							feedsListAdapter.addAll(feeds);
						}
						// Bounds widen from each response. For example, ids 120, 118 and 115 after
						// max_id 110 and min_id 100 give max_id 120, and min_id stays 100. An
						// empty page leaves both unchanged.
						for (int i = 0; i < feeds.size(); i++) {
							Feed feed = feeds.get(i);
							if (feed.getFeed_id() > max_id) {
								max_id = feed.getFeed_id();
							}
							if (feed.getFeed_id() < min_id) {
								min_id = feed.getFeed_id();
							}
						}
						// Success and failure both end the refresh and load-more indicators, so
						// the list never stays in a loading state after a reply.
						stopRefreshLoad();
					}
				}, new GetFreeFeeds.FailCallback() {
					@Override
					public void onFail() {
						Toast.makeText(context, "获取信息列表失败", Toast.LENGTH_SHORT)
								.show();
						stopRefreshLoad();
					}
				});
	}

	/**
	 * XListView停止刷新
	 */
	private void stopRefreshLoad() {
		// Both stop calls run together because this one method ends either gesture, whichever
		// started the request.
		if (null != mListView) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/**
	 * 初始化轮播图线程
	 */
	private Thread thread;

	/**
	 * Each call creates and starts a new thread. While isLooper is true it sends message 0 to
	 * handler and then sleeps 3000 ms; once the flag is false the loop ends and the thread dies,
	 * and the next call replaces the thread field.
	 */
	private void initAutoChange() {
		// 开启线程实现轮播
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isLooper) {
					handler.sendEmptyMessage(0);
					SystemClock.sleep(3000);
				}
			}
		});
		thread.start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The pager's item index runs far past the banner count, so it is reduced modulo the list
		// size to pick a dot. For example, item 1073741821 with 4 banners selects dot 1.
		if (null != bannerInfos) {
			int position = arg0 % bannerInfos.size();
			llPoints.getChildAt(previousPosition).setEnabled(false);
			llPoints.getChildAt(position).setEnabled(true);
			previousPosition = position;
		}
	}

	/**
	 * 广告位分类banner信息接口
	 * 
	 * @param value
	 *            接口参数(index_banner : 首页顶部轮播图; index_free_feeds_top : 信息列表顶部广告位)
	 */
	private void getBannerInfo(final String value) {
		// Requests one advert position. value is passed with the key "position" and also chooses
		// which branch handles the reply.
		final String url = "http://www.app.example/pubapi1/advert_one";
		// 广告位参数
		new NetConnection(url, HttpMethod.GET,
				new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.i("sub", url + "    result:" + result);
						try {
							JSONObject jsonObj = new JSONObject(result);
							// Only a code of "1" is acted on. Any other code, a JSONException or a
							// network failure leaves the banner state as it was.
							if ("1".equals(jsonObj.getString("code"))) {
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<BannerInfo>>() {}.getType();
								if ("index_banner".equals(value)) {
									bannerInfos = gson.<List<BannerInfo>>fromJson(jsonObj.getString("data"),listType);
									if (null != bannerInfos) {
										// A single banner turns off auto-advance; the thread
										// started in onCreateView then exits after its current
										// sleep.
										if (bannerInfos.size() == 1) {
											isLooper = false;
										}
										initViewPagerData();
									}
								} else {
									// The data array is parsed again for each check and for the
									// get; a null or empty list hides the ad image.
									if (gson.<List<BannerInfo>> fromJson(jsonObj.getString("data"), listType) != null
											&& gson.<List<BannerInfo>> fromJson(jsonObj.getString("data"),listType).size() > 0) {
										iv_advertisement.setVisibility(View.VISIBLE);
										bannerInfo = gson.<List<BannerInfo>> fromJson(jsonObj.getString("data"),listType).get(0);
										ImageLoader.getInstance().displayImage(
												bannerInfo.getImg(),
												iv_advertisement,options_normal);
									} else {
										iv_advertisement.setVisibility(View.GONE);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
					}
				}, "position", value);
	}

	/**
	 * 初始化轮播指针及PagerAdapter
	 */
	private void initViewPagerData() {
		// Dots are built only when the count is not exactly one. Each dot is 20 by 20 px with a 5
		// px left margin and starts disabled.
		if (null != bannerInfos && bannerInfos.size() != 1) {
			for (int i = 0; i < bannerInfos.size(); i++) {
				View view = new View(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						20, 20);
				lp.leftMargin = 5;
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.drawable.point_background);
				view.setEnabled(false);
				llPoints.addView(view);
			}
		}
		// The adapter swap is posted to the pager's message queue, so it runs after this method
		// returns, and so after setCurrentItem below.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				mViewPager.setAdapter(new MyPagerAdapter(bannerInfos, context));
			}
		});
		if (bannerInfos.size() > 1) {
			// item is the largest multiple of the banner count not above 1073741823, so it maps to
			// banner 0 and matches dot previousPosition, which is 0 at first. For example, 4
			// banners give m = 3 and item 1073741820.
			int m = 1073741823 % bannerInfos.size();
			int item = 1073741823 - m;
			mViewPager.setCurrentItem(item);
			llPoints.getChildAt(previousPosition).setEnabled(true);
		}
	}

	/**
	 * ListView item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions count two rows ahead of the first feed, so position 2 is adapter item 0.
		Feed feed = (Feed) feedsListAdapter.getItem(arg2 - 2);
		// An encrypted feed from an unsubscribed account (is_sub -1 and secret 1) only shows a
		// toast; any other feed opens its detail page.
		if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
			Toast.makeText(context, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Type 2 feeds also pass their image to the web screen; the detail URL is built the
			// same way for both types.
			if (feed.getFeed_type() == 2) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("img", feed.getImg());
				intent.putExtra("web_url","http://www.app.example/zj/feed_detail/" + feed.getFeed_id() + "?");
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("web_url",
						"http://www.app.example/zj/feed_detail/"
								+ feed.getFeed_id() + "?");
				context.startActivity(intent);
			}
		}
	}
	/**
	 * 轮播图切换到下一页
	 */
	private Handler handler = new Handler() {
		// A no-argument Handler binds to the looper of the thread that constructs the fragment, so
		// the page change runs there rather than on the carousel thread; each message moves the
		// pager one item forward.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		};
	};

	@Override
	public void onStart() {
		// Looping is re-enabled only for a loaded list that is not exactly one banner. thread is
		// non-null here because onCreateView, which calls initAutoChange, runs before onStart.
		if (null != bannerInfos && bannerInfos.size() != 1) {
			isLooper = true;
		}
		if (!thread.isAlive()) {
			initAutoChange();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// Clearing the flag lets the carousel thread end after its current sleep while the
		// fragment is not visible.
		isLooper = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		// The refresh timer is cancelled here and started again in onResume.
		countDownTimer.cancel();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancelling before start stops any countdown still running; start then begins a fresh
		// 24-hour span whose ticks resume feed polling.
		countDownTimer.cancel();
		countDownTimer.start();
	}

	@Override
	public void onDestroyView() {
		// Lets the list adapter unregister its receiver before the view is torn down.
		feedsListAdapter.unregisterReceiver();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled once more so that no tick calls loadFeeds after the fragment is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
