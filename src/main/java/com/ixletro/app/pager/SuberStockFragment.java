/*
 * Shows a simulated stock-trading home screen inside a pull-to-refresh list: a header with the
 * user's account figures, three market index tiles, a list of current holdings and a list of open
 * orders. Four network requests feed it (user info, holdings, active orders, indexes). Each goes
 * through NetConnection with a success callback that parses a JSON envelope, requires "code" to be
 * "1", and binds the "data" field into views. setData fires all four requests, and is triggered on
 * view creation while visible, on becoming visible, on an "com.ixletro.app.update" broadcast, and
 * by pull-to-refresh. While the fragment is visible, setUpdate runs two polling threads, which
 * stop when flag is cleared or a newer generation starts.
 */
package com.ixletro.app.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.SimulatePanelBuyActivity;
import com.ixletro.app.WebActivity;
import com.ixletro.app.adapter.SimulateStockHomeAdapter1;
import com.ixletro.app.adapter.SimulateStockHomeAdapter2;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockIndex;
import com.ixletro.app.entity.UserStockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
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
 * 订阅股票
 * @ClassName SuberStockFragment
 *
 */
public class SuberStockFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener{

	/**
	 * Log tag shared by every LogUtil call in this class.
	 */
	protected static final String TAG = "SimulateStockHome";
	private MyListView lv_now_entrust, lv_now_hold;
	//header
	private TextView tv_net_value, tv_total_income, tv_rank, tv_total_assets, tv_usable_money, tv_day_win, tv_buy, tv_statistic;
	private TextView tv_indext1, tv_indext2, tv_indext3, tv_index_name1, tv_index_name2, tv_index_name3, 
	tv_index_change_num1, tv_index_change_num2, tv_index_change_num3, tv_index_change_percent1, tv_index_change_percent2, tv_index_change_percent3;
	private TextView tv_now_entrust_position, tv_now_hold_position, tv_now_market_value;
	private LinearLayout ll_hold;
	private UserStockInfo userStockInfo;
	private List<StockHoldEntrustInfo> stockHoldEntrustInfos;
	private List<StockIndex> stockIndexInfos;
	private SharedPreferencesUtil sp;
	private Context context;
	/**
	 * token is read from shared preferences under "token" and sent with the user-info, holdings
	 * and orders requests; can_buy_money stays null until a user-info response succeeds, and the
	 * buy button checks it.
	 */
	private String token, can_buy_money;
	private MyReceiver myReceiver;
	private XListView mListView;
	/**
	 * Polling loops run only while this is true; it is cleared on destroy and when the fragment is
	 * hidden, and is volatile so the polling threads see writes made on the main thread.
	 */
	private volatile boolean flag;
	/**
	 * Each setUpdate call increments this, and each loop exits once its captured value differs.
	 * Example: two setUpdate calls give the first pair gen 1 and the second gen 2, so the first
	 * pair stops at its next check, after up to 3 or 30 seconds of sleep.
	 */
	private volatile int updateGen;
	/**
	 * Root of the inflated layout; initView looks up every widget through it.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity's layout and hides its title bar, since this screen is shown inside
		// a pager.
		view = View.inflate(getActivity(), R.layout.activity_simulate_stock_home, null);
		view.findViewById(R.id.title).setVisibility(View.GONE);
		mListView = (XListView) view.findViewById(R.id.list);
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled, so onLoadMore is reached only to stop the footer.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		  
		LayoutInflater inflater2=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View headerView=inflater2.inflate(R.layout.activity_simulate_stock_home_header, null);
		// The header carrying the account and index widgets is added as a non-selectable row above
		// the list content.
		mListView.addHeaderView(headerView, null, false);
		
		context = getActivity();
		sp = SharedPreferencesUtil.getSharedPreferences(context);
		token = sp.getString("token", null);
		// A receiver left from an earlier creation of this view is unregistered first, so the same
		// fragment never holds two registrations.
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
		}
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixletro.app.update");
		getActivity().registerReceiver(myReceiver, filter);
		
		initView();
		// Leaves the list with no data adapter, so only the added header row is shown.
		mListView.setAdapter(null);
		// Loading and polling start here only when the fragment is already visible; otherwise
		// setUserVisibleHint(true) starts them later, once sp has been set.
		if (getUserVisibleHint()) {
			setData();
			setUpdate();
		}
		return view;
	}
	
	/**
	 * Starts two background loops sharing one generation number: one refreshes only the indexes
	 * every 3 seconds, the other reruns the full setData every 30 seconds. Calling it again
	 * retires the previous pair.
	 */
	private void setUpdate() {
		flag = true;
		final int gen = ++updateGen;
		new Thread(){
			@Override
			public void run() {
				// Both conditions are checked once per cycle, so a loop stops only after finishing
				// its current sleep.
				while (flag && gen == updateGen) {
					setDapanZhiShu();
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
		
		new Thread(){
			@Override
			public void run() {
				while (flag && gen == updateGen) {
					setData();
					try {
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Sends the four requests without waiting for each other; responses may arrive in any order,
	 * and each binds only its own views.
	 */
	private void setData() {
		setHeaderDate();
		setListData("https://www.stockapp.example/priapi1/gp_chicang");
		setListData("https://www.stockapp.example/priapi1/gp_get_active_orders");
		setDapanZhiShu();
	}

	/**
	 * 方法名称    initView
	 * 方法描述    初始化控件
	 */
	private void initView() {
		
		Intent intent = getActivity().getIntent();
		
		//listview
		lv_now_entrust = (MyListView) view.findViewById(R.id.lv_now_entrust);
		lv_now_hold = (MyListView) view.findViewById(R.id.lv_now_hold);
		
		//header
		tv_net_value = (TextView) view.findViewById(R.id.tv_net_value);
		tv_total_income = (TextView) view.findViewById(R.id.tv_total_income);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		tv_total_assets = (TextView) view.findViewById(R.id.tv_total_assets);
		tv_usable_money = (TextView) view.findViewById(R.id.tv_usable_money);
		tv_day_win = (TextView) view.findViewById(R.id.tv_day_win);
		tv_buy = (TextView) view.findViewById(R.id.tv_buy);
		tv_statistic = (TextView) view.findViewById(R.id.tv_statistic);
		
		tv_indext1 = (TextView) view.findViewById(R.id.tv_indext1);
		tv_indext2 = (TextView) view.findViewById(R.id.tv_indext2);
		tv_indext3 = (TextView) view.findViewById(R.id.tv_indext3);
		
		tv_index_name1 = (TextView) view.findViewById(R.id.tv_index_name1);
		tv_index_name2 = (TextView) view.findViewById(R.id.tv_index_name2);
		tv_index_name3 = (TextView) view.findViewById(R.id.tv_index_name3);
		
		tv_index_change_num1 = (TextView) view.findViewById(R.id.tv_index_change_num1);
		tv_index_change_num2 = (TextView) view.findViewById(R.id.tv_index_change_num2);
		tv_index_change_num3 = (TextView) view.findViewById(R.id.tv_index_change_num3);
		
		tv_index_change_percent1 = (TextView) view.findViewById(R.id.tv_index_change_percent1);
		tv_index_change_percent2 = (TextView) view.findViewById(R.id.tv_index_change_percent2);
		tv_index_change_percent3 = (TextView) view.findViewById(R.id.tv_index_change_percent3);
		
		tv_now_entrust_position = (TextView) view.findViewById(R.id.tv_now_entrust_position);
		tv_now_hold_position = (TextView) view.findViewById(R.id.tv_now_hold_position);
		
		tv_now_market_value = (TextView) view.findViewById(R.id.tv_now_market_value);
		
		ll_hold = (LinearLayout) view.findViewById(R.id.ll_hold);
		
		tv_buy.setOnClickListener(this);
		tv_statistic.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		token = sp.getString("token", null);
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_buy:
			// can_buy_money is null until user info has loaded, so a press before that shows a
			// network toast instead of opening the buy screen.
			if (can_buy_money != null) {
				intent = new Intent(context, SimulatePanelBuyActivity.class);
				intent.putExtra("can_buy_money", can_buy_money);
				startActivity(intent);
			}else {
				Toast.makeText(context, "网络状态不佳，请连接网络", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.tv_statistic:
			intent = new Intent(context, WebActivity.class);
			// Opens the statistics page in WebActivity through the "web_url" extra.
			intent.putExtra("web_url", "https://www.stockapp.example/priwap/gupiao_tongji/?");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * One parser serves both the holdings and active-orders endpoints; the path decides which list
	 * and labels are updated. Both responses write the same stockHoldEntrustInfos field, so it
	 * holds whichever arrived last.
	 */
	private void setListData(final String path) {
		new NetConnection(path, HttpMethod.GET, new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						Gson gson = new Gson();
						String data = obj.getString("data");
						Type listType = new TypeToken<ArrayList<StockHoldEntrustInfo>>() {
						}.getType();
						stockHoldEntrustInfos = gson.fromJson(data, listType);
						LogUtil.i(TAG, "stockHoldEntrustInfos:"+stockHoldEntrustInfos);
						// Only an exact match with the holdings URL picks the holdings branch; any
						// other path is treated as the orders list.
						if ("https://www.stockapp.example/priapi1/gp_chicang".equals(path)) {//当前持仓
							// The adapter is replaced before the size check, so the list reflects
							// the latest response even when it is empty.
							lv_now_hold.setAdapter(new SimulateStockHomeAdapter2(context, stockHoldEntrustInfos, can_buy_money));
							if (stockHoldEntrustInfos != null && stockHoldEntrustInfos.size() > 0) {//当前持仓数据
								float shizhi = 0;
								int size = stockHoldEntrustInfos.size();
								for (int i = 0; i < size; i++) {
									String current_total = stockHoldEntrustInfos.get(i).getCurrent_total();
									LogUtil.i(TAG, "当前市值："+current_total);
									// Every current_total must parse as a float. Example:
									// "1200.50" and "800" sum to 2000.5, shown as "最新市值2000.5"
									// with "当前持仓(2)".
									shizhi += Float.parseFloat(current_total);
								}
								tv_now_market_value.setText("最新市值"+shizhi);
								tv_now_hold_position.setText("当前持仓("+size+")");
								ll_hold.setVisibility(View.VISIBLE);
							}else {//没有持仓时隐藏整个持仓布局
								// With no holdings the whole holdings block is hidden instead of
								// showing an empty list.
								ll_hold.setVisibility(View.GONE);
							}
						}else {//当前委托
							// The orders adapter receives the token, while the holdings adapter
							// above receives can_buy_money.
							lv_now_entrust.setAdapter(new SimulateStockHomeAdapter1(context, stockHoldEntrustInfos, token));
							if (stockHoldEntrustInfos != null && stockHoldEntrustInfos.size() > 0) {
								tv_now_entrust_position.setVisibility(View.VISIBLE);
								tv_now_entrust_position.setText("当前委托("+stockHoldEntrustInfos.size()+")");
							}else {//隐藏
								tv_now_entrust_position.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		},"token",token);
	}

	/**
	 * 方法名称    setHeaderDate
	 * 方法描述    统计排行的数据绑定
	 */
	private void setHeaderDate() {
		// Fetches the account summary by POST with the token; the same response also supplies the
		// money available for buying.
		String path = "https://www.stockapp.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:"+path);
		new NetConnection(path, HttpMethod.POST, new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						Gson gson = new Gson();
						String data = obj.getString("data");
						userStockInfo = gson.fromJson(data, UserStockInfo.class);
						LogUtil.i(TAG, "userStockInfo:"+userStockInfo);
						// Only the views are updated when the data parses to an object; a missing
						// or null "data" leaves them as they were.
						if (userStockInfo != null) {
							tv_net_value.setText(userStockInfo.getJingzhi());//净值
							tv_total_income.setText(userStockInfo.getZong_shouyi()+"%");//总收益
							tv_rank.setText(userStockInfo.getZong_paiming());//排名
							tv_total_assets.setText(userStockInfo.getCurrent_total());//总资产
							tv_usable_money.setText(userStockInfo.getCan_use_cny());//可用资金
							tv_day_win.setText(userStockInfo.getRi_shouyi());//当日盈利
							// Stored for the buy button, which passes it to the buy screen as
							// "can_buy_money".
							can_buy_money = userStockInfo.getCan_use_cny();
							tv_usable_money.setText(can_buy_money);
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
	
	/**
	 * Fetches market indexes from the public endpoint, without the token; this is also the call
	 * the 3-second loop repeats.
	 */
	private void setDapanZhiShu() {
		new NetConnection("https://www.stockapp.example/pubapi1/gupiao_zhishu", HttpMethod.POST, new NetConnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						Gson gson = new Gson();
						String data = obj.getString("data");
						Type listType = new TypeToken<ArrayList<StockIndex>>() {
						}.getType();
						stockIndexInfos = gson.fromJson(data, listType);
						// Needs at least three entries, and only the first three are shown; fewer
						// leaves all three tiles unchanged.
						if (stockIndexInfos != null && stockIndexInfos.size()>2 ) {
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
							
							//根据相应的指数设置颜色
							if (stockIndexInfos.get(0).getChange().contains("0.00")) {
								tv_indext1.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_num1.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_percent1.setTextColor(context.getResources().getColor(R.color.gray_normal));
							}else if (stockIndexInfos.get(0).getChange().contains("-")) {
								tv_indext1.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_num1.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_percent1.setTextColor(context.getResources().getColor(R.color.normal_green));
							}else {
								tv_indext1.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_num1.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_percent1.setTextColor(context.getResources().getColor(R.color.title_background));
							}
							
							// Same colour rule for the second tile.
							if (stockIndexInfos.get(1).getChange().contains("0.00")) {
								tv_indext2.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_num2.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_percent2.setTextColor(context.getResources().getColor(R.color.gray_normal));
							}else if (stockIndexInfos.get(1).getChange().contains("-")) {
								tv_indext2.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_num2.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_percent2.setTextColor(context.getResources().getColor(R.color.normal_green));
							}else {
								tv_indext2.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_num2.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_percent2.setTextColor(context.getResources().getColor(R.color.title_background));
							}
							
							// Same colour rule for the third tile.
							if (stockIndexInfos.get(2).getChange().contains("0.00")) {
								tv_indext3.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_num3.setTextColor(context.getResources().getColor(R.color.gray_normal));
								tv_index_change_percent3.setTextColor(context.getResources().getColor(R.color.gray_normal));
							}else if (stockIndexInfos.get(2).getChange().contains("-")) {
								tv_indext3.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_num3.setTextColor(context.getResources().getColor(R.color.normal_green));
								tv_index_change_percent3.setTextColor(context.getResources().getColor(R.color.normal_green));
							}else {
								tv_indext3.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_num3.setTextColor(context.getResources().getColor(R.color.title_background));
								tv_index_change_percent3.setTextColor(context.getResources().getColor(R.color.title_background));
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

	/**
	 * Any broadcast with the registered action reloads all four data sources, whether or not the
	 * fragment is visible.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setData();
		}
	}

	/**
	 * Fires the same four requests as setData, then stops the refresh indicator at once instead of
	 * waiting for the responses.
	 */
	@Override
	public void onRefresh() {
		setHeaderDate();
		setListData("https://www.stockapp.example/priapi1/gp_chicang");
		setListData("https://www.stockapp.example/priapi1/gp_get_active_orders");
		setDapanZhiShu();
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Pull-load is disabled in onCreateView, so there is nothing to load here.
		mListView.stopLoadMore();
	}
	
	@Override
	public void onDestroy() {
		// Clearing flag ends both polling loops at their next check, and the receiver registered
		// in onCreateView is released.
		flag = false;
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.i("onCreateNum", "isVisibleToUser:  " + isVisibleToUser);
		 if(isVisibleToUser && sp != null) {
			 token = sp.getString("token", null);
			 setData();
			 setUpdate();
		 }else {
			 flag = false;
		 }
		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
