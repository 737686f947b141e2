/*
 * Shows a profile page for the user whose numeric "id" arrives in the launching intent, with a
 * header of counts, licence and avatar, an advert banner, and a five-tab switcher. initView wires
 * the views and calls getPuberInfo; its success fills the header and loads the first feed page.
 * Tab clicks in setTabView swap between the feed list, an FM list, two web pages and the chat
 * screen, and record the tab in CUR_POSITION. onRefresh, onLoadMore and onItemClick branch on that
 * field, so gestures and taps reach whatever the tab shows. An id of -1 marks a missing or
 * unsuitable profile and blocks most actions, and a Handler runnable polls for newer feeds between
 * onResume and onPause.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.FMsAdapter;
import com.ixletro.app.adapter.FeedsAdapter;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.IndexBannerInfo;
import com.ixletro.app.net.GetFeeds;
import com.ixletro.app.net.GetPuber;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.Puber;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.MyDialog;
import com.ixletro.app.tools.NetWorkUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;
import com.ixletro.app.tools.WebViewTool;
import com.ixletro.msg.ChatActivity;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyTabView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 
 * @function :投资者个人主页
 * 
 */
public class PuberActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private LinearLayout llPubIt; // 立即订阅
	private ImageView ivBack; // 后退
	private TextView tvPuberNick, tvFeedsNum, tvSubersNum,tv_renqi,tv_tgzl; // 标题，微文数，订阅数
	private LinearLayout  llAsk;
	private WebView webView;
	private TextView tvIntro,tvlicense;
	private TextView tvAskNum;
	private WebViewTool webViewTool;
	public String nick = null;
	/**
	 * Publisher id used by every request. -1 is the marker for a missing or rejected profile and
	 * is checked by the click and tab handlers.
	 */
	private int id = -1;
	private Puber puber = null;
	private Intent intentData; // 传递过来的数据
	private static final String TAG = "PuberActivity";
	private FeedsAdapter feedsAdapter = null;
	private XListView mListView = null;
	private FrameLayout frame_lv;
	/**
	 * Replaced wholesale by each FM page response rather than accumulated here; accumulation is
	 * left to puberFMsAdapter.
	 */
	private List<FMInfo> fmInfos = new ArrayList<FMInfo>();
	private DisplayImageOptions options;
	private IndexBannerInfo indexBannerInfo;
	private ImageView iv_advertisement;
	private RelativeLayout rl_adver;
	private FMsAdapter puberFMsAdapter;
	/**
	 * 1-based number of the next FM page to request. Reset to 1 on refresh or tab change, and
	 * advanced only after a non-empty page.
	 */
	private int page_fm = 1;
	/**
	 * Index of the selected tab, 0 to 4. The tab listener never stores 3, because that tab opens
	 * chat and does not change the visible content.
	 */
	private int CUR_POSITION = 0;
	private LinearLayout ll_title,ll_oder_ask;
	private MyTabView myTabView;
	private ImageView ivHead_img,iv_share;
	private MyDialog myDialog;
	private TextView  tv_order;
	/**
	 * Set once the advert request returns at least one item, so returning to tab 0 can show the
	 * banner again.
	 */
	private boolean hasPic;
	private MyListView myLv;//帖子列表

	@Override
	public void initView() {
		setContentView(R.layout.activity_puber);
		options = OptiosTool.getOptions(R.drawable.a);
		intentData = getIntent();
		// An absent extra yields 0, not -1, so it is not treated as a missing user.
		id = intentData.getIntExtra("id", 0);
		LogUtil.e("xxx", "puberId:"+id);
		nick = intentData.getStringExtra("nick");
		ll_title = (LinearLayout)findViewById(R.id.ll_title);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// The outer list gets no adapter. It supplies the pull-to-refresh and load-more gestures
		// handled in onRefresh and onLoadMore, around the header added below.
		mListView.setAdapter(null);
		/*
		 * puber_header 为投资者头部，必须存在的布局
		 */
		View headerView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.puber_header, null);
		//添加头部到上拉刷新列表
		mListView.addHeaderView(headerView);
		
		puber = new Puber();
		tvPuberNick = (TextView) findViewById(R.id.tvPuberNick);
		tvFeedsNum = (TextView) findViewById(R.id.tvFeedsNum);
		tvSubersNum = (TextView) findViewById(R.id.tvSubersNum);
		tv_renqi = (TextView) findViewById(R.id.tv_renqi);
		tv_tgzl = (TextView) findViewById(R.id.tv_tgzl);
		rl_adver = (RelativeLayout)findViewById(R.id.rl_adver);
		myLv = (MyListView) findViewById(R.id.myLv);//帖子列表
		frame_lv = (FrameLayout)findViewById(R.id.frame_lv);
		iv_advertisement = (ImageView)findViewById(R.id.iv_advertisement);
		ivHead_img = (ImageView)findViewById(R.id.ivHead_img);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		llPubIt = (LinearLayout) findViewById(R.id.llPubIt);
		ll_oder_ask = (LinearLayout)findViewById(R.id.ll_oder_ask);
		llAsk = (LinearLayout) findViewById(R.id.llAsk);// 提问
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tvlicense = (TextView) findViewById(R.id.tvlicense);
		tvAskNum = (TextView) findViewById(R.id.tvAskNum);
		webView = (WebView) findViewById(R.id.webView);
		myTabView = (MyTabView) findViewById(R.id.tab);
		// Label order fixes the curPosition values handled in setTabView: 0 live, 1 FM, 2
		// strategy, 3 messages, 4 intro.
		myTabView.initText(this,new String[]{"直播","FM","投资策略","私信","简介"});
		llAsk.setOnClickListener(this);
		llPubIt.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		iv_advertisement.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        myLv.setOnItemClickListener(this);
        ll_title.setOnClickListener(this);
        // The request is asynchronous, while the banner height below is set synchronously, so the
        // layout size is in place before any image arrives.
        setAdvertisementData();
        //设置广告图片的比例
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is a quarter of the width less 40 px, plus 40, using integer division. A 1080 px
        // screen gives 1040/4 = 260, plus 40 = 300 px.
        params.height = (int)((dm.widthPixels-40)*1/4)+40;
        rl_adver.setLayoutParams(params);
		tvPuberNick.setText(nick);
		webViewTool = new WebViewTool(this);
		feedsAdapter = new FeedsAdapter(this);
		puberFMsAdapter = new FMsAdapter(this,true);
		myLv.setAdapter(feedsAdapter);//设置数据
		// The first feed page is requested only from this call's success path, once a valid
		// profile is known.
		getPuberInfo();
		setTabView();//设置tab

	}

	/**
	 * 获取投资者信息
	 */
	private void getPuberInfo() {
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		} else {
			new GetPuber(id, token, new GetPuber.SuccessCallback() {
				@Override
				public void onSuccess(Puber p) {
                    try {
						LogUtil.i("xxx", "state---"+p.getStatus()+"   utype:"+p.getUtype());
						// A status of -1 or a utype of "0" counts as no such publisher. id becomes
						// -1, which disables tabs and buttons, and the notice dialog is shown.
						if(p.getStatus() == -1||"0".equals(p.getUtype())){
							id = -1;
							p.setPuber_id(-1);
							toShowDialog();
						}else{
							puber = p;
							loadFeeds(0, 10, "gt");
							tvFeedsNum.setText("" + puber.getFeeds_num());
							tvSubersNum.setText(puber.getSubers_num() + "");
							tvIntro.setText(puber.getIntro());
							tvPuberNick.setText(puber.getNick());
							if("1".equals(puber.getDingzhi())){
								// Tab 4's label follows the dingzhi flag. Tab 4's click handler
								// reads the same flag to pick which page to load.
								myTabView.getChild(4).setText("私人定制");
							}else{
								myTabView.getChild(4).setText("简介");
							}
							if(!TextUtils.isEmpty(puber.getLicense())){
								// The licence is split at "(": for "Name(123)", str[0] is "Name"
								// and str[1] is "123)", which becomes "123" once the ")" is
								// removed.
								String str[] = puber.getLicense().split("\\(");
								tvlicense.setText(str[1].replace(")",""));
								tv_tgzl.setText(str[0]);
							}
							tvAskNum.setText(puber.getAsk_num());
							tv_renqi.setText(puber.getRenqi());
							ImageLoader.getInstance().displayImage(puber.getHead_img(), ivHead_img, options);
							// A subscribed viewer sees the renew label instead of the default
							// order text.
							if(p.getIs_sub()==1){
								tv_order.setText("续订");
							}
						}
					} catch (Exception ex) {
					}
				}
			}, new GetPuber.FailCallback() {
				@Override
				public void onFail(String code) {
					// Code "-2" while a token is held prompts for a new login. Any other failure
					// shows a no-data toast and ends the pull animations.
					if("-2".equals(code)&&token != null){
						PromptManager.showLoginHintDialog(PuberActivity.this, false);
					}else{
						Toast.makeText(PuberActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
						stopRefreshLoad();
					}
					
				}
			});
		}
	}

	/**
	 * 获取投资者微文
	 */
	private void loadFeeds(final int start, final int limit, final String gt_lt) {
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		} else {
			new GetFeeds(id, start, limit, token, gt_lt, new GetFeeds.SuccessCallback() {

				@Override
				public void onSuccess(List<Feed> feeds) {
					myLv.setEmptyView(findViewById(R.id.tv_nodata));
					// Start 0 is a first page and is passed with the first flag true. An empty
					// first page turns off load-more.
					if(start == 0){
						feedsAdapter.addData(feeds, true, false);
						if (feeds.size() <= 0) mListView.setPullLoadEnable(false);
					}else{
						// "gt" requests (polling for newer items) and "lt" requests (older items
						// on load-more) reach the adapter with different second flags.
						if(gt_lt.equals("gt")){
							feedsAdapter.addData(feeds,false, true);
						}else{
							feedsAdapter.addData(feeds,false, false);
						}
					}
					// The end-of-data toast is only for an empty older-items page, so an empty
					// poll stays silent.
					if(feeds.size() <= 0&&"lt".equals(gt_lt)){
						Toast.makeText(PuberActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
					}
					stopRefreshLoad();
				}
			}, new GetFeeds.FailCallback() {
				
				@Override
				public void onFail(String code) {
					Toast.makeText(PuberActivity.this, "获取信息列表失败", Toast.LENGTH_SHORT).show();
					stopRefreshLoad();
				}
			});
		}
	}

	/**
	 * 获取投资者FM
	 * 
	 */
	private void getPuberFMs() {
		LogUtil.i(TAG, "cur:" + page_fm);
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		} else {
			// Parameters follow the callbacks as alternating name/value strings: publisher id,
			// page number, token and a page size of 10.
			NetConnection.getInstance().requestData("http://www.finance-site.example/pubapi1/get_baogao_lists", HttpMethod.POST, new NetConnection.SuccessCallback() {
				@Override
				public void onSuccess(String result) {
					myLv.setEmptyView(findViewById(R.id.tv_nodata));
					try{
						JSONObject obj = new JSONObject(result);
						// Only code "1" is parsed. The result is paged with page_fm.
						if ("1".equals(obj.getString("code"))) {
							Gson gson = new Gson();
							String data = obj.getString("data");
							Type listType = new TypeToken<ArrayList<FMInfo>>() {
							}.getType();
							fmInfos = gson.fromJson(data, listType);
							if (fmInfos.size() > 0) {
								// Page 1 is passed with true and later pages with false, matching
								// refresh against append.
								if (page_fm == 1) {
									puberFMsAdapter.addData(true, fmInfos);// 填充数据
								} else {
									puberFMsAdapter.addData(false, fmInfos);// 追加新获得的数据
								}
								page_fm++;
								LogUtil.i(TAG, result);
							} else {
								// An empty first page disables load-more. An empty later page only
								// tells the user there is nothing more.
								if(page_fm == 1){
									mListView.setPullLoadEnable(false);
								}else{
									ToastAlone.show("没有更多了");
								}
							}
							stopRefreshLoad();
						}
					}catch(JSONException e){
						LogUtil.e(TAG, "获取数据失败："+e.toString());
						stopRefreshLoad();
					}

				}
			}, new NetConnection.FailCallback() {
				@Override
				public void onFail() {
					stopRefreshLoad();
				}
			}, "puber_id", puber.getId() + "", "page", page_fm + "", "token", token, "limit", "10");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Row positions map to the adapter of the current tab. Taps on tabs 2 and 4 are ignored
		// here.
		if(CUR_POSITION == 0){
			Feed feed = (Feed) feedsAdapter.getItem(position);
			LogUtil.i("rr", "position:"+position+"     feed:"+feed);
			if(feed != null){
				// A secret item (secret 1) is blocked while is_sub is -1, which is taken as the
				// viewer not being subscribed.
				if(feed.getIs_sub()==-1&&feed.getSecret()==1){
					Toast.makeText(this, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
				}else if("FM".equals(feed.getExt_type())){
					Intent i = new Intent(this, PuberFMActivity.class);
					i.putExtra("feed", feed);
					startActivity(i);
				}else{
					Intent i = new Intent(this, WebActivity.class);
					i.putExtra("web_url", "http://www.finance-site.example/zj/feed_detail/"+feed.getFeed_id()+"?");
					startActivity(i);
				}
			}
		}else if(CUR_POSITION == 1){
			FMInfo fmInfo = (FMInfo) puberFMsAdapter.getItem(position);
			if(fmInfo != null){
				Intent i = new Intent(this, PuberFMActivity.class);
				i.putExtra("fmInfo", fmInfo);
				startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon: // 后退
			finish();
			break;
		case R.id.iv_advertisement: // 广告图片跳转
			// Ignored for a missing publisher or before the advert response has set
			// indexBannerInfo.
			if(id == -1||indexBannerInfo == null){
				break;
			}
			String url = indexBannerInfo.getLink_url();
			Intent i;
			// A link in the app's user scheme opens another instance of this screen for the id
			// after the prefix. The push flag makes that instance's back button open the tab
			// screen.
			if(url!=null&&url.contains("weicaixun://user/?id=")){
				i = new Intent(this,PuberActivity.class);
				// This local shadows the id field, hence the this.id checks in the cases below.
				String id = url.replace("weicaixun://user/?id=", "");
				i.putExtra("push", true);
				i.putExtra("id", Integer.parseInt(id));
			}else{
				i = new Intent(this, WebActivity.class);
				i.putExtra("web_url", indexBannerInfo.getLink_url());
			}
			startActivity(i);
			break;
		case R.id.iv_share: // 分享
			if(this.id == -1||puber==null){
				break;
			}
			ShareTool tool = new ShareTool(this, puber);
			tool.showShare();
			break;
		case R.id.ll_title:  // 点击标题回到列表顶部
			// Only tabs 0 to 2 use the outer list, so only they scroll it to the top.
			if(CUR_POSITION == 0||CUR_POSITION == 1||CUR_POSITION == 2){
				mListView.setSelection(0);
			}
			break;
		case R.id.ivBack:
			// When the page was opened from a push or a banner link there may be no screen beneath
			// it, so the tab screen is started before finishing.
			if(intentData.getBooleanExtra("push",false)){
				i = new Intent(this,TabsActivity.class);
				startActivity(i);
			}
			finish();
			break;
		case R.id.llPubIt: // 订阅
			if(this.id == -1){
				break;
			}
			// Subscription state is read from the label text rather than from the profile.
			if(("已订阅").equals(tv_order.getText().toString())){
				Toast.makeText(this, "您已经订阅过了", Toast.LENGTH_SHORT).show();
			}else{
				// Without a token the user is sent to the login dialog instead of the order
				// screen.
				if (token == null) {
					i = new Intent(this, DialogActivity.class);
					startActivity(i);
					break;
				}
				i = new Intent(this, OrderActivity.class);
				i.putExtra("token", token);
				i.putExtra("nick", puber.getNick());
				i.putExtra("puber_id", puber.getId() + "");
				startActivity(i);
			}
			break;
		case R.id.llAsk: // 提问
			if(this.id == -1){
				break;
			}
			i = new Intent(this, WebActivity.class);
			i.putExtra("web_url", "http://www.finance-site.example/ask/question/?puber_id="+puber.getId()+"&");
			startActivity(i);
			break;
		}
	}

	/**
	 * 停止刷新
	 */
	private void stopRefreshLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// Tab 0 reloads the first feed page and tab 1 restarts FM paging at page 1. Other tabs
		// have nothing to refresh, so the animation is stopped at once.
		if(CUR_POSITION == 0){
			loadFeeds(0, 10, "gt");
		}else if(CUR_POSITION == 1){
			page_fm = 1;
			getPuberFMs();
		}else{
			mListView.stopRefresh();
		}
	}
	
	@Override
	public void onLoadMore() {
		if(CUR_POSITION == 0){
			// Load-more asks for items older than the id chosen by getMax_Min_id(false).
			loadFeeds(feedsAdapter.getMax_Min_id(false), 10, "lt");
		}else if(CUR_POSITION == 1){
			getPuberFMs();
		}else if(CUR_POSITION == 2){
			// The strategy tab delegates paging to the page's own script. The page can call
			// stopLoadMore back through the "appInstance" bridge.
			webView.loadUrl("javascript:loadDown()");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while the screen is not visible.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing before posting keeps repeated resumes from queuing a second poll chain. The
		// first poll runs 15 s after resume.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 15000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created as the activity is constructed, on the main thread, so the runnable and its UI calls
	 * run there.
	 */
	private Handler handler = new Handler();
	/**
	 * 定时刷新微文
	 */
	private Runnable runnable = new Runnable() { 
        @Override   
        public void run() {   
        	// Returning without reposting ends the poll chain until the next onResume. This
        	// happens whenever puber or its utype is null.
        	if(puber==null||puber.getUtype()==null){
        		return;
        	}
        	// Asks for items newer than the id chosen by getMax_Min_id(true). Each poll then
        	// schedules the next one 40 s later.
        	loadFeeds(feedsAdapter.getMax_Min_id(true), 10, "gt");
            Toast.makeText(PuberActivity.this, "刷新中", Toast.LENGTH_SHORT).show();
            handler.postDelayed(this, 40000);   
        }   
    };
    
	
	/**
	 * 设置广告
	 * 通过http接口获取广告的数据显示给用户
	 */
	private void setAdvertisementData() {
		NetConnection.getInstance().requestData("http://www.finance-site.example/pubapi1/advert_one", HttpMethod.GET,
				new NetConnection.SuccessCallback() {
					public void onSuccess(String result) {
						LogUtil.i("sub", "http://www.finance-site.example/pubapi1/advert_one"+"    result:"+result);
						try {
							JSONObject jsonObj = new JSONObject(result);
							if ("1".equals(jsonObj.getString("code"))) {
								Gson gson = new Gson();
								Type listType = new TypeToken< ArrayList<IndexBannerInfo>>() {}.getType();
								// The same JSON is parsed up to three times. Only the first banner
								// of a non-empty list is used.
								if(gson.fromJson(jsonObj.getString("data"), listType)!=null&&((List<IndexBannerInfo>) gson.fromJson(jsonObj.getString("data"), listType)).size()>0){
									hasPic = true;
									rl_adver.setVisibility(View.VISIBLE);
									indexBannerInfo = ((List<IndexBannerInfo>) gson.fromJson(jsonObj.getString("data"), listType)).get(0);
									ImageLoader.getInstance().displayImage(indexBannerInfo.getImg(), iv_advertisement, OptiosTool.getOptions_normal(R.drawable.banner_default));
								}else{
									// An empty or null list hides the image and leaves hasPic
									// false.
									iv_advertisement.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetConnection.FailCallback() {
					public void onFail() {
					}
				}, "position", "zj_index");
	}
	
	/**
	 * 设置tab
	 */
	private void setTabView(){
		myTabView.setOnMyClickListener(new MyTabView.OnMyClickListener() {
			
			@Override
			public void onMyclick(int curPosition, int lastClickPos) {
				// Tab 3 is not stored, so after chat opens the previous tab's refresh and item
				// handling still apply.
				if(curPosition!=3){
					CUR_POSITION = curPosition;
				}
				// Any tab click on a missing publisher stops here, after CUR_POSITION has already
				// been updated.
				if(id==-1){
					ToastAlone.show("未查询到数据");
					return;
				}
				switch (curPosition) {
				case 0:  //　直播
					if(puber==null||puber.getUtype()==null){
						return;
					}
					frame_lv.setVisibility(View.VISIBLE);
					myLv.setAdapter(feedsAdapter);//设置数据
					loadFeeds(0, 10, "gt");
					ll_oder_ask.setVisibility(View.VISIBLE);
					mListView.setPullLoadEnable(true);
					webView.setVisibility(View.GONE);
					if(hasPic){
						rl_adver.setVisibility(View.VISIBLE);
					}
					break;
				case 1:  //  FM
					mListView.setPullLoadEnable(true);
					frame_lv.setVisibility(View.VISIBLE);
					myLv.setAdapter(puberFMsAdapter);
					page_fm = 1;
					getPuberFMs();
					ll_oder_ask.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					rl_adver.setVisibility(View.GONE);
					break;
				case 2:  //  投资策略
					webView.setVisibility(View.VISIBLE);
					mListView.setPullLoadEnable(true);
					// The strategy page gets this activity as its "appInstance" script object,
					// which exposes stopLoadMore to the page.
					webViewTool.initWebView(webView, "http://www.finance-site.example/baogao/lists/?user_id="+puber.getId(), true);
					frame_lv.setVisibility(View.GONE);
					webView.addJavascriptInterface(PuberActivity.this, "appInstance");
					webView.setVisibility(View.VISIBLE);
					ll_oder_ask.setVisibility(View.GONE);
					break;
				case 3:  //  私信
					if (token != null) {
						// When the chat SDK is neither logged in nor connected, this branch only
						// starts a login with the saved user and does not open the chat.
						if(!com.easemob.chat.EMChat.getInstance().isLoggedIn()&&!com.easemob.chat.EMChatManager.getInstance().isConnected()){
							User user = (User) SharedPreferencesUtil.getSharedPreferences(PuberActivity.this).readObject("myselfInfo");
							if(user != null){
								// Chat accounts are the app user id prefixed with "wcx_", and the
								// same prefix forms the publisher's chat id below.
								Tools.loginHuanXin("wcx_"+user.getId(),user.getChat_psw()+"", PuberActivity.this);
							}else{
								Toast.makeText(PuberActivity.this, "登陆已失效，请重新登陆", Toast.LENGTH_SHORT).show();
							}
						}else{
							if(puber.getNick()!=null){
								Intent i = new Intent(PuberActivity.this ,ChatActivity.class);
								i.putExtra("userId", "wcx_"+puber.getId());
								i.putExtra("nikeName", puber.getNick());
								i.putExtra("avatar", puber.getHead_img());
								startActivity(i);
							}
						}
					}else{
						startActivity(new Intent(PuberActivity.this,DialogActivity.class));
					}
					break;
				case 4:  //  简介
					// The intro tab removes the outer list's gestures and content and shows only
					// the web view.
					mListView.setAdapter(null);
					mListView.setPullLoadEnable(false);
					frame_lv.setVisibility(View.GONE);
					rl_adver.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// The dingzhi flag picks a custom-service list page over the plain intro page.
					if(puber != null&&"1".equals(puber.getDingzhi())){
						webViewTool.initWebView(webView, "http://www.finance-site.example/dingzhi/lists/"+puber.getId(), true);
					}else{
						webViewTool.initWebView(webView, "http://www.finance-site.example/pubwap/jianjie?user_id="+puber.getId(), true);
					}
					ll_oder_ask.setVisibility(View.GONE);
					break;
				}
			}
		});
	}
	
	/**
	 * 禁用加载更多在投资策略
	 */
	@JavascriptInterface
	public void stopLoadMore() {
		// Script bridge calls arrive off the main thread, so the list change is posted with
		// runOnUiThread.
		ToastAlone.show("没有更多了");
		runOnUiThread(() -> mListView.setPullLoadEnable(false));
	}
	
	/**
	 * 显示用户不存在的对话框
	 */
	private void toShowDialog(){
		// The dialog is built once and reused on later calls.
		if(myDialog == null){
			myDialog = new MyDialog(context, "提示", "抱歉，此用户不存在！如有问题请联系qq客服：10000000。"){
				@Override
				public void onConfirm() {
				}
				@Override
				public void onCancel() {
				}
			};
			myDialog.setConfirmTxt("确认");
		}
		myDialog.show();
	}

}
