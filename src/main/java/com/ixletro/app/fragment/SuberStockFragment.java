/*
 * Shows a simulated stock-trading home screen: a header with the user's account figures, lists of
 * current holdings and open orders, and three market indices, all fetched over HTTP and parsed
 * with org.json and Gson. onCreateView inflates the layout once and registers a broadcast
 * receiver. Becoming visible rereads the token, loads everything through setData and starts a
 * polling thread, which runs until flag is cleared or the thread is replaced. Pull-to-refresh and
 * the update broadcast run the same loads. Each response callback writes into shared fields, and
 * can_buy_money, filled by the header response, gates the buy button and is passed to the holdings
 * adapter.
 */
package com.ixletro.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.SimulatePanelBuyActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.SimulateStockHomeAdapter1;
import com.ixletro.app.adapter.SimulateStockHomeAdapter2;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockIndex;
import com.ixletro.app.entity.UserStockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易模拟炒股
 */
public class SuberStockFragment extends BaseFragment implements XListView.IXListViewListener,
        View.OnClickListener {

	/**
	 * Log tag used by every LogUtil call in this class except the one in the receiver and the one
	 * in setUserVisibleHint.
	 */
	protected static final String TAG = "SimulateStockHome";

	// view
	private MyListView lv_now_entrust;
	/**
	 * Nested lists filled by setListData: the hold list from the gp_chicang path, the entrust list
	 * from the active-orders path.
	 */
	private MyListView lv_now_hold;
	private TextView tv_net_value;// 净值
	private TextView tv_total_income;// 总收入
	private TextView tv_rank;// 排名
	private TextView tv_total_assets;// 总资产
	private TextView tv_usable_money;// 可用资金
	private TextView tv_day_win;// 日收益
	private TextView tv_buy;// 买入
	private TextView tv_statistic;// 统计
	private TextView tv_indext1, tv_indext2, tv_indext3;// 指数
	private TextView tv_index_change_num1, tv_index_change_num2,
			tv_index_change_num3;// 改变的点数
	private TextView tv_index_change_percent1, tv_index_change_percent2,
			tv_index_change_percent3;// 改变百分比
	private TextView tv_index_name1, tv_index_name2, tv_index_name3;// 指数名称
	private TextView tv_now_entrust_position, tv_now_hold_position;// 当前委托，当前持仓
	private TextView tv_now_market_value;// 最新市值
	/**
	 * Container for the holdings count, market value and list, shown only when the holdings
	 * response has at least one entry.
	 */
	private LinearLayout ll_hold;

	// data
	private List<StockHoldEntrustInfo> stockHoldEntrustInfos;// 当前持仓和委托信息（共用
																// 一个结构，用调用的接口来区分其类型）
	private UserStockInfo userStockInfo;// 交易模拟炒股首页头部个人信息
	/**
	 * Index list from the latest index response; only its first three entries are displayed, and
	 * only when it has at least three.
	 */
	private List<StockIndex> stockIndexInfos;// 大盘指数

	// xlistView
	private XListView mListView;

	// 广播接收者
	private MyReceiver stockReceiver;
	private IntentFilter filter;

	/**
	 * Read by the polling thread on every loop pass and written from the lifecycle callbacks;
	 * volatile makes a write on one thread visible to the other without locking.
	 */
	private volatile boolean flag;// 控制刷新的线程
	/**
	 * Identity of the one polling thread allowed to keep running: a thread that no longer equals
	 * this field leaves its loop, so replacing or nulling the field stops the old thread.
	 */
	private volatile Thread updateThread;// 当前的刷新线程
	/**
	 * Available cash text from the last successful header response; it stays null until then, and
	 * onClick refuses to open the buy screen while it is null.
	 */
	private String can_buy_money;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation, receiver registration and view lookup happen only while the view is null, so
		// a view that survives is returned as is and the receiver is registered only once.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_simulate_stock_home,
					container, false);
			view.findViewById(R.id.title).setVisibility(View.GONE);
			mListView = (XListView) view.findViewById(R.id.list);
			mListView.setXListViewListener(this);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			View headerView = ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_simulate_stock_home_header, null);
			// Added with isSelectable false so the header row cannot be clicked; on older Android
			// versions headers must be added before setAdapter, which is why this comes before the
			// setAdapter call below.
			mListView.addHeaderView(headerView, null, false);

			// 注册广播接收者
			stockReceiver = new MyReceiver();
			filter = new IntentFilter();
			// Any broadcast with this action makes MyReceiver run setData.
			filter.addAction("com.ixletro.app.update");
			// A registration failure is only logged; the screen still loads and polls but will not
			// react to update broadcasts.
			try {
				getActivity().registerReceiver(stockReceiver, filter);
				LogUtil.i(TAG, "注册广播成功");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(TAG, "注册广播失败");
			}

			initView();
			// All content lives in the header view; the list itself gets no row adapter.
			mListView.setAdapter(null);
		}
		return view;
	}

	/**
	 * 启动线程定时刷新大盘指数，直到flag被置为false
	 */
	private void setUpdate() {
		// Set before the thread starts so the thread's first loop check passes.
		flag = true;
		// The field is assigned before start, so the new thread sees updateThread == this on its
		// first check.
		updateThread = new Thread() {

			@Override
			public void run() {
				int count = 0;
				// Polls every 3 seconds with count going 1, 2, 3 and so on; on passes 10, 20, 30
				// and so on it runs setData, which reloads the header, both lists and the indices,
				// and on the other nine passes only the indices. Indices therefore refresh about
				// every 3 seconds and account data about every 30.
				while (flag && updateThread == this) {
					if (++count % 10 == 0) {
						setData();
					} else {
						setDapanZhiShu();
					}
					// An interrupted sleep is only logged; the loop goes on and rechecks its
					// condition.
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				while (flag && updateThread == this) {
					setData();
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				super.run();
			}

		};
		updateThread.start();
	}

	/**
	 * 设置数据
	 */
	private void setData() {

		// 解析头部个人信息
		setHeaderDate();
		// 解析当前持仓和当前委托数据
		setListData("http://stocks.example/priapi1/gp_chicang");
		// The two list requests are independent and may finish in either order; each response
		// overwrites stockHoldEntrustInfos, and its path decides which list it updates.
		setListData("http://stocks.example/priapi1/gp_get_active_orders");
		// 解析大盘指数数据
		setDapanZhiShu();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		getActivity().getIntent();
		lv_now_entrust = (MyListView) view.findViewById(R.id.lv_now_entrust);
		lv_now_hold = (MyListView) view.findViewById(R.id.lv_now_hold);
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
		tv_index_change_num1 = (TextView) view
				.findViewById(R.id.tv_index_change_num1);
		tv_index_change_num2 = (TextView) view
				.findViewById(R.id.tv_index_change_num2);
		tv_index_change_num3 = (TextView) view
				.findViewById(R.id.tv_index_change_num3);
		tv_index_change_percent1 = (TextView) view
				.findViewById(R.id.tv_index_change_percent1);
		tv_index_change_percent2 = (TextView) view
				.findViewById(R.id.tv_index_change_percent2);
		tv_index_change_percent3 = (TextView) view
				.findViewById(R.id.tv_index_change_percent3);
		tv_now_entrust_position = (TextView) view
				.findViewById(R.id.tv_now_entrust_position);
		tv_now_hold_position = (TextView) view
				.findViewById(R.id.tv_now_hold_position);
		tv_now_market_value = (TextView) view
				.findViewById(R.id.tv_now_market_value);
		ll_hold = (LinearLayout) view.findViewById(R.id.ll_hold);
		// Both clicks are handled by onClick below, which switches on the view id.
		tv_buy.setOnClickListener(this);
		tv_statistic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		token = sp.getString("token", null);
		switch (v.getId()) {
		case R.id.tv_buy:
			// can_buy_money stays null until setHeaderDate has had a successful response, for
			// example when there is no network; in that case only a toast is shown.
			if (can_buy_money != null) {
				Intent buyIntent1 = new Intent(context,
						SimulatePanelBuyActivity.class);
				buyIntent1.putExtra("can_buy_money", can_buy_money);
				startActivity(buyIntent1);
			} else {
				Toast.makeText(context, "网络状态不佳，请连接网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_statistic:
			// Opens the statistics page in WebActivity, passing its address in the web_url extra.
			Intent statisticIntent = new Intent(context, WebActivity.class);
			statisticIntent.putExtra("web_url",
					"http://stocks.example/priwap/gupiao_tongji/?");
			startActivity(statisticIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置当前持仓和当前委托的数据
	 * 
	 * @param path 持仓或委托接口地址
	 */
	private void setListData(final String path) {
		// Sends a GET to the given path, passing the "token" name and the stored token to
		// requestData.
		NetConnection.getInstance().requestData(path, HttpMethod.GET,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String datasString) {
						LogUtil.i(TAG, "当前委托和订单: "
								+ datasString + "  path:" + path);
						JSONObject obj;
						try {
							obj = new JSONObject(datasString);
							// Only code "1" is handled; any other code leaves both lists and their
							// labels as they were. A missing code or data key throws
							// JSONException, which is logged.
							if ("1".equals(obj.getString("code"))) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								// TypeToken keeps the generic ArrayList type so that Gson builds
								// StockHoldEntrustInfo elements rather than maps.
								Type entityType = new TypeToken<ArrayList<StockHoldEntrustInfo>>() {
								}.getType();
								stockHoldEntrustInfos = gson.fromJson(data,
										entityType);
								LogUtil.i(TAG, "stockHoldEntrustInfos:"
										+ stockHoldEntrustInfos);
								// An exact match with the gp_chicang path selects the holdings
								// list; every other path, here the active-orders path, goes to the
								// entrust list.
								if ("http://stocks.example/priapi1/gp_chicang".equals(path)) {
									// The adapter is replaced on every response, even when the
									// parsed list is null or empty.
									lv_now_hold
											.setAdapter(new SimulateStockHomeAdapter2(
													context,
													stockHoldEntrustInfos,
													can_buy_money));
									if (stockHoldEntrustInfos != null
											&& stockHoldEntrustInfos.size() > 0) {
										// Market value is the sum of each holding's current_total
										// parsed as a float; for example 1200.50 and 800 give
										// 2000.5, shown as 最新市值2000.5.
										float shizhi = 0f;
										int size = stockHoldEntrustInfos.size();
										for (int i = 0; i < size; i++) {
											String f = stockHoldEntrustInfos
													.get(i).getCurrent_total();
											LogUtil.i(TAG, "当前市值：" + f);
											shizhi += Float.parseFloat(f);
										}
										tv_now_market_value.setText("最新市值"
												+ shizhi);
										tv_now_hold_position.setText("当前持仓("
												+ size + ")");
										ll_hold.setVisibility(View.VISIBLE);
									} else {
										// With no holdings the whole holdings block is hidden,
										// including the count and the market value.
										ll_hold.setVisibility(View.GONE);
									}
								} else {
									lv_now_entrust
											.setAdapter(new SimulateStockHomeAdapter1(
													context,
													stockHoldEntrustInfos,
													token));
									// The entrust label shows the order count, for example 3
									// orders give 当前委托(3), and is hidden when there are none.
									if (stockHoldEntrustInfos != null
											&& stockHoldEntrustInfos.size() > 0) {
										tv_now_entrust_position
												.setVisibility(View.VISIBLE);
										tv_now_entrust_position.setText("当前委托("
												+ stockHoldEntrustInfos.size()
												+ ")");
									} else {
										tv_now_entrust_position
												.setVisibility(View.GONE);
									}
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new NetConnection.FailCallback() {

					// Failures are ignored, so the views keep their previous values.
					@Override
					public void onFail() {
					}

				}, "token", token);

	}

	/**
	 * 设置头部个人信息
	 */
	private void setHeaderDate() {
		String path = "http://stocks.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:" + path);
		// POSTs with the token; a successful response fills the six header fields and
		// can_buy_money.
		NetConnection.getInstance().requestData(path, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String datasString) {
						LogUtil.i(TAG, datasString);
						try {
							JSONObject obj = new JSONObject(datasString);
							if ("1".equals(obj.getString("code"))) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								userStockInfo = gson.fromJson(data,
										UserStockInfo.class);
								LogUtil.i(TAG, "userStockInfo:"
										+ userStockInfo);
								// When Gson yields null the header and can_buy_money are left
								// unchanged.
								if (userStockInfo != null) {
									tv_net_value.setText(userStockInfo
											.getJingzhi());
									// The total income value gets a percent sign appended, so 12.5
									// becomes 12.5%.
									tv_total_income.setText(userStockInfo
											.getZong_shouyi()
											+ "%");
									tv_rank.setText(userStockInfo
											.getZong_paiming());
									tv_total_assets.setText(userStockInfo
											.getCurrent_total());
									tv_usable_money.setText(userStockInfo
											.getCan_use_cny());
									tv_day_win
											.setText(userStockInfo.getRi_shouyi());
									// Stored for the buy button and the holdings adapter; the
									// holdings adapter only gets the new value if the holdings
									// response arrives after this one.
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
	 * 设置大盘指数的数据
	 */
	private void setDapanZhiShu() {
		// The index data is requested without a token.
		String path = "http://stocks.example/pubapi1/gupiao_zhishu";
		NetConnection.getInstance().requestData(path, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String datasString) {
						LogUtil.i(TAG, datasString);
						try {
							JSONObject obj = new JSONObject(datasString);
							if ("1".equals(obj.getString("code"))) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								Type entityType = new TypeToken<ArrayList<StockIndex>>() {
								}.getType();
								stockIndexInfos = gson.fromJson(data,
										entityType);
								// Needs at least three entries; with fewer, the index views keep
								// their previous text and colors. Entries after the third are
								// ignored.
								if (stockIndexInfos != null
										&& stockIndexInfos.size() > 2) {
									tv_index_name1.setText(stockIndexInfos.get(
											0).getName());
									tv_index_name2.setText(stockIndexInfos.get(
											1).getName());
									tv_index_name3.setText(stockIndexInfos.get(
											2).getName());
									tv_indext1.setText(stockIndexInfos.get(0)
											.getIndex());
									tv_indext2.setText(stockIndexInfos.get(1)
											.getIndex());
									tv_indext3.setText(stockIndexInfos.get(2)
											.getIndex());
									tv_index_change_num1
											.setText(stockIndexInfos.get(0)
													.getChange_point());
									tv_index_change_num2
											.setText(stockIndexInfos.get(1)
													.getChange_point());
									tv_index_change_num3
											.setText(stockIndexInfos.get(2)
													.getChange_point());
									tv_index_change_percent1
											.setText(stockIndexInfos.get(0)
													.getChange() + "%");
									tv_index_change_percent2
											.setText(stockIndexInfos.get(1)
													.getChange() + "%");
									tv_index_change_percent3
											.setText(stockIndexInfos.get(2)
													.getChange() + "%");
									// Color rule for each index: a change containing 0.00 is gray;
									// otherwise one containing a minus sign is green; otherwise it
									// is title_background. The gray test comes first, so -0.00
									// shows gray, while -1.25 shows green and 1.25 shows
									// title_background.
									if (stockIndexInfos.get(0).getChange()
											.contains("0.00")) {
										tv_indext1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_num1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_percent1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
									} else if (stockIndexInfos.get(0)
											.getChange().contains("-")) {
										tv_indext1.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_num1.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_percent1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.normal_green));
									} else {
										tv_indext1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_num1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_percent1
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
									}

									// Same color rule for the second index.
									if (stockIndexInfos.get(1).getChange()
											.contains("0.00")) {
										tv_indext2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_num2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_percent2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
									} else if (stockIndexInfos.get(1)
											.getChange().contains("-")) {
										tv_indext2.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_num2.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_percent2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.normal_green));
									} else {
										tv_indext2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_num2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_percent2
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
									}
									// Same color rule for the third index.
									if (stockIndexInfos.get(2).getChange()
											.contains("0.00")) {
										tv_indext3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_num3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
										tv_index_change_percent3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.gray_normal));
									} else if (stockIndexInfos.get(2)
											.getChange().contains("-")) {
										tv_indext3.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_num3.setTextColor(context
												.getResources().getColor(
														R.color.normal_green));
										tv_index_change_percent3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.normal_green));
									} else {
										tv_indext3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_num3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
										tv_index_change_percent3
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.title_background));
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new NetConnection.FailCallback() {

					// Failures are ignored, so the indices keep their previous values.
					@Override
					public void onFail() {
					}

				});

	}

	/**
	 * Sends the same four requests as setData.
	 */
	@Override
	public void onRefresh() {
		// 解析头部个人信息
		setHeaderDate();
		// 解析当前持仓和当前委托数据
		setListData("http://stocks.example/priapi1/gp_chicang");
		setListData("http://stocks.example/priapi1/gp_get_active_orders");
		// 解析大盘指数数据
		setDapanZhiShu();
		// Runs right after the requests are sent, so the refresh header closes without waiting for
		// their responses.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Pull-load is disabled in onCreateView; if it is ever triggered, this only resets the
		// footer.
		mListView.stopLoadMore();
	}

	/**
	 * 广播接收者
	 */
	private class MyReceiver extends BroadcastReceiver {

		/**
		 * Each update broadcast reloads all data, the same as one full polling pass.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 执行刷新操作
			LogUtil.d("shuaxin", "收到广播已经执行");
			setData();
		}
	}

	@Override
	public void onDestroy() {
		// Clearing flag and nulling updateThread makes the polling loop exit at its next check, at
		// most one sleep later.
		flag = false;
		updateThread = null;
		// Unregistering is wrapped because it throws IllegalArgumentException when the receiver
		// was never registered, as when registration failed in onCreateView.
		if (stockReceiver != null && getActivity() != null) {
			try {
				getActivity().unregisterReceiver(stockReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.i("onCreateNum", "isVisibleToUser:  " + isVisibleToUser);
		// Becoming visible rereads the token before the requests that send it, loads once and
		// starts a new polling thread, whose assignment stops any older one. Becoming hidden
		// clears flag so the polling thread exits after its current sleep.
		if (isVisibleToUser) {
			token = sp.getString("token", null);
			setData();

			// 启动定时刷新线程
			setUpdate();
		} else {
			flag = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
