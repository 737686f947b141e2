/*
 * Shows a simulated stock-trading home screen with a header of account figures, lists of current
 * holdings and open orders, and three market index quotes. Each part is filled by its own network
 * request, whose success callback parses the JSON with Gson and writes into the views. setData
 * issues all four requests; it runs on create, on resume, on a broadcast and on pull-to-refresh.
 * Two polling threads started in onResume also call it. The views are bound in initView, so
 * initView must have run before onCreate's setData call. can_buy_money is shared state: the header
 * request sets it, and the buy button and the holdings adapter read it.
 */
package com.ixletro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.adapter.SimulateStockHomeAdapter1;
import com.ixletro.app.adapter.SimulateStockHomeAdapter2;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockIndex;
import com.ixletro.app.entity.UserStockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 模拟炒股--首页
 * 
 * 
 */
public class SimulateStockHome extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView iv_more;
	private ImageView title_icon;
	private Context context;
	private ImageView iv_back;
	private MyListView lv_now_entrust;
	private MyListView lv_now_hold;
	private TextView tv_net_value;//净值
	private TextView tv_total_income;//总收益率
	private TextView tv_rank;//排名
	private TextView tv_total_assets;//总资产
	private TextView tv_usable_money;//可用现金
	private TextView tv_day_win;//日赢利
	private XListView mListView;//list
	private TextView tv_buy;//买入、卖出
	private TextView tv_statistic;//操作统计
	private TextView tv_indext1,tv_indext2,tv_indext3;//大盘指数
	private TextView tv_index_name1,tv_index_name2,tv_index_name3;//大盘名字
	private TextView tv_index_change_num1,tv_index_change_num2,tv_index_change_num3;//涨跌点数
	private TextView tv_index_change_percent1,tv_index_change_percent2,tv_index_change_percent3;//涨跌百分比
	private TextView tv_now_entrust_position,tv_now_hold_position;//当前委托、当前持仓总数
	private TextView tv_now_market_value;//最新市值
	private LinearLayout ll_hold;
	protected static final String TAG = "SimulateStockHome";
	private SharedPreferencesUtil sp;
	private String token;
	private MyReceiver myReceiver;
	/**
	 * Null until a header request succeeds with code "1". The buy button refuses to open the buy
	 * screen while it is null. It is handed to the holdings adapter at the moment that list is
	 * built, so it is still null there if the holdings response arrives before the header
	 * response.
	 */
	private String can_buy_money;//可以购买的金额
    /**
     * Both list requests write this one field, so it holds whichever response was parsed last,
     * holdings or orders.
     */
    private List<StockHoldEntrustInfo> stockHoldEntrustInfos;
    private List<StockIndex> stockIndexInfos;
    private UserStockInfo userStockInfo;
    /**
     * Set by setUpdate and cleared in onPause. Both polling loops test it before each pass, so
     * after a pause a loop ends once its current sleep is over.
     */
    private volatile boolean flag;
    /**
     * Each setUpdate increments this and the threads it starts keep their own copy. For example, a
     * resume starts round 1, then a pause and another resume within 3 s set flag true again and
     * start round 2. The round-1 threads wake, see 1 != 2 and end instead of polling alongside the
     * round-2 threads.
     */
    private volatile int updateRound;//当前这一轮刷新线程
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setData();
		mListView.setAdapter(null);
	}

	@Override
	protected void onResume() {
		// Read again on every resume so that a token stored while this screen was in the
		// background is used by the requests that follow.
		token = sp.getString("token", null);
		// The 30 s thread calls setData on its first pass, and setData is also called on the next
		// line and in onCreate. A first launch therefore issues each request more than once.
		setUpdate();
		setData();
		mListView.setAdapter(null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		flag = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(myReceiver);
	}

	//开启子线程，定时刷新数据
	private void setUpdate() {
		flag = true;
		// Captured in a final local so the anonymous threads below can compare it with the live
		// counter.
		final int round = ++updateRound;
		new Thread(){
			@Override
			public void run() {
				// The indexes are requested every 3 s, ten times as often as the full refresh
				// below.
				while (flag && round == updateRound) {
					setDapanZhiShu();
					try {
						// An interrupt is only logged; the loop keeps running until flag or the
						// round changes.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
			
		}.start();
		new Thread() {
			@Override
			public void run() {
				while (flag && round == updateRound) {
					setData();
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}
	
	//网络请求获取数据。
	private void setData() {
		setHeaderDate();
		// The two list requests share setListData, and the path alone decides which list view the
		// response fills.
		setListData("https://www.stockapp.example/priapi1/gp_chicang");
		setListData("https://www.stockapp.example/priapi1/gp_get_active_orders");
		setDapanZhiShu();
	}
	// 初始化控件
	@Override
	public void initView() {
		setContentView(R.layout.activity_simulate_stock_home);
		//listview
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.activity_simulate_stock_home_header, null);
		// The whole dashboard layout is a non-selectable header of the XListView, so
		// pull-to-refresh works on the entire screen.
		mListView.addHeaderView(layout, null, false);
		context = this;
		//请求数据用到的token
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		token = sp.getString("token", null);
		//如果过token被清空，转到登陆界面，重新登陆获取数据。
		if (token == null) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		

		//注册广播接收者
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action makes the screen reload through setData.
		intentFilter.addAction("com.ixletro.app.update");
		registerReceiver(myReceiver, intentFilter);
		
		//绑定控件以及赋值点击事件
		iv_more = (ImageView) findViewById(R.id.iv_more);//右上角更多的图标
		title_icon = (ImageView) findViewById(R.id.title_icon);//中间的图标
		iv_back = (ImageView) findViewById(R.id.iv_back);//左上角返回图标
		lv_now_entrust = (MyListView) findViewById(R.id.lv_now_entrust);//当前委托
		lv_now_hold = (MyListView) findViewById(R.id.lv_now_hold);//当前持仓
		tv_net_value = (TextView) findViewById(R.id.tv_net_value);//净值
		tv_total_income = (TextView) findViewById(R.id.tv_total_income);//总收益率
		tv_rank = (TextView) findViewById(R.id.tv_rank);//排名
		tv_total_assets = (TextView) findViewById(R.id.tv_total_assets);//总资产
		tv_usable_money = (TextView) findViewById(R.id.tv_usable_money);//可用现金
		tv_day_win = (TextView) findViewById(R.id.tv_day_win);//日赢利
		tv_buy = (TextView) findViewById(R.id.tv_buy);//买入、卖出
		tv_statistic = (TextView) findViewById(R.id.tv_statistic);//操作统计
		tv_indext1 = (TextView) findViewById(R.id.tv_indext1);//大盘指数1
		tv_indext2 = (TextView) findViewById(R.id.tv_indext2);//大盘指数2
		tv_indext3 = (TextView) findViewById(R.id.tv_indext3);//大盘指数3
		tv_index_name1 = (TextView) findViewById(R.id.tv_index_name1);//大盘名字1
		tv_index_name2 = (TextView) findViewById(R.id.tv_index_name2);//大盘名字2
		tv_index_name3 = (TextView) findViewById(R.id.tv_index_name3);//大盘名字3
		tv_index_change_num1 = (TextView) findViewById(R.id.tv_index_change_num1);//大盘1涨跌点数
		tv_index_change_num2 = (TextView) findViewById(R.id.tv_index_change_num2);//大盘2涨跌点数
		tv_index_change_num3 = (TextView) findViewById(R.id.tv_index_change_num3);//大盘3涨跌点数
		tv_index_change_percent1 = (TextView) findViewById(R.id.tv_index_change_percent1);//大盘1涨跌百分比
		tv_index_change_percent2 = (TextView) findViewById(R.id.tv_index_change_percent2);//大盘2涨跌百分比
		tv_index_change_percent3 = (TextView) findViewById(R.id.tv_index_change_percent3);//大盘3涨跌百分比
		tv_now_entrust_position = (TextView) findViewById(R.id.tv_now_entrust_position);//当前委托总数
		tv_now_hold_position = (TextView) findViewById(R.id.tv_now_hold_position);//当前持仓总数
		tv_now_market_value = (TextView) findViewById(R.id.tv_now_market_value);//最新市值
		ll_hold = (LinearLayout) findViewById(R.id.ll_hold);
		
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_statistic.setOnClickListener(this);

	}
	//点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_more://右上角的图标
				PromptManager.showPopMore(iv_more,this);
				break;
			case R.id.iv_back://左上角的返回的图标
				finish();
				break;
			case R.id.tv_buy://买入、卖出
				// can_buy_money stays null until the header data has loaded, so tapping before
				// then shows the network toast.
				if (can_buy_money != null) {
					Intent it = new Intent(context,SimulatePanelBuyActivity.class);
					it.putExtra("can_buy_money", can_buy_money);
					startActivity(it);
				}else {
					Toast.makeText(context, "网络状态不佳，请连接网络", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.tv_statistic://操作统计
				Intent it = new Intent(context,WebActivity.class);
				// Opens the statistics page in WebActivity through the web_url extra.
				it.putExtra("web_url", "https://www.stockapp.example/priwap/gupiao_tongji/?");
				startActivity(it);
				break;

			default:
				break;
		}
	}
	//获取数据
	private void setListData(final String path) {
		new NetConnection(path, HttpMethod.GET,
			new NetConnection.SuccessCallback() {
				@Override
				public void onSuccess(String result) {
					LogUtil.i(TAG, result);
					try {
						final JSONObject obj = new JSONObject(result);
						// Only code "1" updates the screen. Any other code, or a network failure
						// (the empty onFail), leaves the old values in place. A JSON parse error
						// is only printed.
						if ("1".equals(obj.getString("code"))) {
							Gson gson = new Gson();
							String data = obj.getString("data");
							// A TypeToken is needed so that Gson builds a list of
							// StockHoldEntrustInfo rather than a list of generic maps.
							Type type = new TypeToken<ArrayList<StockHoldEntrustInfo>>(){}.getType();
							stockHoldEntrustInfos = gson.fromJson(data, type);
							LogUtil.i(TAG,"stockHoldEntrustInfos:"+stockHoldEntrustInfos);
							// The holdings path gets the holdings adapter and the market-value
							// summary. Every other path is treated as the open-orders list.
							if ("https://www.stockapp.example/priapi1/gp_chicang".equals(path)) {//显示当前持仓
								lv_now_hold.setAdapter(new SimulateStockHomeAdapter2(SimulateStockHome.this, stockHoldEntrustInfos,can_buy_money));
								if (stockHoldEntrustInfos != null && stockHoldEntrustInfos.size() > 0) {
									// Sums getCurrent_total of each holding as floats. For
									// example, "1200.5" and "300" give 1500.5, shown as
									// "最新市值1500.5", with "当前持仓(2)".
									float shizhi = 0;
									int size = stockHoldEntrustInfos.size();
									for (int i = 0; i < size; i++) {
										String s = stockHoldEntrustInfos.get(i).getCurrent_total();
										LogUtil.i(TAG, "当前市值："+s);
										float x = Float.parseFloat(s);
										shizhi = shizhi +x;
									}
									tv_now_market_value.setText("最新市值"+shizhi);
									tv_now_hold_position.setText("当前持仓("+size+")");

									ll_hold.setVisibility(View.VISIBLE);
								}else {
									// With no holdings, or a null list, the whole holdings block
									// is hidden rather than shown with zero values.
									ll_hold.setVisibility(View.GONE);
								}
								
							}else {//显示当前委托
								// The orders adapter gets the token, unlike the holdings adapter,
								// which gets can_buy_money.
								lv_now_entrust.setAdapter(new SimulateStockHomeAdapter1(SimulateStockHome.this, stockHoldEntrustInfos,token));
								if (stockHoldEntrustInfos != null && stockHoldEntrustInfos.size() > 0) {
									tv_now_entrust_position.setVisibility(View.VISIBLE);
									tv_now_entrust_position.setText("当前委托("+stockHoldEntrustInfos.size()+")");
								}else {
									// The order count label is hidden when there are no open
									// orders.
									tv_now_entrust_position.setVisibility(View.GONE);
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
			}, "token", token);
	}
	private void setHeaderDate() {
		//初始化heaer中的值
		final String path = "https://www.stockapp.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:"+path);
		// The POST carries only the token as a name/value pair, the same way the list requests
		// pass it.
		new NetConnection(path, HttpMethod.POST,//直接post，憋的参数，
				new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.i(TAG, result);
						try {
							final JSONObject obj = new JSONObject(result);
							if ("1".equals(obj.getString("code"))) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								// UserStockInfo is parsed from the data string, which is itself
								// JSON text taken out of the outer object.
								userStockInfo = gson.fromJson(data, UserStockInfo.class);
								LogUtil.i(TAG, "userStockInfo:"+userStockInfo);
								if (userStockInfo != null) {
									//初始化啊数据
									tv_net_value.setText(userStockInfo.getJingzhi());//净值
									tv_total_income.setText(userStockInfo.getZong_shouyi()+"%");//总收益率
									tv_rank.setText(userStockInfo.getZong_paiming());//排名
									tv_total_assets.setText(userStockInfo.getCurrent_total());//总资产
									tv_usable_money.setText(userStockInfo.getCan_use_cny());//可用资产
									tv_day_win.setText(userStockInfo.getRi_shouyi());//日赢利
									// Besides filling the header, this stores the available cash
									// that the buy button and the holdings adapter use.
									can_buy_money = userStockInfo.getCan_use_cny();
									tv_usable_money.setText(can_buy_money);//可用货币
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
				}, "token",token);
	}
	//大盘指数的网络请求方法
	private void setDapanZhiShu() {
		final String path = "https://www.stockapp.example/pubapi1/gupiao_zhishu";
		// No token pair is passed here, unlike the other requests.
		new NetConnection(path, HttpMethod.POST,
				new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.i(TAG, result);
						try {
							final JSONObject obj = new JSONObject(result);
							if ("1".equals(obj.getString("code"))) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								Type type = new TypeToken<ArrayList<StockIndex>>(){}.getType();
								stockIndexInfos = gson.fromJson(data, type);
								// At least three entries are required and only the first three are
								// shown, so a shorter list leaves the previous index values on
								// screen.
								if (stockIndexInfos != null && stockIndexInfos.size()>2) {
									//初始化啊数据
									tv_index_name1.setText(stockIndexInfos.get(0).getName());
									tv_index_name2.setText(stockIndexInfos.get(1).getName());
									tv_index_name3.setText(stockIndexInfos.get(2).getName());
									
									tv_indext1.setText(stockIndexInfos.get(0).getIndex());
									tv_indext2.setText(stockIndexInfos.get(1).getIndex());
									tv_indext3.setText(stockIndexInfos.get(2).getIndex());
									
									tv_index_change_num1.setText(stockIndexInfos.get(0).getChange_point());
									tv_index_change_num2.setText(stockIndexInfos.get(1).getChange_point());
									tv_index_change_num3.setText(stockIndexInfos.get(2).getChange_point());
									
									// getChange is shown with a "%" appended, and the same string
									// also picks the colors below.
									tv_index_change_percent1.setText(stockIndexInfos.get(0).getChange()+"%");
									tv_index_change_percent2.setText(stockIndexInfos.get(1).getChange()+"%");
									tv_index_change_percent3.setText(stockIndexInfos.get(2).getChange()+"%");
									
									// The color is picked by substring tests in this order:
									// contains "0.00" → gray, else contains "-" → green, else
									// title_background. Because the gray test comes first, "-0.00"
									// is gray, and so is any value such as "10.00" that contains
									// "0.00".
									if (stockIndexInfos.get(0).getChange().contains("0.00")) {
										tv_indext1.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_num1.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_percent1.setTextColor(getResources().getColor(R.color.gray_normal));
									}else if (stockIndexInfos.get(0).getChange().contains("-")) {
										tv_indext1.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_num1.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_percent1.setTextColor(getResources().getColor(R.color.normal_green));
									}else {
										tv_indext1.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_num1.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_percent1.setTextColor(getResources().getColor(R.color.title_background));
									}
									
									// Same color rule as for the first index.
									if (stockIndexInfos.get(1).getChange().contains("0.00")) {
										tv_indext2.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_num2.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_percent2.setTextColor(getResources().getColor(R.color.gray_normal));
									}else if (stockIndexInfos.get(1).getChange().contains("-")) {
										tv_indext2.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_num2.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_percent2.setTextColor(getResources().getColor(R.color.normal_green));
									}else {
										tv_indext2.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_num2.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_percent2.setTextColor(getResources().getColor(R.color.title_background));
									}
									
									// Same color rule as for the first index.
									if (stockIndexInfos.get(2).getChange().contains("0.00")) {
										tv_indext3.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_num3.setTextColor(getResources().getColor(R.color.gray_normal));
										tv_index_change_percent3.setTextColor(getResources().getColor(R.color.gray_normal));
									}else if (stockIndexInfos.get(2).getChange().contains("-")) {
										tv_indext3.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_num3.setTextColor(getResources().getColor(R.color.normal_green));
										tv_index_change_percent3.setTextColor(getResources().getColor(R.color.normal_green));
									}else {
										tv_indext3.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_num3.setTextColor(getResources().getColor(R.color.title_background));
										tv_index_change_percent3.setTextColor(getResources().getColor(R.color.title_background));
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
				});
	}
	//实现接口中规定的刷新方法
	@Override
	public void onRefresh() {
		// Repeats setData's four requests so that pull-to-refresh reloads the header, both lists
		// and the indexes.
		setHeaderDate();//重新请求刷新界面显示的值
		setListData("https://www.stockapp.example/priapi1/gp_chicang");
		setListData("https://www.stockapp.example/priapi1/gp_get_active_orders");
		setDapanZhiShu();
		// Called right after the requests are issued, not from their callbacks, so the refresh
		// indicator does not wait for the data.
		mListView.stopRefresh();//停止刷新
	}
	//实现接口中规定的加载更多方法
	@Override
	public void onLoadMore() {
		// Load-more is disabled in initView, and this only ends any load-more state.
		mListView.stopLoadMore();
	}
	/**
	 * Registered in initView for the update action and unregistered in onDestroy.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads all four parts of the screen whenever the update broadcast arrives.
			setData();//刷新数据
		}
		
	}
}
