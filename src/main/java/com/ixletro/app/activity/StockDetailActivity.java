/*
 * Shows the detail page for one stock. The page is a pull-to-refresh list whose header views hold
 * the quote panel, a chart run by StockChartManager, and a tab bar with an inner list or web view.
 * The stock code comes from the "stockNum" intent extra. While the activity is resumed, a handler
 * fetches the quote every ten seconds, stores it in gpInfo and paints the header through
 * setStockData. Tab loads, item clicks and the watchlist toggle all read gpInfo, so they do
 * nothing until a quote or chart callback has set it. CUR_PAGE holds the selected tab and decides
 * which adapter the inner list shows and what load-more fetches; each tab keeps its own paging
 * cursor.
 */
package com.ixletro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.FeedsAdapter;
import com.ixletro.app.adapter.NewsStockAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.StockNewsInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.NetWorkUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.WebViewTool;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevio.stock.StockChartManager;
import com.brinevio.stock.callback.BasicResultCallBack;
import com.brinevio.stock.keyline.entity.GPInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyTabView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

public class StockDetailActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Outer list that hosts the three header views. Its load-more flag is switched per tab, and
	 * again whenever a page comes back short.
	 */
	private XListView xlist;

	private ImageView title_icon;
	private TextView tvZhangfu,  tvZhangfuPercent, tvZixuan, tvJinkai,
			tvZuoshou, tvJiaoliang, tvHuanshoulv, tvHsl,  tvTop, tvLow,
			tvZhenfu, tvChengjiaoe, tvZongshizhi, tvLiutongshizhi, tv_title,
			tv_update_time,tvCode;
	private LinearLayout llShiZhi;
	/**
	 * Written by both the chart callback and each quote response, so whichever arrives last wins.
	 */
	private GPInfo gpInfo;
	private FeedsAdapter feedsAdapter;
	/**
	 * One adapter per news-style tab, indexed by tab position minus 2, so tabs 2, 3 and 4 map to
	 * indexes 0, 1 and 2.
	 */
	private List<NewsStockAdapter> newsStockAdapters;

	private String stockNum;
	private String type = "fenshi";
	/**
	 * Starts at 2 to match the default tab passed to setOnMyClickListener and the first news load
	 * in setStockData.
	 */
	private int CUR_PAGE = 2;
	private String token;
	private WebView webView;
	private WebViewTool webViewTool;
	/**
	 * Sent as the "type" parameter by getNews and read when the request is built, so it must be
	 * set before getNews is called.
	 */
	static String CUR_TYPE;
	private final String TYPE_XINWEN="xinwen";
	private final String TYPE_GONGGAO="gonggao";
	private final String TYPE_YANBAO="yanbao";
	
	private MyTabView tab2;
	private MyListView myLv;
	/**
	 * Cursor sent as "start" for the next live-feed page; 0 requests the first page.
	 */
	private int feed_minID = 0; // 资讯
	/**
	 * Per-tab cursors, indexed the same way as newsStockAdapters.
	 */
	private int[] news_minIDs = { 0, 0, 0 }; // 新闻 公告 研报
	
	private StockChartManager chartManager = null;
	
	/**
	 * Makes sure setStockData, which runs on every quote refresh, triggers the initial news load
	 * only once.
	 */
	private boolean isLoad;
	
	/**
	 * Portrait and landscape chart containers; onConfigurationChanged shows one and hides the
	 * other.
	 */
	private View portlayoutview = null;
	private View landlayoutview = null;
	private Handler handler=new Handler();
	// 每10秒刷新一次股票信息
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// The runnable re-posts itself after each fetch, so polling continues until onPause
			// removes it. The fetch is asynchronous, so the ten seconds count from sending the
			// request, not from its response.
			getStockDetail(stockNum);
			handler.postDelayed(runnable, 10 * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tags requests with this activity so that cancelTag in onDestroy can drop the ones still
		// pending.
		NetConnection.getInstance().setTag(this);
		// A null token makes the watchlist button open DialogActivity instead of sending a
		// request; the token is still passed as a parameter in the other requests.
		token = SharedPreferencesUtil.getSharedPreferences(this).getString(
				"token", null);
		initView();
	}

	/**
	 * Called from initView after the header layouts are added. It uses xlist, so xlist must
	 * already be assigned.
	 */
	private void assignViews() {
		tvZhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		tvZhangfuPercent = (TextView) findViewById(R.id.tv_zhangfu_percent);
		tvZixuan = (TextView) findViewById(R.id.tv_zixuan);
		tvJinkai = (TextView) findViewById(R.id.tv_jinkai);
		tvZuoshou = (TextView) findViewById(R.id.tv_zuoshou);
		tvJiaoliang = (TextView) findViewById(R.id.tv_jiaoliang);
		tvHuanshoulv = (TextView) findViewById(R.id.tv_huanshoulv);
		tvHsl = (TextView) findViewById(R.id.tvHsl);
		tvHsl = (TextView) findViewById(R.id.tvHsl);
		tvTop = (TextView) findViewById(R.id.tv_top);
		tvLow = (TextView) findViewById(R.id.tv_low);
		tvZhenfu = (TextView) findViewById(R.id.tv_zhenfu);
		tvChengjiaoe = (TextView) findViewById(R.id.tv_chengjiaoe);
		tvZongshizhi = (TextView) findViewById(R.id.tv_zongshizhi);
		tvLiutongshizhi = (TextView) findViewById(R.id.tv_liutongshizhi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_update_time = (TextView) findViewById(R.id.tv_update_time);
		title_icon = (ImageView) findViewById(R.id.title_icon);
		title_icon.setOnClickListener(this);

		myLv = (MyListView) findViewById(R.id.myLv);
		myLv.setEmptyView(findViewById(R.id.tv_nodata));
		tab2 = (MyTabView) findViewById(R.id.tab2);
		// Six labels whose positions 0 to 5 are the values the click listener, onLoadMore and the
		// item click test against.
		tab2.initText(this, new String[]{"直播", "问答", "新闻", "公告", "研报", "资料"});
		// Separate adapters let each news-style tab keep its loaded pages when the user switches
		// tabs.
		newsStockAdapters = new ArrayList<NewsStockAdapter>();
		newsStockAdapters.add(new NewsStockAdapter(this));
		newsStockAdapters.add(new NewsStockAdapter(this));
		newsStockAdapters.add(new NewsStockAdapter(this));
		feedsAdapter = new FeedsAdapter(this);
		webViewTool = new WebViewTool(this);
		webView = (WebView) findViewById(R.id.web_news);
		tvCode = (TextView)findViewById(R.id.tv_code);
		llShiZhi = (LinearLayout)findViewById(R.id.llShiZhi);
		xlist.setAdapter(null);

		setTabView();
	}

	private void setTabView() {
		tab2.setOnMyClickListener(new MyTabView.OnMyClickListener() {

			@Override
			public void onMyclick(int curPosition, int lastClickPos) {
				// Set before loading, so onLoadMore and item clicks follow the new tab right away.
				CUR_PAGE = curPosition;

				// Tabs 1 and 5 show a web page, so load-more is turned off. Other tabs turn it
				// back on, and a short first page may turn it off again.
				if (curPosition == 1 || curPosition == 5) {
					webView.setVisibility(View.VISIBLE);
					myLv.setVisibility(View.GONE);
					xlist.setPullLoadEnable(false);
				} else {
					webView.setVisibility(View.GONE);
					myLv.setVisibility(View.VISIBLE);
					xlist.setPullLoadEnable(true);
				}
				switch (curPosition) {
				case 0:// 直播
					// Start 0 asks for the first page of the live feed.
					getFeed(0);
					break;

				case 1:// 问答
					// If no quote has arrived yet, the web view is shown but nothing loads until
					// the tab is clicked again.
					if (gpInfo != null) {
						webViewTool.initWebView(
								webView,
								"https://www.stockapp.example/ask/lists_by_stock?symbol="
										+ gpInfo.getSymbol(), false);
						findViewById(R.id.tv_nodata).setVisibility(View.GONE);
					}
					break;

				case 2:// 新闻
					CUR_TYPE = TYPE_XINWEN;
					// Position 2 selects adapter index 0 and news_minIDs[0]; tabs 3 and 4 do the
					// same for indexes 1 and 2.
					getNews(0, 2);
					break;

				case 3:// 公告
					CUR_TYPE = TYPE_GONGGAO;
					getNews(0, 3);
					break;

				case 4:// 研报
					CUR_TYPE = TYPE_YANBAO;
					getNews(0, 4);
					break;

				case 5:// 资料
					if (gpInfo != null) {
						webViewTool.initWebView(
								webView,
								"https://www.stockapp.example/gp/f10?symbol="
										+ gpInfo.getSymbol(), false);
						findViewById(R.id.tv_nodata).setVisibility(View.GONE);
					}
					break;
				default:

					break;
				}

			}
		}, 2);

		myLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tab 0 reads from feedsAdapter. Any other tab reads from the news adapter at
				// CUR_PAGE minus 2; on tabs 1 and 5 the list is hidden.
				if (CUR_PAGE == 0) {
					Feed feed = (Feed) feedsAdapter.getItem(position);
					LogUtil.i("rr", "position:" + position + "     feed:" + feed);
					if (feed != null) {
						// A feed with is_sub -1 and secret 1 only shows a toast and is not opened.
						if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
							Toast.makeText(StockDetailActivity.this,
									"这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT)
									.show();

						} else if ("FM".equals(feed.getExt_type())) {
							Intent i = new Intent(StockDetailActivity.this,
									PuberFMActivity.class);
							i.putExtra("feed", feed);
							startActivity(i);
						} else {
							Intent i = new Intent(StockDetailActivity.this,
									WebActivity.class);
							i.putExtra("web_url",
									"https://www.stockapp.example/zj/feed_detail/"
											+ feed.getFeed_id() + "?");
							StockDetailActivity.this.startActivity(i);
						}
					}
				} else {
					Intent i = new Intent(StockDetailActivity.this,
							WebActivity.class);
					StockNewsInfo stockNewsInfo = (StockNewsInfo)newsStockAdapters.get(CUR_PAGE-2).getItem(position);
					i.putExtra("web_url",
							"https://www.stockapp.example/gp/news_view?id="+stockNewsInfo.getId());
					StockDetailActivity.this.startActivity(i);
				}
			}
		});

	}

	/**
	 * Order matters here: the content view comes first, then the headers and assignViews, then
	 * stockNum is read, because the chart manager is given stockNum when it is built.
	 */
	public void initView() {
		setContentView(R.layout.activity_detail);
		xlist = (XListView) findViewById(R.id.list);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.activity_stock_detail, null);
		// Headers are added in this order: quote panel, portrait chart, news tabs.
		xlist.addHeaderView(headerView);
		xlist.setXListViewListener(this);
		xlist.setPullLoadEnable(true);

		View portchartview = LayoutInflater.from(this).inflate(
				R.layout.port_stockview, null);
		xlist.addHeaderView(portchartview);

		View newsView = LayoutInflater.from(this).inflate(
				R.layout.layout_stockdetai_news, null);
		xlist.addHeaderView(newsView);

		portlayoutview = (View) findViewById(R.id.portstockchartview);
		landlayoutview = (View) findViewById(R.id.landstockchartview);
		assignViews();
		tvZixuan.setOnClickListener(this);
		stockNum = getIntent().getStringExtra("stockNum");
		LogUtil.i("xxx", "stockNum:" + stockNum);

		// The callback stores whatever info the chart manager reports, so a null info clears
		// gpInfo until the next quote response.
		chartManager = new StockChartManager(portchartview, landlayoutview,
				this, stockNum, new BasicResultCallBack() {

					@Override
					public void callback(GPInfo info) {
						gpInfo = info;
						if(info!=null)
							LogUtil.i("stockinfo", "stock:"+info.toString());
					}
				});

		chartManager.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the visible chart container and then lets the chart manager adapt to the new
		// orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portlayoutview.setVisibility(View.GONE);
			landlayoutview.setVisibility(View.VISIBLE);

		} else {
			landlayoutview.setVisibility(View.GONE);
			portlayoutview.setVisibility(View.VISIBLE);
		}

		chartManager.onOrientationChanged(this, newConfig.orientation);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the chart manager add its own state to the saved bundle.
		chartManager.saveInstanceState(outState);
	}

	/**
	 * 获取股票详细信息
	 */
	private void getStockDetail(final String stockNum) {


		// POSTs code=stockNum and token. Only a response whose "code" is "1" updates gpInfo.
		NetConnection.getInstance().requestData(
				"https://www.stockapp.example/pubapi1/get_gp_info",
				HttpMethod.POST, new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						 LogUtil.i("xxx", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if ("1".equals(jsonObject.getString("code"))) {
								Gson gson = new Gson();
								// Each successful response replaces gpInfo, which is also read by
								// the tab and watchlist code.
								gpInfo = gson.fromJson(
										jsonObject.getString("data"),
										GPInfo.class);
								 LogUtil.i("xxx", "gpInfo:" + gpInfo);

								if (gpInfo != null) {
									setStockData();

								} else {
									if ("1".equals(jsonObject.getString("code"))) {

									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
							 LogUtil.e("xxx", "e--------:" + e);
						}
						// Placed after the try so the refresh indicator stops even when parsing
						// fails; onFail stops it too.
						xlist.stopRefresh();
						
					}
				}, new NetConnection.FailCallback() {

					@Override
					public void onFail() {
						xlist.stopRefresh();
					}


				}, "code", stockNum, "token", token);
	}

	/**
	 * 设置股票各个数据信息
	 */
	private void setStockData() {
		tvCode.setText(gpInfo.getTrade());
		tv_title.setText(gpInfo.getName() +" ( " + gpInfo.getSymbol() + " ) " );
		// Status "02" writes the 停牌 label. If open is non-zero, the dt value below then overwrites
		// it.
		if("02".equals(gpInfo.getStatus())) {//停牌
			tv_update_time.setText("停牌");
		}
		// A null or non-numeric open throws here. The exception reaches the catch in
		// getStockDetail, so the watchlist label and tab changes below are skipped for that
		// response. An open of 0 leaves the price fields showing their previous values.
		if (Double.parseDouble(gpInfo.getOpen()) != 0) {
			tvJinkai.setText(gpInfo.getOpen());
			tvZuoshou.setText(gpInfo.getYesterday_price());
			tvJiaoliang.setText(gpInfo.getVolume());
			tvHuanshoulv.setText(gpInfo.getHsl());
			tvTop.setText(gpInfo.getHigh());
			tvLow.setText(gpInfo.getLow());
			tvZongshizhi.setText(gpInfo.getZongshizhi());
			tvLiutongshizhi.setText(gpInfo.getLiutongzhi());
			tvChengjiaoe.setText(gpInfo.getAmount());
			tvZhenfu.setText(gpInfo.getZhenfu());
			tv_update_time.setText(gpInfo.getDt());

			tvZhangfuPercent.setText(gpInfo.getUpdownrate());
			// The sign picks the colour. For example, 0.35 shows red as "+0.35", -0.35 shows green
			// with its own minus sign, and 0 shows grey.
			if (gpInfo.getUpdownvalue() > 0) {
				tvCode.setTextColor(getResources().getColor(
						R.color.tv_stock_red));
				tvZhangfu.setTextColor(getResources().getColor(
						R.color.tv_stock_red));
				tvZhangfuPercent.setTextColor(getResources().getColor(
						R.color.tv_stock_red));
				tvZhangfu.setText("+" + gpInfo.getUpdownvalue());
			} else if (gpInfo.getUpdownvalue() < 0) {
				tvCode.setTextColor(getResources().getColor(
						R.color.normal_green));
				tvZhangfu.setTextColor(getResources().getColor(
						R.color.normal_green));
				tvZhangfuPercent.setTextColor(getResources().getColor(
						R.color.normal_green));
				tvZhangfu.setText("" + gpInfo.getUpdownvalue());
			} else {
				tvCode.setTextColor(getResources()
						.getColor(R.color.tv_light_grary));
				tvZhangfu.setTextColor(getResources().getColor(
						R.color.tv_light_grary));
				tvZhangfuPercent.setTextColor(getResources().getColor(
						R.color.tv_light_grary));
				tvZhangfu.setText("" + gpInfo.getUpdownvalue());
			}
		}

		// Any value other than "1" shows the add label. onClick later reads this label to choose
		// the endpoint.
		if (!"1".equals(gpInfo.getZixuan_status())) {
			tvZixuan.setText("+ 自选");
		} else {
			tvZixuan.setText("- 自选");
		}
		
		// Type "2" hides the turnover and market-value rows and passes tab positions 1, 3, 4 and 5
		// to the tab view.
		if("2".equals(gpInfo.getType())) {//指数
			tab2.reSetTextView(1,3, 4, 5);
			tvHsl.setVisibility(View.GONE);//换手率
			tvHuanshoulv.setVisibility(View.GONE);
			llShiZhi.setVisibility(View.GONE);
		}
		
		// The first quote that reaches this point loads the default news tab. CUR_TYPE is set here
		// because no tab click has set it yet.
		if (CUR_PAGE == 2 && !isLoad) {
			isLoad = true;
			CUR_TYPE = "xinwen";
			getNews(0, 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.tv_zixuan:
			// Without a token the user is sent to DialogActivity and no request is made.
			if (token == null) {
				startActivity(new Intent(this, DialogActivity.class));
				return;
			}
			if (gpInfo != null) {

				// The current label decides the action: "+ 自选" adds the stock and any other text
				// deletes it.
				if ("+ 自选".equals(tvZixuan.getText().toString())) {
					toZiZuan(gpInfo.getSymbol(),
							"https://www.stockapp.example/pubapi1/add_zixuan_gp");

				} else {
					toZiZuan(gpInfo.getSymbol(),
							"https://www.stockapp.example/pubapi1/delete_zixuan_gp");
				}
			}
			break;
		}
	}

	/**
	 * Checks connectivity first. On a response code of 1 it flips the label, so "+ 自选" becomes "-
	 * 自选" with an add toast, and the reverse. Any other code changes nothing.
	 */
	private void toZiZuan(final String stockNum, String url) {
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("请检查您的网络");
		} else {
			NetConnection.getInstance().requestData(url, HttpMethod.POST,
					new NetConnection.SuccessCallback() {

						@Override
						public void onSuccess(String result) {
							LogUtil.i("xxx", result +"   stockNum:"+stockNum);
							try {
								JSONObject json = new JSONObject(result);
								// A missing or non-integer code throws here and is caught, which
								// shows the failure toast.
								int code = json.getInt("code");
								
								if(code == 1) {
									if("+ 自选".equals(tvZixuan.getText().toString())) {
										tvZixuan.setText("- 自选");
										ToastAlone.show("添加成功");
									} else {
										tvZixuan.setText("+ 自选");
										ToastAlone.show("删除成功");
									}
								}
							} catch (Exception e) {
								ToastAlone.show("操作失败");
							}
						}
					}, new NetConnection.FailCallback() {

						@Override
						public void onFail() {
							
							ToastAlone.show("操作失败");
						}
					}, "symbol", stockNum, "token", token);
		}
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NetConnection.getInstance().setTag(this);
		// Removing first prevents a second polling loop when the activity resumes. The 10 ms delay
		// makes the first fetch run almost at once.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 10);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the page is not visible.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the chart manager's requests and any pending tagged request.
		chartManager.destroryRequest();
		NetConnection.getInstance().cancelTag(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads only the quote, not the tab lists.
		getStockDetail(stockNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The chart manager handles back first; when it returns true the key is consumed.
			if(chartManager.onKeyBackClick())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onLoadMore() {
		// Only tabs 0, 2, 3 and 4 page. For example, tab 3 calls getNews(news_minIDs[1], 3).
		if (CUR_PAGE == 0) {
			getFeed(feed_minID);
		} else if (CUR_PAGE == 2 || CUR_PAGE == 3 || CUR_PAGE == 4) {
			getNews(news_minIDs[CUR_PAGE - 2], CUR_PAGE);
		}
	}

	/**
	 * 获取个股直播动态
	 */
	private void getFeed(final int start) {
		// Sends nothing when the network is unavailable or no quote has arrived, because the
		// request needs gpInfo's symbol.
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		} else if(gpInfo != null) {
			NetConnection.getInstance().requestData(
					"https://www.stockapp.example/pubapi1/get_feeds_by_stock",
					HttpMethod.GET, new NetConnection.SuccessCallback() {

						@Override
						public void onSuccess(String result) {
							List<Feed> feeds = new ArrayList<Feed>();
							// Setting the adapter on each response switches the inner list to the
							// feed.
							myLv.setAdapter(feedsAdapter);
								try {
									JSONObject jsonObj = new JSONObject(result);
									jsonObj.getString("code");
									LogUtil.e("xxx", result);
										if (jsonObj.getInt("code") == 1) {
										String data = jsonObj.getString("data");
										Gson gson = new Gson();
										Type listType = new TypeToken<ArrayList<Feed>>() {}.getType();
										// Gson returns null for a JSON null body, and the null
										// check below then skips the update.
										feeds = gson.fromJson(data, listType);
									}
								} catch (Exception e) {
									LogUtil.e("xxx", e.toString());
								}
								if (feeds != null) {
									// Passes true to addData for the first page and false for
									// later pages.
									if(start == 0) {
										feedsAdapter.addData(feeds, true, false);
									} else {
										feedsAdapter.addData(feeds, false , false );
									}
									// A first page with fewer than 5 items ends paging. Later
									// pages end paging only when they are empty, and then a toast
									// is shown.
									if (feeds.size() < 5 && start == 0) {
										xlist.setPullLoadEnable(false);
									}  else if (feeds.size() == 0 && feeds.size() ==0) {
										xlist.setPullLoadEnable(false);
										ToastAlone.show("没有更多了");
									}
									// The adapter supplies the cursor used as "start" on the next
									// load-more.
									feed_minID = feedsAdapter.getMax_Min_id(false);
								}
							xlist.stopLoadMore();
						}
					}, new NetConnection.FailCallback() {

						@Override
						public void onFail() {
							// Stops the load-more indicator on failure.
							xlist.stopLoadMore();
							ToastAlone.show("没有更多了");
						}

						
					}, "start", start + "", "token", token, "symbol",
					gpInfo.getSymbol());
		}
	}

	/**
	 * 获取股票新闻
	 */
	@SuppressWarnings({ "serial" })
	private void getNews(final int start, final int position) {
		// Behaves like getFeed. Position is the tab index, 2 to 4, and selects both the adapter
		// and the cursor slot.
		if (!NetWorkUtil.isNetworkAvailable()) {
			ToastAlone.show("网络状态不佳");
		} else if(gpInfo != null) {
			
			NetConnection.getInstance().requestData(
					"https://www.stockapp.example/pubapi1/get_gp_news_lists",
					HttpMethod.GET, new NetConnection.SuccessCallback() {

						@Override
						public void onSuccess(String result) {
							List<StockNewsInfo> stockNewsInfos = new ArrayList<StockNewsInfo>();
							LogUtil.i("xxx", result+"    url:https://www.stockapp.example/pubapi1/get_gp_news_lists  symbple:"+gpInfo.getSymbol());
							// Points the inner list at this tab's adapter before filling it.
							myLv.setAdapter(newsStockAdapters.get(position-2));
							try {
								JSONObject jsonObj = new JSONObject(result);
								jsonObj.getString("code");
								if (jsonObj.getInt("code") == 1) {
									String data = jsonObj.getString("data");
									Gson gson = new Gson();
									Type listType = new TypeToken<ArrayList<StockNewsInfo>>() {}.getType();
									stockNewsInfos = gson.fromJson(data, listType);
									LogUtil.i("xxx", "stockNewsInfos:"+stockNewsInfos);
								}
							} catch (Exception e) {
								LogUtil.e("xxx", e.toString());
							}
							if (stockNewsInfos != null) {
								if(start == 0) {
									newsStockAdapters.get(position - 2).addData(true, stockNewsInfos);
								} else {
									newsStockAdapters.get(position - 2).addData(false, stockNewsInfos);
								}
								// Any page with fewer than 5 items ends paging. For example, 3
								// results turn load-more off.
								if (stockNewsInfos.size() < 5) {
									xlist.setPullLoadEnable(false);
								}
								// The adapter's last id becomes this tab's cursor for the next
								// load-more.
								news_minIDs[position - 2] = newsStockAdapters.get(position-2).getLastId();
							} else {
								// A null list from Gson also ends paging.
								xlist.setPullLoadEnable(false);
							}
							xlist.stopLoadMore();
						}
					}, new NetConnection.FailCallback() {

						@Override
						public void onFail() {
							// Stops the load-more indicator on failure.
							xlist.stopLoadMore();
						}

						
					}, "start", start + "", "token", token, "symbol",
					gpInfo.getSymbol(), "type", CUR_TYPE);
		}

	}

}
