/*
 * Builds a home screen from a pull-to-refresh list whose one header holds an ad banner, a paged
 * grid of recommended pubers, a row of new pubers, a quick-function menu, a scrolling notice
 * strip, a blog list and a feed list. onCreateView inflates and wires all of these once, then
 * fires independent network requests whose callbacks fill the adapters and page indicators as each
 * response arrives. The short banner and the recommended pubers each keep a hash from their last
 * response and send it back on the next request. Notices and blog entries fall back to the last
 * saved response when a request yields nothing. Lifecycle and visibility callbacks start and stop
 * the banner's auto-turning and the notice strip's scrolling.
 */
package com.ixletro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.activity.PuberFMActivity;
import com.ixletro.app.activity.PubersActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.FeedsAdapter;
import com.ixletro.app.adapter.FunctionIndexAdapter;
import com.ixletro.app.adapter.NewsJinDianAdapter;
import com.ixletro.app.adapter.PubersPagerAdapter;
import com.ixletro.app.adapter.ZhanJiIndexAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.FunctionEntity;
import com.ixletro.app.entity.IndexBannerInfo;
import com.ixletro.app.entity.NewsJinDianInfo;
import com.ixletro.app.entity.ZhanJiInfo;
import com.ixletro.app.net.GetFreeFeeds;
import com.ixletro.app.net.GetPubers;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.Puber;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.finance.net.NetTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.BannerView;
import me.maxwin.view.LimitScrollerView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

/**
 * Serves as the pull-to-refresh listener for the outer list and as the click handler for the four
 * "more" links in the header.
 */
public class SuberIndextFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView = null;
	private FeedsAdapter feedAdapter = null;
	private MyListView lv_feed;
	public String nick = null;
	private RelativeLayout rl_adPager;
	private PubersPagerAdapter pubersPagerAdapter;
	private ViewPager vp_pubers;
	private LinearLayout llPointsAd;
	private LinearLayout llPointsPubers;
	private LinearLayout ll_newPubers;
	private ConvenientBanner convenientBanner;
	/**
	 * 主播列表
	 */
	private List<Puber> recomandPubers,newPubers;
	/**
	 * Set once the banner gets more than one image; onResume restarts auto-turning only when it is
	 * true, and nothing here sets it back to false.
	 */
	private boolean shouldLooaper = false;
	private TextView tv_allPubers,tv_zhanJiMore,tv_jindianMore ,tv_feed_more;
	/**
	 * Index of the banner dot that is currently enabled; reset to 0 whenever banner data is bound
	 * again.
	 */
	private int oldPosition = 0;
	/**
	 * Page whose dot is enabled in the pubers pager; read by initViewPagerData and written by
	 * PageChangeListener.
	 */
	private int pubersPreviousPosition = 0;
	List<IndexBannerInfo> indexBannerInfos;
	private LimitScrollerView lvZhanji;
	private MyListView lvFunction, lvJinDian;
	private FunctionIndexAdapter functionAdapter;
	private ZhanJiIndexAdapter zhanJiAdapter;
	private NewsJinDianAdapter jinDianAdapter = null;
	/**
	 * Hashes from the last short-banner and recommended-pubers responses, sent with the next
	 * request of the same kind; both start as null.
	 */
	private String banner_hash ,puber_hash;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in the field across calls, so all wiring and the first requests run
		// once per fragment instance, and later calls return the same hierarchy.
		if (view == null) {
			Tools.toUpdate(getActivity());
			view = inflater.inflate(R.layout.suber_index, container, false);
			mListView = (XListView) view.findViewById(R.id.list);
			mListView.setXListViewListener(this);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			mListView.setAdapter(null);
			//初始化headerview
			View headerView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.index_header1, null);
			// Added with isSelectable false, so the header, which holds every section below,
			// scrolls with the list but cannot be clicked as a row.
			mListView.addHeaderView(headerView, null, false);
			lv_feed = (MyListView) view.findViewById(R.id.lv_feed);
			feedAdapter = new FeedsAdapter(getActivity(), true);
			lv_feed.setAdapter(feedAdapter);
			tv_feed_more = (TextView) view.findViewById(R.id.tv_feed_more);
			
			lvFunction = (MyListView) view.findViewById(R.id.lv_function);
			
			ll_newPubers=(LinearLayout) view.findViewById(R.id.ll_newPubers);
			
			lvZhanji = (LimitScrollerView) view.findViewById(R.id.limitScroll);

			lvJinDian = (MyListView) view.findViewById(R.id.lvJindian);
			functionAdapter = new FunctionIndexAdapter(getActivity());
			lvFunction.setAdapter(functionAdapter);
			zhanJiAdapter  = new ZhanJiIndexAdapter(getActivity());
			jinDianAdapter = new NewsJinDianAdapter(getActivity());
			lvZhanji.setDataAdapter(zhanJiAdapter);
			
			lvJinDian.setAdapter(jinDianAdapter);
			setItemClick();
			rl_adPager = (RelativeLayout) view.findViewById(R.id.rl_adPager);
			DisplayMetrics dm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Banner height is a quarter of the screen width less 40 px, plus 40 px; on a 1080 px
			// wide screen that is (1080-40)/4+40 = 300 px.
			params.height=(dm.widthPixels-40)*1/4+40;
			rl_adPager.setLayoutParams(params);
			
			
			// recomandPubers is still null here; loadPubers later hands the data to this adapter
			// through addData.
			pubersPagerAdapter = new PubersPagerAdapter(recomandPubers, getActivity());
			vp_pubers = (ViewPager) view.findViewById(R.id.vp_pubers);
			vp_pubers.setAdapter(pubersPagerAdapter);

			llPointsAd = (LinearLayout) view.findViewById(R.id.ll_points);
			llPointsPubers = (LinearLayout) view.findViewById(R.id.ll_points_pubers);
			
			convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

			tv_allPubers = (TextView) view.findViewById(R.id.tv_allPubers);
			tv_zhanJiMore = (TextView) view.findViewById(R.id.tv_more);
			tv_jindianMore = (TextView) view.findViewById(R.id.tv_jindianMore);
			
			
			tv_allPubers.setOnClickListener(this);
			tv_zhanJiMore.setOnClickListener(this);
			tv_jindianMore.setOnClickListener(this);
			tv_feed_more.setOnClickListener(this);
			
			vp_pubers.setOnPageChangeListener(new PageChangeListener());
			// The short banner fills the header, while the app_startup request only stores an
			// image address in preferences.
			getBannerInfo("index_short_banner");
			getBannerInfo("app_startup");
			NetTool.getInstance().init(MyApplication.getContext());
			// puber_hash is still null on this first call.
			loadPubers(0, puber_hash);
			getNewPuber(0);
			getFunctions();
			getZhanji();
			getJinDian();
			
			//默认加载免费数据
			loadFeeds(0, "gt");
		}
		return view;
	}

	/**
	 * Feed rows open either an FM player screen or a web detail page built from the feed id; blog
	 * rows open their own URL.
	 */
	private void setItemClick() {
		
		//资讯列表点击事件
		lv_feed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Feed feed = (Feed) feedAdapter.getItem(position);
				// A row is blocked with a toast only when it is both secret (1) and unsubscribed
				// (-1); any other combination opens.
				if(feed.getIs_sub()==-1&&feed.getSecret()==1)
				{
					Toast.makeText(context, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("FM".equals(feed.getExt_type()))
				{
					Intent i = new Intent(context, PuberFMActivity.class);
					i.putExtra("feed", feed);
					context.startActivity(i);
				}
				else
				{
					Intent i = new Intent(context, WebActivity.class);
					i.putExtra("web_url", "http://www.finance-app.example/zj/feed_detail/"+feed.getFeed_id()+"?");
					context.startActivity(i);
				}
			}
		});
		
		lvJinDian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsJinDianInfo newsJinDianInfo = (NewsJinDianInfo) jinDianAdapter.getItem(position);
				Intent i = new Intent(context, WebActivity.class);
				i.putExtra("web_url", newsJinDianInfo.getUrl());
				context.startActivity(i);
			}
		});
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// Refresh repeats only feeds, recommended pubers, new pubers, the short banner and
		// notices; the function menu, blog list and startup ad are not reloaded.
		loadFeeds(0, "gt");
		loadPubers(0, puber_hash);
		getNewPuber(0);
		getBannerInfo("index_short_banner");
		getZhanji();
	}

	/**
	 * 加载更多--未用
	 */
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		// Each "more" link moves another fragment's static pager to a fixed page and then checks a
		// radio button in TabsActivity to switch the bottom tab.
		switch (v.getId()) {
		case R.id.tv_allPubers:
			// 直播样例界面--查看全部跳转
			Intent intent = new Intent(context, PubersActivity.class);
			intent.putExtra("whitch_tab", 0);
			startActivity(intent);
			break;
		// Page 3 of the ZhiBoFragment pager, under tab 1.
		case R.id.tv_more:
			// 直播界面--重大利好更多跳转
			ZhiBoFragment.viewPager.setCurrentItem(3);
			((RadioButton)TabsActivity.radioGroup.getChildAt(1)).setChecked(true);
			break;
		// Page 3 of the SuberHangqingFragment pager, under tab 2.
		case R.id.tv_jindianMore:
			//行情界面--八卦金点更多
			SuberHangqingFragment.viewPager.setCurrentItem(3);
			((RadioButton)TabsActivity.radioGroup.getChildAt(2)).setChecked(true);
			break;
		// Page 0 of the ZhiBoFragment pager, under tab 1.
		case R.id.tv_feed_more:
			//直播界面--最新资讯跳转
			ZhiBoFragment.viewPager.setCurrentItem(0);
			((RadioButton)TabsActivity.radioGroup.getChildAt(1)).setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 终止加载
	 */
	private void stopRefreshLoad() {
		// Callbacks may arrive before the list exists; both indicators are stopped whichever one
		// is running.
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/**
	 * 头广告
	 */
	private void getBannerInfo(final String value) {
		// Sends position=value and hash_0=banner_hash, using the hash held at the moment the call
		// starts.
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/advert_one", HttpMethod.GET,
				new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.i("xxx", "rguanggesult:" + result);
						try {
							JSONObject jsonObj = new JSONObject(result);
							// Only code "1" is handled; any other code leaves the banner and the
							// stored address as they were.
							if ("1".equals(jsonObj.getString("code"))) {
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<IndexBannerInfo>>() {
								}.getType();
								// banner_hash is sent back as hash_0 on the next request. Only
								// the short banner response updates this field.
								if ("index_short_banner".equals(value))
									banner_hash =jsonObj.getString("err_info");
								if ("index_short_banner".equals(value)) {
									indexBannerInfos = gson.fromJson(jsonObj.getString("data"), listType);
									// With an empty list the banner stays visible if a hash came
									// back, and is hidden only when err_info is empty.
									if (indexBannerInfos != null && indexBannerInfos.size() > 0) 
									{
										rl_adPager.setVisibility(View.VISIBLE);
										initViewPagerData(indexBannerInfos.size(), llPointsAd, false);
									}
									else {
										if(TextUtils.isEmpty(banner_hash))
											rl_adPager.setVisibility(View.GONE);
									}
								} else if ("app_startup".equals(value)) {
									// Every square bracket is stripped from the data text before
									// it is stored under adv_url.
									SharedPreferencesUtil.getSharedPreferences(getContext())
											.putString("adv_url", jsonObj.getString("data").replace("[", "").replace("]", ""));
								}
							}
							// 为空的时候，在应用启动的时候会执行，清空广告图片
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while parsing a startup response clears the stored
							// address.
							if ("app_startup".equals(value))
								SharedPreferencesUtil.getSharedPreferences(getContext()).putString("adv_url", "");
						}
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {

					}
				}, "position", value,"hash_0",banner_hash);

	}

	/**
	 * Rebuilds the dot row in layout with one disabled dot per page, or none for a single page.
	 * For the banner it also rebinds images and links from indexBannerInfos and moves the enabled
	 * dot as pages change. For the pubers pager it enables the dot at pubersPreviousPosition.
	 */
	private void initViewPagerData(final int size, final LinearLayout layout, boolean isPubers) {
		layout.removeAllViews();
		// A single page gets no dots, which is why later lookups check for null or for size > 1.
		if (size != 1) {
			for (int i = 0; i < size; i++) {
				View view = new View(context);
				// Dots are 5 dp square with a 5 dp left gap.
				int width_heigt = DensityUtil.dip2px(context, 5);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_heigt, width_heigt);
				lp.leftMargin = DensityUtil.dip2px(context, 5);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.drawable.point_background_dark);
				view.setEnabled(false);
				layout.addView(view);
			}
		}
		if (!isPubers) {
			oldPosition = 0;
			List<String> imges = new ArrayList<>();
			List<String> imgeLinks = new ArrayList<>();
			// Reads the field rather than size; the only banner caller passes
			// indexBannerInfos.size(), so the two agree.
			for(int i = 0;i<indexBannerInfos.size();i++){
				imges.add(indexBannerInfos.get(i).getImg());
				imgeLinks.add(indexBannerInfos.get(i).getLink_url());
			}
			if (size > 1)
			{
				shouldLooaper = true;
				// The check keeps a refresh that rebinds data from restarting a timer that is
				// already running; pages turn every 3000 ms.
				if (!convenientBanner.isTurning()) 
				{
					convenientBanner.startTurning(3000);
				} 
			}
			else
			{
				convenientBanner.setCanLoop(false);
			}
			
			new BannerView(getActivity(), convenientBanner, imges, imgeLinks) {
				@Override
				public void onPageSelectedListener(int position) {
					// With one image there are no dots to toggle, so the lookup is skipped.
					if (size > 1) {
						layout.getChildAt(oldPosition).setEnabled(false);
						layout.getChildAt(position).setEnabled(true);
						oldPosition = position;
					}
				}
			};
		} else {
			// 只有一页时没有指示点
			View current = layout.getChildAt(pubersPreviousPosition);
			// getChildAt yields null when no dots were built or the saved page is beyond the new
			// count.
			if (current != null)
				current.setEnabled(true);
		}

	}

	/**
	 * With start 0 the adapter gets its second flag true; a nonzero start passes false there, and
	 * the third flag is true only for "gt".
	 */
	private void loadFeeds(final int start, final String gt_lt) {
		// token comes from the base class; the 3 is passed to GetFreeFeeds as it stands.
		new GetFreeFeeds(start, 0, token, gt_lt, 3, new GetFreeFeeds.SuccessCallback() {
			@Override
			public void onSuccess(List<Feed> feeds) {
				stopRefreshLoad();
				if (start == 0) {
					feedAdapter.addData(feeds, true, false);
				} else {
					if (gt_lt.equals("gt"))
						feedAdapter.addData(feeds, false, true);
					else
						feedAdapter.addData(feeds, false, false);
				}
			}

		}, new GetFreeFeeds.FailCallback() {
			@Override
			public void onFail(String code) {
				// Code -2 with a token present shows the login hint dialog instead of stopping the
				// refresh indicator; every other failure stops it.
				if ("-2".equals(code) && token != null)
					PromptManager.showLoginHintDialog(getActivity(), false);
				else
					stopRefreshLoad();
			}
		});
	}

	/**
	 * Keeps the returned hash for the next call, then sizes the pager dots at eight pubers per
	 * page.
	 */
	private void loadPubers(final int page, final String hash) {
		new GetPubers(getActivity(), page, 0, false,hash, new GetPubers.SuccessCallback() {
			@Override
			public void onSuccess(List<Puber> pubers,String hash) {
				recomandPubers = pubers;
				puber_hash=hash;
				// A null or empty result leaves the pager adapter and its dots unchanged.
				if (recomandPubers != null && recomandPubers.size() > 0) {
					pubersPagerAdapter.addData(pubers, true, getActivity());
					// 每页显示8个
					if (pubers.size() % 8 > 0)
						initViewPagerData(pubers.size() / 8 + 1, llPointsPubers, true);
					else
						initViewPagerData(pubers.size() / 8, llPointsPubers, true);
				}
			}
		}, new GetPubers.FailCallback() {
			@Override
			public void onFail() {
			}
		});
	}
	
	//动态加载崭露头角的主播 
	private void getNewPuber(final int page) {
		// Called with 10, true and an empty hash, so this list never sends a saved hash.
		new GetPubers(getActivity(), page, 10, true,"", new GetPubers.SuccessCallback() {
			@Override
			public void onSuccess(List<Puber> pubers,String hash) {
				newPubers = pubers;
				if (newPubers != null && newPubers.size() > 0) {
					// Cards are built only into an empty row, so later refreshes neither duplicate
					// nor update them.
					if(ll_newPubers.getChildCount()==0)
					{
						for(final Puber p:pubers)
						{
							View v=View.inflate(context, R.layout.item_puber_new, null);
							ImageView ivPuber=(ImageView) v.findViewById(R.id.ivPuber);
							TextView tvPuberNick=(TextView) v.findViewById(R.id.tvPuberNick);
							TextView tvPuber_jianjie=(TextView) v.findViewById(R.id.tvPuber_jianjie);
							TextView tv_renqi=(TextView) v.findViewById(R.id.tv_renqi);
							// Each card is 115 by 135 dp.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(MyApplication.getContext(), 115)
									, DensityUtil.dip2px(getContext(), 135));
							ll_newPubers.addView(v,params);
							ImageLoader.getInstance().displayImage(p.getHead_img(), ivPuber, OptiosTool.getOptions(R.drawable.a));
							tvPuberNick.setText(p.getNick());
							tvPuber_jianjie.setText(p.getIntro());
							tv_renqi.setText("人气值"+p.getRenqi());
							v.setOnClickListener(new View.OnClickListener() {
			
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getContext(), PuberActivity.class);
									// Each click listener captures its own puber, so every card
									// opens PuberActivity with that puber's id.
									i.putExtra("id", p.getId());
									startActivity(i);
								}
							});
						}
					}
				}
			}
		}, new GetPubers.FailCallback() {
			@Override
			public void onFail() {
				// A failure here triggers a fresh load of the feed list.
				loadFeeds(0, "gt");
			}
		});
	}

	// 实现ViewPager侦听器
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int position) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// No dots exist until the first puber response arrives, so selections before then are
			// ignored; the null checks cover positions that have no dot, such as a single page.
			if (recomandPubers != null) {
				View previous = llPointsPubers.getChildAt(pubersPreviousPosition);
				if (previous != null)
					previous.setEnabled(false);
				View current = llPointsPubers.getChildAt(position);
				if (current != null)
					current.setEnabled(true);
				// Saved so initViewPagerData can enable the same dot again after a reload.
				pubersPreviousPosition = position;
			}
		}

	}

	/**
	 * 获取首页快捷功能菜单
	 */
	private void getFunctions() {
		String url = "http://www.finance-app.example/pubapi1/get_easy_menu";
		NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String code = jsonObj.getString("code");
					// A code other than "1" or a parse error leaves the menu as it was, and
					// request failures are ignored.
					if ("1".equals(code)) {
						List<FunctionEntity> funcs = new ArrayList<>();
						String json = jsonObj.getString("data");
						java.lang.reflect.Type type = new TypeToken<ArrayList<FunctionEntity>>() {
						}.getType();
						Gson gson = new Gson();
						funcs = gson.fromJson(json, type);
						functionAdapter.addData(funcs, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {

			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// lvZhanji is null until onCreateView has run, so lifecycle calls before then do nothing.
		if(lvZhanji!=null)
		{
			lvZhanji.startScroll();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		if(lvZhanji!=null)
		{
			lvZhanji.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-turning stops while paused and restarts in onResume only if more than one banner
		// image was bound.
		if(convenientBanner!=null)
		{
			convenientBanner.stopTurning();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (convenientBanner != null && shouldLooaper)
		{
			convenientBanner.startTurning(3000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// May be called before the view exists; once it does, scrolling follows visibility
		// alongside onStart and onStop.
		if(lvZhanji!=null&&!isVisibleToUser)
		{
			lvZhanji.cancel();
		}
		else if(lvZhanji!=null&&isVisibleToUser)
		{
			lvZhanji.startScroll();
		}
	}
	
	/**
	 * 战绩公告，失败时读取缓存
	 */
	private void getZhanji(){
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/get_stock_notice_list", HttpMethod.GET, new NetConnection.MyCallback() {
			@Override
			public void onMyCallback(String response) {
				LogUtil.i("xxx", "zhangji:"+response);
				List<ZhanJiInfo> zhanJiInfos = new ArrayList<>();
				// A null response falls back to the last saved one; the body is parsed directly as
				// a JSON array, without the code and data wrapper the other requests use.
				if(response == null){
					response = sp.getString("zhanJiInfos", response);
				}
				if(response != null)
				{
					Gson gSon = new Gson();
					Type listType = new TypeToken<ArrayList<ZhanJiInfo>>() {}.getType(); 
					zhanJiInfos = gSon.fromJson(response, listType);
					zhanJiAdapter.addData(true, zhanJiInfos);
					// Scrolling restarts on every update, refreshes included.
					lvZhanji.startScroll();
					// Saved after parsing so a later null response can reuse it; a cached value is
					// written back unchanged.
					sp.putString("zhanJiInfos", response);
				}
			}
		});
	}
	
	/**
	 * 金点
	 */
	private void getJinDian(){
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/get_blog_list", HttpMethod.GET, new NetConnection.MyCallback() {
			@Override
			public void onMyCallback(String response) {
				LogUtil.i("xxx", "金点:" + response);
				List<NewsJinDianInfo> jinDianInfos = new ArrayList<>();
				// Same cache-then-parse flow as getZhanji under the key jinDianInfos, but the blog
				// list does not scroll.
				if(response == null){
					response = sp.getString("jinDianInfos", null);
				}
				if(response != null)
				{
					Gson gSon = new Gson();
					Type listType = new TypeToken<ArrayList<NewsJinDianInfo>>() {}.getType(); 
					jinDianInfos = gSon.fromJson(response, listType);
					jinDianAdapter.addData(true, jinDianInfos);
					sp.putString("jinDianInfos", response);
				}
			}
		});
	}
}
