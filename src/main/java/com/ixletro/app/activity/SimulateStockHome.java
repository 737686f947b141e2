/*
 * Runs a simulated-trading home screen that keeps fetching account figures, two lists of
 * StockHoldEntrustInfo records and three market index quotes, and writes them into header views
 * and two nested lists. A main-thread Handler drives two self-reposting Runnables, one for the
 * index quotes and one for setData. onResume starts both and onPause removes them. setData,
 * pull-to-refresh and an update broadcast all reach the same request methods, which parse a JSON
 * reply whose "code" of "1" marks usable data. The can_buy_money value from the account reply is
 * shared with the hold-list adapter and the buy button, so it stays null until one account reply
 * has arrived.
 */
package com.ixletro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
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

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateStockHome extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener{
	protected static final String TAG = "SimulateStockHome";
	private ImageView iv_more,title_icon,iv_back;
	private MyListView lv_now_entrust,lv_now_hold;
	private MyReceiver myReceiver;
	private TextView tv_net_value,tv_total_income,tv_rank,tv_total_assets,tv_usable_money,tv_day_win,tv_buy,tv_statistic,
			 tv_indext1,tv_indext2,tv_indext3,tv_index_name1,tv_index_name2,tv_index_name3,tv_index_change_num1,tv_index_change_num2,
		 tv_index_change_num3,tv_index_change_percent1,tv_index_change_percent2,tv_index_change_percent3,tv_now_entrust_position,
		 tv_now_hold_position;
	private LinearLayout ll_hold;
	private XListView mListView;
	/**
	 * Last parsed account reply, replaced on each successful header request.
	 */
	private UserStockInfo userStockInfo;
	/**
	 * Shared by both list requests: whichever reply is parsed last overwrites it, and each
	 * callback reads it right after assigning it.
	 */
	private List<StockHoldEntrustInfo> stockHoldEntrustInfos;
	/**
	 * can_buy_money is null until a header reply with code "1" arrives; token is read from
	 * preferences in initView and again in each onResume, and is sent with every account and list
	 * request.
	 */
	private String can_buy_money,token;
	private TextView tv_now_market_value;
	private SharedPreferencesUtil sp;
	/**
	 * Filled only by the index request; only its first three entries are ever displayed.
	 */
	private List<StockIndex>stockIndexInfos;
	private Context context;
	//定时刷新数据
	private Runnable runnableZhiShu = new Runnable() {
		@Override
		public void run() {
			setDapanZhiShu();
			// Reposts itself after each run, so once started it repeats until removeCallbacks
			// stops it; the 3500 ms delay starts after setDapanZhiShu returns.
			handler.postDelayed(this, 3500);
		}
	};
	private Runnable runnableData = new Runnable() {
		@Override
		public void run() {
			setData();
			// Same self-reposting pattern at 30000 ms for the account and list data.
			handler.postDelayed(this, 30000);
		}
	};
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so both Runnables run there.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mListView is assigned in initView, so this line needs initView to have run during the
		// superclass onCreate; clearing the adapter leaves the list with no rows beyond its header
		// views.
		mListView.setAdapter(null);
	}

	@Override
	protected void onResume() {
		// Re-read because the stored token can change while this screen is paused; the requests
		// posted below use the new value.
		token = sp.getString("token", null);
		// Removing first keeps exactly one repeating chain per Runnable; without it every resume
		// would start another chain and multiply the request rate. Posting with zero delay runs
		// both on the next main-loop turn instead of after a full interval.
		handler.removeCallbacks(runnableData);
		handler.removeCallbacks(runnableZhiShu);
		handler.postDelayed(runnableData, 0);
		handler.postDelayed(runnableZhiShu, 0);
		mListView.setAdapter(null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both chains so no timed requests are issued while the screen is paused; onResume
		// restarts them.
		handler.removeCallbacks(runnableData);
		handler.removeCallbacks(runnableZhiShu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView, which runs even when the missing-token
		// branch finishes the activity.
		unregisterReceiver(myReceiver);
	}

	/**
	 * Issues three independent requests whose replies can arrive in any order; the hold list hands
	 * its adapter can_buy_money as it stands when that reply is handled, which may come from an
	 * earlier round or be null on the first.
	 */
	private void setData(){
		setHeaderDate();
		setListData("http://www.stock-sim.example/priapi1/gp_chicang");
		setListData("http://www.stock-sim.example/priapi1/gp_get_active_orders");
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_simulate_stock_home);
		mListView = (XListView)findViewById(R.id.list);
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled, which is why onLoadMore just closes the footer state.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_simulate_stock_home_header, null);
		// Passing false makes the header row non-selectable.
		mListView.addHeaderView(contentView, null, false);
		context = this;
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		token = sp.getString("token", null);
		// finish() does not return from this method, so after LoginActivity is started the
		// receiver registration and view lookups below still run.
		if(token == null){
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		//实例化广播接收器
		myReceiver = new MyReceiver();
		//实例化意图过滤器
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action triggers setData at once, independent of the 30-second
		// timer, whose schedule is not reset.
		filter.addAction("com.ixletro.app.update");
		//注册广播接收器
		registerReceiver(myReceiver, filter);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		title_icon = (ImageView) findViewById(R.id.title_icon);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_now_entrust = (MyListView) findViewById(R.id.lv_now_entrust);
		lv_now_hold = (MyListView) findViewById(R.id.lv_now_hold);
		tv_net_value  = (TextView) findViewById(R.id.tv_net_value);
		tv_total_income = (TextView) findViewById(R.id.tv_total_income);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_total_assets = (TextView) findViewById(R.id.tv_total_assets);
		tv_usable_money = (TextView) findViewById(R.id.tv_usable_money);
		tv_day_win = (TextView) findViewById(R.id.tv_day_win);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_statistic = (TextView) findViewById(R.id.tv_statistic);
		tv_indext1 = (TextView) findViewById(R.id.tv_indext1);
		tv_indext2 = (TextView) findViewById(R.id.tv_indext2);
		tv_indext3 = (TextView) findViewById(R.id.tv_indext3);
		tv_index_name1 = (TextView) findViewById(R.id.tv_index_name1);
		tv_index_name2 = (TextView) findViewById(R.id.tv_index_name2);
		tv_index_name3 = (TextView) findViewById(R.id.tv_index_name3);
		tv_index_change_num1 = (TextView) findViewById(R.id.tv_index_change_num1);
		tv_index_change_num2 = (TextView) findViewById(R.id.tv_index_change_num2);
		tv_index_change_num3 = (TextView) findViewById(R.id.tv_index_change_num3);
		tv_index_change_percent1 = (TextView) findViewById(R.id.tv_index_change_percent1);
		tv_index_change_percent2 = (TextView) findViewById(R.id.tv_index_change_percent2);
		tv_index_change_percent3 = (TextView) findViewById(R.id.tv_index_change_percent3);
		tv_now_entrust_position = (TextView) findViewById(R.id.tv_now_entrust_position);
		tv_now_hold_position  = (TextView) findViewById(R.id.tv_now_hold_position);
		tv_now_market_value  = (TextView) findViewById(R.id.tv_now_market_value);
		ll_hold = (LinearLayout) findViewById(R.id.ll_hold);
		// Only these four views get click handling; onClick dispatches on their ids.
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_statistic.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			PromptManager.showPopMore(iv_more, this);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_buy://去买入
			// can_buy_money is non-null only after a successful account reply, so until then the
			// button shows a toast instead of opening the buy screen, which receives the amount
			// under the "can_buy_money" extra.
			if(can_buy_money != null){
				Intent i1 = new Intent(context,SimulatePanelBuyActivity.class);
				i1.putExtra("can_buy_money", can_buy_money);
				startActivity(i1);
			}else {
				Toast.makeText(context,"网络状态不佳，请连接网络",Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.tv_statistic://去统计
			Intent i0 = new Intent(context,WebActivity.class);
			i0.putExtra("web_url", "http://www.stock-sim.example/priwap/gupiao_tongji/?");
			startActivity(i0);
			break;
		default:
			break;
		}
	}

	//接收广播更新数据
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs the same three requests as the timed data refresh; the index quotes are not
			// refreshed here.
			setData();
		}

	}
	/**
	 * path both selects the endpoint and picks which list the reply fills: an exact match with the
	 * first constant fills lv_now_hold, and any other path fills lv_now_entrust. The reply must be
	 * JSON with "code" and a "data" array; codes other than "1" leave both lists untouched, and
	 * the fail callback does nothing.
	 */
	private void setListData(String path){
		NetConnection.getInstance().requestData(path, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						 // The anonymous TypeToken subclass captures the generic ArrayList of
						 // StockHoldEntrustInfo type, which Gson needs to build typed elements
						 // from the array.
						 Type listType = new TypeToken <ArrayList <StockHoldEntrustInfo>>(){}.getType();
						stockHoldEntrustInfos = gson.fromJson(data,listType);
						LogUtil.i(TAG, "stockHoldEntrustInfos:"+stockHoldEntrustInfos);
						if("http://www.stock-sim.example/priapi1/gp_chicang".equals(path)){
							// The adapter is replaced on every successful reply, even when the
							// parsed list is null or empty.
							lv_now_hold.setAdapter(new SimulateStockHomeAdapter2(SimulateStockHome.this,stockHoldEntrustInfos,can_buy_money));
							if(stockHoldEntrustInfos != null && stockHoldEntrustInfos.size()>0){
								float shizhi = 0;
								int size = stockHoldEntrustInfos.size();
								// Sums each record's getCurrent_total as a float, so every value
								// must parse as a number. Example: "1200.50" and "300" give
								// 1500.5, shown after the label text.
								for(int i=0;i<size;i++){
									String f = stockHoldEntrustInfos.get(i).getCurrent_total();
									LogUtil.i(TAG, "当前市值："+f);
									shizhi = shizhi+Float.parseFloat(f);
								}
								tv_now_market_value.setText("最新市值"+shizhi);
								tv_now_hold_position.setText("当前持仓("+size+")");
								ll_hold.setVisibility(View.VISIBLE);
							}else {
								// With no holdings the whole block is hidden rather than showing a
								// zero count.
								ll_hold.setVisibility(View.GONE);
							}
						}else {
							// The entrust adapter receives the token instead of the money value
							// the hold adapter gets.
							lv_now_entrust.setAdapter(new SimulateStockHomeAdapter1(SimulateStockHome.this,stockHoldEntrustInfos,token));
							if(stockHoldEntrustInfos != null && stockHoldEntrustInfos.size()>0){
								tv_now_entrust_position.setVisibility(View.VISIBLE);
								tv_now_entrust_position.setText("当前委托("+stockHoldEntrustInfos.size()+")");
							}else {
								// An empty or null entrust list hides the count label; the list
								// itself keeps its new, empty adapter.
								tv_now_entrust_position.setVisibility(View.GONE);
							}
						}
					}			
				}catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				
			}
		}, "token",token);
	}
	
	/**
	 * Sends the token by POST; on code "1" it copies the account figures into the header and
	 * stores can_buy_money, which the buy button and the hold-list adapter read. Any exception
	 * while parsing or displaying is caught and only printed, so the previous values stay on
	 * screen.
	 */
	private void setHeaderDate(){
		String path = "http://www.stock-sim.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:"+path);
		NetConnection.getInstance().requestData(path, HttpMethod.POST, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, "result---------->+"+result);
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						userStockInfo = gson.fromJson(data,UserStockInfo.class);
						LogUtil.i(TAG, "userStockInfo:"+userStockInfo.toString());
						if(userStockInfo != null){
							tv_net_value.setText(userStockInfo.getJingzhi());
							// The returned value is shown with a percent sign appended.
							tv_total_income.setText(userStockInfo.getZong_shouyi()+"%");
							tv_rank.setText(userStockInfo.getZong_paiming());
							tv_total_assets.setText(userStockInfo.getCurrent_total());
							tv_usable_money.setText(userStockInfo.getCan_use_cny());
							tv_day_win.setText(userStockInfo.getRi_shouyi());
							// The only place can_buy_money is assigned.
							can_buy_money = userStockInfo.getCan_use_cny();
							tv_usable_money.setText(can_buy_money);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		}, "token",token);
	}

	/**
	 * Sends no token, unlike the account and list requests; runnableZhiShu calls it every 3500 ms
	 * while the screen is resumed.
	 */
	private void setDapanZhiShu(){
		NetConnection.getInstance().requestData("http://www.stock-sim.example/pubapi1/gupiao_zhishu", HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, "result---------->"+result+"         url:http://www.stock-sim.example/pubapi1/gupiao_zhishu?myclient=android&myversion=android");
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						Type listType = new TypeToken <ArrayList <StockIndex>>(){}.getType();
						stockIndexInfos = gson.fromJson(data,listType);
						// Needs at least three entries; fewer leaves all twelve index views
						// unchanged, and entries after the third are ignored.
						if(stockIndexInfos != null &&stockIndexInfos.size()>2){
							tv_index_name1.setText(stockIndexInfos.get(0).getName());
							tv_index_name2.setText(stockIndexInfos.get(1).getName());
							tv_index_name3.setText(stockIndexInfos.get(2).getName());
							tv_indext1.setText(stockIndexInfos.get(0).getIndex());
							tv_indext2.setText(stockIndexInfos.get(1).getIndex());
							tv_indext3.setText(stockIndexInfos.get(2).getIndex());
							tv_index_change_num1.setText(stockIndexInfos.get(0).getChange_point());
							tv_index_change_num2.setText(stockIndexInfos.get(1).getChange_point());
							tv_index_change_num3.setText(stockIndexInfos.get(2).getChange_point());
							tv_index_change_percent1.setText(stockIndexInfos.get(0).getChange()+"%");
							tv_index_change_percent2.setText(stockIndexInfos.get(1).getChange()+"%");
							tv_index_change_percent3.setText(stockIndexInfos.get(2).getChange()+"%");
							//index1
							if(stockIndexInfos.get(0).getChange().contains("0.00")){
								tv_indext1.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_num1.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_percent1.setTextColor(getResources().getColor(R.color.gray_normal));
							}else if(stockIndexInfos.get(0).getChange().contains("-")){
								tv_indext1.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_num1.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_percent1.setTextColor(getResources().getColor(R.color.normal_green));
							}else{
								tv_indext1.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_num1.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_percent1.setTextColor(getResources().getColor(R.color.title_background));
							}
							//index2
							if(stockIndexInfos.get(1).getChange().contains("0.00")){
								tv_indext2.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_num2.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_percent2.setTextColor(getResources().getColor(R.color.gray_normal));
							}else if(stockIndexInfos.get(1).getChange().contains("-")){
								tv_indext2.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_num2.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_percent2.setTextColor(getResources().getColor(R.color.normal_green));
							}else{
								tv_indext2.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_num2.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_percent2.setTextColor(getResources().getColor(R.color.title_background));
							}
							//index3
							if(stockIndexInfos.get(2).getChange().contains("0.00")){
								tv_indext3.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_num3.setTextColor(getResources().getColor(R.color.gray_normal));
								tv_index_change_percent3.setTextColor(getResources().getColor(R.color.gray_normal));
							}else if(stockIndexInfos.get(2).getChange().contains("-")){
								tv_indext3.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_num3.setTextColor(getResources().getColor(R.color.normal_green));
								tv_index_change_percent3.setTextColor(getResources().getColor(R.color.normal_green));
							}else{
								tv_indext3.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_num3.setTextColor(getResources().getColor(R.color.title_background));
								tv_index_change_percent3.setTextColor(getResources().getColor(R.color.title_background));
							}
						}
					}else if("-2".equals(obj.getString("code"))){
						PromptManager.showLoginHintDialog(SimulateStockHome.this,false);
					}
				}catch (JSONException e) {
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
	public void onRefresh() {
		// Unlike setData, a pull also refreshes the index quotes.
		setHeaderDate();
		setListData("http://www.stock-sim.example/priapi1/gp_chicang");
		setListData("http://www.stock-sim.example/priapi1/gp_get_active_orders");
		setDapanZhiShu();
		// Called as soon as the four requests have been issued, not from any of their callbacks.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Pull-to-load is disabled in initView, so this only resets the footer state.
		mListView.stopLoadMore();
	}
}
