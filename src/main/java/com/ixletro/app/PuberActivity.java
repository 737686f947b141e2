/*
 * Shows one publisher's profile: a list header with stats and action buttons, a banner, and the
 * publisher's feeds in an XListView. initView reads the publisher id and nick from the intent,
 * wires the click and scroll listeners, requests the banner and the publisher details, and starts
 * a timer that polls for newer feeds. Feed loading tracks max_id and min_id across every feed
 * received. Pull-to-refresh therefore restarts from id 0, load-more asks for ids below min_id, and
 * the timer asks for ids above max_id. The timer is cancelled in onPause and onDestroy and
 * restarted in onResume.
 */
package com.ixletro.app;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.adapter.FeedsListAdapter;
import com.ixletro.app.entity.BannerInfo;
import com.ixletro.app.net.Feed;
import com.ixletro.app.net.GetFeeds;
import com.ixletro.app.net.GetPuber;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class PuberActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
	private static final String TAG = "PuberActivity";
	public String nick = null;
	/**
	 * The publisher id comes from the intent, with a default of 0. It keys the placeholder Puber
	 * and the publisher and feed requests.
	 */
	private int id = 0;
	private GetPuber getPuber = null;
	private Puber puber = null;
	private FeedsListAdapter feedsListAdapter = null;
	private XListView mListView = null;
	/**
	 * Highest feed id received so far. Because it starts at 0, the first feed seen always raises
	 * it.
	 */
	private int max_id = 0;
	/**
	 * Lowest id among unpinned feeds. The large starting value is replaced by the first unpinned
	 * feed received, and this is the boundary that onLoadMore passes.
	 */
	private int min_id = 2000000000;
	/**
	 * Page size used by refresh, load-more and the timer.
	 */
	private int limit = 10;
	private CountDownTimer countDownTimer = null;
	private ImageView ivHead_img;
	private LinearLayout llAsk;
	private LinearLayout llPubIt;
	private TextView tvJianjie;
	private TextView tvSixin;
	private TextView tvBaoGao;
	private TextView tvPuberNick;
	private TextView tvFeedsNum;
	private TextView tvSubersNum;
	private TextView tvPuberPrice;
	private TextView tvIntro;
	DisplayImageOptions options;
	private ImageView ivBack;
	private FrameLayout flTitle;
	private Intent intentData;
	private TextView tv_order;
	private ImageView iv_share;
	private TextView tvlicense;
	private TextView tvAskNum;
	private ImageView iv_advertisement;
	private BannerInfo bannerInfo;

	@Override
	public void initView() {
		setContentView(R.layout.activity_puber);
		options = OptiosTool.getOptions(R.drawable.a);
		intentData = getIntent();
		id = intentData.getIntExtra("id", 0);
		nick = intentData.getStringExtra("nick");
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.puber_header, null);
		// onItemClick treats positions 0 and 1 as non-feed rows and maps position p to adapter
		// item p-2.
		mListView.addHeaderView(headerView);

		// This placeholder holds only the id. The adapter is built with it, and getPuberInfo later
		// replaces the field with the fetched Puber.
		puber = new Puber(id);
		tvPuberNick = (TextView) findViewById(R.id.tvPuberNick);
		tvFeedsNum = (TextView) findViewById(R.id.tvFeedsNum);
		tvSubersNum = (TextView) findViewById(R.id.tvSubersNum);
		tvJianjie = (TextView) findViewById(R.id.tvJianjie);
		tvSixin = (TextView) findViewById(R.id.tvSixin);
		tvBaoGao = (TextView) findViewById(R.id.tvBaoGao);
		iv_advertisement = (ImageView) findViewById(R.id.iv_advertisement);
		ivHead_img = (ImageView) findViewById(R.id.ivHead_img);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		llPubIt = (LinearLayout) findViewById(R.id.llPubIt);
		llAsk = (LinearLayout) findViewById(R.id.llAsk);
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tvlicense = (TextView) findViewById(R.id.tvlicense);
		tvAskNum = (TextView) findViewById(R.id.tvAskNum);
		
		llAsk.setOnClickListener(this);
		tvJianjie.setOnClickListener(this);
		tvSixin.setOnClickListener(this);
		llPubIt.setOnClickListener(this);
		tvBaoGao.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		iv_advertisement.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		setAdvertisementData();
		tvPuberNick.setText(nick);
		// A missing can_deposit preference reads as 0, which hides both the subscribe entry and
		// the ask entry.
		if ("0".equals(SharedPreferencesUtil.getSharedPreferences(this)
				.getString("can_deposit", "0"))) {
			llPubIt.setVisibility(View.GONE);
			llAsk.setVisibility(View.GONE);
		} else {
			llPubIt.setVisibility(View.VISIBLE);
			llAsk.setVisibility(View.VISIBLE);
		}
		feedsListAdapter = new FeedsListAdapter(this, puber);
		mListView.setAdapter(feedsListAdapter);
		getPuberInfo();
		// The timer runs for 24 hours with a tick every 10 seconds, so at most 8640 ticks. Each
		// tick shows a toast and asks for up to 10 feeds with ids above max_id, which loadFeeds
		// prepends.
		countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 10 * 1000) {
			public void onTick(long millisUntilFinished) {
				Toast.makeText(PuberActivity.this, "刷新中", Toast.LENGTH_SHORT).show();
				loadFeeds(max_id, limit, "gt");
			}

			public void onFinish() {
			}
		}.start();
		setTitle();
	}
	@Override
	public void setTitle() {
		super.setTitle();
    	// onScroll toggles this view, so it must be looked up here, at the end of initView.
    	flTitle=(FrameLayout) findViewById(R.id.fl_title);
	}
	private void getPuberInfo() {
		getPuber = new GetPuber(id, token, new com.ixletro.app.net.GetPuber.SuccessCallback() {
			@Override
			public void onSuccess(Puber p) {
				// From this point on, the click handlers read prices, ids and nick from the
				// fetched object.
				puber = p;
				tvFeedsNum.setText(puber.getFeeds_num() + "");
				tvSubersNum.setText(puber.getSubers_num() + "");
				tvIntro.setText(puber.getIntro());
				tvPuberNick.setText(puber.getNick());
				tvlicense.setText(puber.getLicense());
				tvAskNum.setText(puber.getAsk_num());
				tv_title.setText(puber.getNick());
				ImageLoader.getInstance().displayImage(puber.getHead_img(),
						ivHead_img, options);
				// A current subscription switches the order label to the renewal text.
				if (p.getIs_sub()==1){
					tv_order.setText("续订");
				}
			}
		}, new GetPuber.FailCallback() {
			@Override
			public void onFail() {
				Toast.makeText(PuberActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * start is a feed id boundary, and gt_lt picks the direction. With start 0 the adapter is
	 * cleared and refilled. Otherwise gt results are prepended as newer and lt results are
	 * appended as older. The bounds then move: with ids 57, 55 and a pinned 53, max_id goes from 0
	 * to 57, and min_id goes from 2000000000 to 57 to 55 while skipping 53.
	 */
	private void loadFeeds(final int start, int limit, final String gt_lt) {
		new GetFeeds(
				id, 
				start,
				limit, 
				token, 
				gt_lt, 
				new com.ixletro.app.net.GetFeeds.SuccessCallback() {
					@Override
					public void onSuccess(List<Feed> feeds) {
						if (start == 0) {
							feedsListAdapter.clear();
							feedsListAdapter.addAll(feeds);
						} else {
							if (gt_lt.equals("gt")) {
								feedsListAdapter.addHead(feeds);
							}else{
								feedsListAdapter.addAll(feeds);
							}
							
						}
						for (int i = 0; i < feeds.size(); i++) {
							Feed feed = feeds.get(i);
							if (feed.getFeed_id() > max_id) {
								max_id = feed.getFeed_id();
							}
							if (feed.getFeed_id() < min_id
									&& feed.getIs_top()!=1) {
								min_id = feed.getFeed_id();
							}
						}
						// Both callbacks end the list's refresh and load-more indicators, so
						// neither keeps spinning after a reply.
						stopRefreshLoad();
					}
				}, 
				new GetFeeds.FailCallback() {
					@Override
					public void onFail() {
						Toast.makeText(PuberActivity.this, "获取信息列表失败",
								Toast.LENGTH_SHORT).show();
						stopRefreshLoad();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if(position>=2){
		Feed feed =(Feed) feedsListAdapter.getItem(position-2);
		LogUtil.i("rr", "position:"+position);
		// A secret feed on an unsubscribed account (is_sub -1) only gets a toast. Every other feed
		// opens WebActivity on its detail page by feed id, and types 1 and 2 also pass the feed
		// image.
		if(feed.getIs_sub()==-1&&feed.getSecret()==1){
			Toast.makeText(PuberActivity.this, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
		}else if(feed.getFeed_type()==1){
			Intent webIntent=new Intent(PuberActivity.this, WebActivity.class);
			webIntent.putExtra("nick",puber.getNick());
			webIntent.putExtra("img", feed.getImg());
			webIntent.putExtra("web_url", "http://www.finance-news.example/zj/feed_detail/"+feed.getFeed_id()+"?");
			startActivity(webIntent);
		}else if(feed.getFeed_type()==2){
			Intent webIntent=new Intent(PuberActivity.this, WebActivity.class);
			webIntent.putExtra("nick",puber.getNick());
			webIntent.putExtra("img", feed.getImg());
			webIntent.putExtra("web_url", "http://www.finance-news.example/zj/feed_detail/"+feed.getFeed_id()+"?");
			startActivity(webIntent);
		}else{
			Intent webIntent=new Intent(PuberActivity.this, WebActivity.class);
			webIntent.putExtra("nick",puber.getNick());
			webIntent.putExtra("web_url", "http://www.finance-news.example/zj/feed_detail/"+feed.getFeed_id()+"?");
			startActivity(webIntent);
		}	
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The floating title appears once the first visible row index is 2 or more, meaning both
		// leading rows have scrolled away.
		if(firstVisibleItem>1){
			flTitle.setVisibility(View.VISIBLE);
		}else{
			flTitle.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		//点击广告图	
		case R.id.iv_advertisement:
				// The banner reacts only after the advert request has stored one. A link with the
				// profile scheme opens another PuberActivity for the parsed id with push set to
				// true. Any other link, including null, is passed as web_url to WebActivity.
				if(bannerInfo!=null){
					String url = bannerInfo.getLink_url();
					final Intent webIntent = url != null && url.contains("weicaixun://user/?id=") ?  new Intent(PuberActivity.this, PuberActivity.class):new Intent(PuberActivity.this, WebActivity.class);
					if(url!=null&&url.contains("weicaixun://user/?id=")){
		        		String id=url.replace("weicaixun://user/?id=", "");
						webIntent.putExtra("push", true);
						webIntent.putExtra("id", Integer.parseInt(id));
					}else{
						webIntent.putExtra("web_url", bannerInfo.getLink_url());
					}
	    			startActivity(webIntent);
				}
		      break;
		case R.id.ivBack:
			// Screens opened through a profile link carry push set to true. Backing out of them
			// opens TabsActivity before finishing.
			if(intentData.getBooleanExtra("push", false)){
				Intent intent = new Intent(PuberActivity.this, TabsActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		// 点击分享按钮
		case R.id.iv_share:
			if (puber != null){
				ShareTool shareTool = new ShareTool(this);
				shareTool.showShare(null,puber);
			}
			break;
		// 点击报告按钮
		case R.id.tvBaoGao:
			Intent baogaoIntent = new Intent(PuberActivity.this,
					WebActivity.class);
			baogaoIntent.putExtra("web_url",
					"http://www.finance-news.example/baogao/lists/?user_id="
							+ puber.getId() + "&");
			startActivity(baogaoIntent);
			break;
		// 点击私信按钮
		case R.id.tvSixin:
			// Chat needs a token and a publisher nick. The chat user id is the publisher id
			// prefixed with wcx_, for example wcx_42.
			if(token!=null){
				if (puber.getNick() != null) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", "wcx_" + puber.getId());
					intent.putExtra("nikeName", puber.getNick());
					intent.putExtra("avatar", puber.getHead_img());
					startActivity(intent);
				}
			}else{
				Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
			}	
			break;
		// 点击简介按钮
		case R.id.tvJianjie:
			Intent jianjieIntent = new Intent(PuberActivity.this,
					WebActivity.class);
			jianjieIntent.putExtra("web_url",
					"http://www.finance-news.example/pubwap/jianjie/?user_id="
							+ puber.getId() + "&");
			startActivity(jianjieIntent);
			break;
		// 点击立即订阅按钮
		case R.id.llPubIt:
			if("已订阅".equals(tv_order.getText().toString())){
				Toast.makeText(this, "您已经订阅过了", Toast.LENGTH_SHORT).show();
			}else{
				// OrderActivity reads nick and puber_id from these extras. puber_id is sent as a
				// String because OrderActivity reads it with getStringExtra, and a plain int extra
				// would come back null there.
				Intent webIntent = new Intent(this, OrderActivity.class);
				webIntent.putExtra("puber_price", puber.getPuber_price());
				webIntent.putExtra("price_1", puber.getPrice_1());
				webIntent.putExtra("price_5", puber.getPrice_5());
				webIntent.putExtra("price_30", puber.getPrice_30());
				webIntent.putExtra("price_90", puber.getPrice_90());
				webIntent.putExtra("price_180", puber.getPrice_180());
				webIntent.putExtra("price_360", puber.getPrice_360());
				webIntent.putExtra("puber_notice", puber.getPuber_notice());
				webIntent.putExtra("token", token);
				webIntent.putExtra("nick", puber.getNick());
				webIntent.putExtra("puber_id", puber.getId() + "");
				startActivity(webIntent);
			}
			break;
		// 点击问一问按钮
		case R.id.llAsk:
			Intent askIntent = new Intent(PuberActivity.this, WebActivity.class);
			askIntent.putExtra("web_url", "http://www.finance-news.example/ask/question/?puber_id="+puber.getId()+ "&");
			startActivity(askIntent);
			break;
		default:
			break;
		}
		
	}

	private void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Passing start 0 makes loadFeeds clear the list and refill it with the newest page.
		loadFeeds(0, limit, "gt");
	}

	@Override
	public void onLoadMore() {
		// Asks for up to 10 feeds older than the lowest unpinned id shown, and the reply is
		// appended.
		loadFeeds(min_id, limit, "lt");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops polling while the screen is not in front.
		countDownTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancelling before starting makes the countdown restart from the full 24 hours.
		countDownTimer.cancel();
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
		feedsListAdapter.unregisterReceiver();
	}

	
	// 请求广告信息
		private void setAdvertisementData() {
			// Requests the banner with GET and the parameter position=zj_index, and only code 1 is
			// handled. A non-empty data list shows its first BannerInfo and keeps it for clicks,
			// while an empty or null list hides the view. A parsing exception is printed and
			// leaves the view as it was, and a failed request changes nothing.
			new NetConnection("http://www.finance-news.example/pubapi1/advert_one",
					HttpMethod.GET, new com.ixletro.app.net.NetConnection.SuccessCallback() {
						@Override
						public void onSuccess(String result) {
							LogUtil.i("sub", "http://www.finance-news.example/pubapi1/advert_one    result:"+result);
							try {
								JSONObject jsonObj = new JSONObject(result);
								if ("1".equals(jsonObj.getString("code"))) {
									Gson gson = new Gson();
									Type listType = new TypeToken<ArrayList<BannerInfo>>() {
									}.getType();
									if (gson.fromJson(jsonObj.getString("data"), listType)!=null && ((List<BannerInfo>) gson.fromJson(
											jsonObj.getString("data"), listType)).size()>0) {
										iv_advertisement.setVisibility(View.VISIBLE);
										bannerInfo = ((List<BannerInfo>) gson.fromJson(
												jsonObj.getString("data"), listType)).get(0);
										ImageLoader.getInstance().displayImage(bannerInfo.getImg(), iv_advertisement, OptiosTool.getOptions_normal(R.drawable.banner_default));
									}else{
										iv_advertisement.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					},
					new com.ixletro.app.net.NetConnection.FailCallback() {
						@Override
						public void onFail() {
						
						}
					},
					"position", "zj_index"
					);
		}
				
}
