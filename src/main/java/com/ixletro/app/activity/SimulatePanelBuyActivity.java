/*
 * Shows a buy-order screen for a simulated trading account. A stock code, typed or passed in the
 * launching intent, drives a quote request whose reply fills five bid and ask levels, the price
 * limits and the current price. Available cash, taken from the intent or from the user-info
 * request, is divided by the working price to give the maximum share count, which the quick-fill
 * buttons split into lots of 100. Buying checks quantity and price and opens a confirmation popup;
 * only its confirm button submits the order, and success refreshes cash and sends a broadcast.
 * Fields such as stockCode, price and can_buy_max_num are shared state rewritten by network
 * callbacks, text watchers and clicks.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockInfo;
import com.ixletro.app.entity.UserStockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟盘的委托买入界面
 * */
public class SimulatePanelBuyActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	protected static final String TAG = "SimulatePanelBuyActivity";

	private ImageView iv_refresh, iv_back, iv_num_add, iv_num_reduce;

	private TextView tv_stock_name, tv_buy_max_num, tv_can_buy_money,
			tv_stock_max_price, tv_stock_min_price, tv_buy1, tv_buy2, tv_buy3,
			sell_price5, sell_price4, sell_price3, sell_price2, sell_price1,
			sell_num5, sell_num4, sell_num3, sell_num2, sell_num1, buy_price5,
			buy_price4, buy_price3, buy_price2, buy_price1, buy_num5, buy_num4,
			buy_num3, buy_num2, buy_num1;

	private EditText et_buy_num, et_stock_price, et_stock_code;

	private Button btn_buy, btn_market_price_buy;

	private Context context;
	/**
	 * data holds the last text read from the code field. return_stock_code is set only after a
	 * quote for that code succeeds, and it is cleared whenever the code field changes.
	 * can_buy_money is a decimal string parsed at each use.
	 */
	private String data, token, stockCode, return_stock_code, can_buy_money;
	private Intent intent;
	/**
	 * can_buy_max_num is the largest affordable share count; buyNum is the quantity last prefilled
	 * or validated, and it is the value sent on confirm.
	 */
	private int can_buy_max_num, buyNum;
	private PopupWindow pop;
	private StockInfo stockInfo;
	private StockHoldEntrustInfo stockHoldEntrustInfo;
	/**
	 * Being static, price and order_type are shared by every instance of this activity. price is
	 * the working order price as text; order_type is "0" for an order at that price or "1" for a
	 * market order, set by buyBtn and read when confirming.
	 */
	private static String price = "0", order_type;
	/**
	 * Price bounds from the last quote, which buyBtn uses to reject prices outside them; the "0"
	 * defaults stay until a quote arrives.
	 */
	private String market_price = "0", zhangting_price = "0", dieting_price = "0";
	private UserStockInfo userStockInfo;
	private XListView mListView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_simulate_stock_panel);
		intent = getIntent();
		context = this;
		// The token is null when none is stored; it is sent with each order.
		token = SharedPreferencesUtil.getSharedPreferences(this).getString(
				"token", null);
		stockHoldEntrustInfo = (StockHoldEntrustInfo) intent
				.getSerializableExtra("stockHoldEntrustInfo");
		// The passed-in record is optional; without it the screen starts with an empty code field.
		if (stockHoldEntrustInfo != null) {
			stockCode = stockHoldEntrustInfo.getCode();
		}
		can_buy_money = intent.getStringExtra("can_buy_money");
		// Requested early so the cash shown can replace the intent value once the reply arrives.
		getUserInfo();
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		// 不需要分页
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// 添加头布局
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View headerView = mInflater.inflate(R.layout.activity_simulate_panel_buy, null);
		// The header is added as not selectable and the list has no other rows; pulling the list
		// down drives onRefresh.
		mListView.addHeaderView(headerView, null, false);
		
		tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
		tv_stock_max_price = (TextView) findViewById(R.id.tv_stock_max_price);
		tv_stock_min_price = (TextView) findViewById(R.id.tv_stock_min_price);
		tv_buy_max_num = (TextView) findViewById(R.id.tv_buy_max_num);
		tv_can_buy_money = (TextView) findViewById(R.id.tv_can_buy_money);

		tv_buy1 = (TextView) findViewById(R.id.tv_buy1);
		tv_buy2 = (TextView) findViewById(R.id.tv_buy2);
		tv_buy3 = (TextView) findViewById(R.id.tv_buy3);

		sell_price5 = (TextView) findViewById(R.id.sell_price5);
		sell_price4 = (TextView) findViewById(R.id.sell_price4);
		sell_price3 = (TextView) findViewById(R.id.sell_price3);
		sell_price2 = (TextView) findViewById(R.id.sell_price2);
		sell_price1 = (TextView) findViewById(R.id.sell_price1);

		sell_num5 = (TextView) findViewById(R.id.sell_num5);
		sell_num4 = (TextView) findViewById(R.id.sell_num4);
		sell_num3 = (TextView) findViewById(R.id.sell_num3);
		sell_num2 = (TextView) findViewById(R.id.sell_num2);
		sell_num1 = (TextView) findViewById(R.id.sell_num1);

		buy_price5 = (TextView) findViewById(R.id.buy_price5);
		buy_price4 = (TextView) findViewById(R.id.buy_price4);
		buy_price3 = (TextView) findViewById(R.id.buy_price3);
		buy_price2 = (TextView) findViewById(R.id.buy_price2);
		buy_price1 = (TextView) findViewById(R.id.buy_price1);

		buy_num5 = (TextView) findViewById(R.id.buy_num5);
		buy_num4 = (TextView) findViewById(R.id.buy_num4);
		buy_num3 = (TextView) findViewById(R.id.buy_num3);
		buy_num2 = (TextView) findViewById(R.id.buy_num2);
		buy_num1 = (TextView) findViewById(R.id.buy_num1);

		iv_num_add = (ImageView) findViewById(R.id.iv_num_add);
		iv_num_reduce = (ImageView) findViewById(R.id.iv_num_reduce);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);

		et_stock_code = (EditText) findViewById(R.id.et_stock_code);
		et_buy_num = (EditText) findViewById(R.id.et_buy_num);
		et_stock_price = (EditText) findViewById(R.id.et_stock_price);

		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_market_price_buy = (Button) findViewById(R.id.btn_market_price_buy);

		iv_num_reduce.setOnClickListener(this);
		iv_num_add.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		tv_buy1.setOnClickListener(this);
		tv_buy2.setOnClickListener(this);
		tv_buy3.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_market_price_buy.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// The flag tells each watcher which field it serves: false reacts to code edits, true to
		// price edits.
		et_stock_code.addTextChangedListener(new MyWatcher(false));
		et_stock_price.addTextChangedListener(new MyWatcher(true));

		if (stockCode != null) {
			// setText fires the code watcher, which clears stockCode and, for a six-digit code,
			// starts the quote request itself.
			et_stock_code.setText(stockCode);
		}

		if (can_buy_money != null) {
			tv_can_buy_money.setText("可用资金：" + can_buy_money);
		}

		// Because the code watcher clears stockCode when the text is set above, the quote for a
		// passed-in code normally comes from the watcher's request rather than from this branch.
		if (stockCode != null) {
			setData(stockCode);
		}
		mListView.setAdapter(null);
	}

	/**
	 * Requests the quote for sCode. On a reply whose code is "1" it fills the order book, name and
	 * price limits, sets the working price to the current trade price and records sCode as the
	 * confirmed code. Other reply codes change nothing, a null data object clears
	 * return_stock_code, and failures are ignored.
	 */
	private void setData(final String sCode) {
		String path = "https://www.stockapp.example/pubapi1/gupiao_info";
		LogUtil.i(TAG, "" + path);
		NetConnection.getInstance().requestData(path, HttpMethod.GET,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.getString("code");
							if ("1".equals(code)) {
								Gson gson = new Gson();
								stockInfo = gson.fromJson(
										obj.getString("data"),
										StockInfo.class);
								LogUtil.i(TAG, "stockInfo:    "
										+ stockInfo);
								if (stockInfo != null) {
									// 卖
									sell_price5
											.setText(stockInfo.getSell5_price());
									sell_price4
											.setText(stockInfo.getSell4_price());
									sell_price3
											.setText(stockInfo.getSell3_price());
									sell_price2
											.setText(stockInfo.getSell2_price());
									sell_price1
											.setText(stockInfo.getSell1_price());

									sell_num5
											.setText(stockInfo.getSell5_amount());
									sell_num4
											.setText(stockInfo.getSell4_amount());
									sell_num3
											.setText(stockInfo.getSell3_amount());
									sell_num2
											.setText(stockInfo.getSell2_amount());
									sell_num1
											.setText(stockInfo.getSell1_amount());

									// 买
									buy_price5
											.setText(stockInfo.getBuy5_price());
									buy_price4
											.setText(stockInfo.getBuy4_price());
									buy_price3
											.setText(stockInfo.getBuy3_price());
									buy_price2
											.setText(stockInfo.getBuy2_price());
									buy_price1
											.setText(stockInfo.getBuy1_price());

									buy_num5.setText(stockInfo.getBuy5_amount());
									buy_num4.setText(stockInfo.getBuy4_amount());
									buy_num3.setText(stockInfo.getBuy3_amount());
									buy_num2.setText(stockInfo.getBuy2_amount());
									buy_num1.setText(stockInfo.getBuy1_amount());

									tv_stock_name.setText(stockInfo.getName());
									zhangting_price = stockInfo.getMax_price();
									dieting_price = stockInfo.getMin_price();
									tv_stock_max_price.setText(zhangting_price);
									tv_stock_min_price.setText(dieting_price);
									// Cash divided by the trade price, truncated: 10000 / 12.34
									// gives 810. Setting the price field below fires the price
									// watcher, which recomputes this count through updateMaxBuyNum
									// with its 0.997 factor (807) and rewrites the label.
									can_buy_max_num = (int) (Float
											.parseFloat(can_buy_money) / Float
											.parseFloat(stockInfo.getTrade()));
									tv_buy_max_num.setText("可买"
											+ can_buy_max_num + "股");

									et_stock_price.setText(stockInfo.getTrade());
									price = stockInfo.getTrade();
									market_price = stockInfo.getTrade();
									// Both codes are set only here, after a good quote, so the
									// buttons that check stockCode stay blocked until a quote for
									// the typed code succeeds.
									return_stock_code = sCode;
									stockCode = sCode;
									// 按与昨日收盘价的比较设置价格颜色
									String yesterday_price = stockInfo
											.getSettlement();
									setTextColor(stockInfo.getSell5_price(),
											yesterday_price, sell_price5);
									setTextColor(stockInfo.getSell4_price(),
											yesterday_price, sell_price4);
									setTextColor(stockInfo.getSell3_price(),
											yesterday_price, sell_price3);
									setTextColor(stockInfo.getSell2_price(),
											yesterday_price, sell_price2);
									setTextColor(stockInfo.getSell1_price(),
											yesterday_price, sell_price1);

									setTextColor(stockInfo.getBuy5_price(),
											yesterday_price, buy_price5);
									setTextColor(stockInfo.getBuy4_price(),
											yesterday_price, buy_price4);
									setTextColor(stockInfo.getBuy3_price(),
											yesterday_price, buy_price3);
									setTextColor(stockInfo.getBuy2_price(),
											yesterday_price, buy_price2);
									setTextColor(stockInfo.getBuy1_price(),
											yesterday_price, buy_price1);
								} else {
									return_stock_code = null;
								}
							}
						} catch (JSONException e) {
							LogUtil.e(TAG, "gson解析错误：" + e);
						}
					}
				}, new NetConnection.FailCallback() {

					@Override
					public void onFail() {
					}
				}, "code", sCode);
	}

	/**
	 * 根据与昨日收盘价的比较设置价格颜色：高于为红色，低于为绿色
	 * 
	 * @param price 当前价格
	 * @param yesterday_price 昨日收盘价
	 * @param view 需要设置颜色的控件
	 */
	private void setTextColor(String price, String yesterday_price,
			TextView view) {

		// Leaves the color unchanged when the prices are equal, when either is null, or when
		// either fails to parse, since every exception is swallowed; a view colored earlier keeps
		// that color.
		try {
			if (yesterday_price != null && price != null) {
				if (Float.parseFloat(yesterday_price) < Float
						.parseFloat(price)) {
					view.setTextColor(getResources().getColor(
							R.color.title_background));
				} else if (Float.parseFloat(yesterday_price) > Float
						.parseFloat(price)) {
					view.setTextColor(getResources().getColor(
							R.color.normal_green));
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_refresh:
			Toast.makeText(SimulatePanelBuyActivity.this, "刷新中...",
					Toast.LENGTH_SHORT).show();
			setData(stockCode);
			break;
		case R.id.iv_num_reduce:
			// 价格减少0.01
			try {
				// Works in whole cents and stops at one cent, so the price never reaches zero; a
				// non-numeric price leaves everything unchanged.
				if (Math.round(Float.parseFloat(price) * 100) <= 1) {
					break;
				}
			} catch (NumberFormatException e) {
				break;
			}
			// Price "10.5" gives 1050 cents, minus 1 is 1049, shown as "10.49".
			price = ""
					+ Math.round((Float.parseFloat(price) * 100 - 1)) / 100f;
			et_stock_price.setText(price);
			// Cash is scaled by 0.997 before dividing: 10000 at 10.49 gives 9970 / 10.49 = 950.4,
			// truncated to 950. Setting the price field above also fires the price watcher, which
			// runs the same formula.
			can_buy_max_num = (int) (Float.parseFloat(can_buy_money) * 0.997 / Float
					.parseFloat(price));
			tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
			break;

		case R.id.iv_num_add:
			try {
				Float.parseFloat(price);
			} catch (NumberFormatException e) {
				break;
			}
			// Adds one cent the same way: "10.5" becomes 1051 cents, shown as "10.51".
			price = ""
					+ Math.round((Float.parseFloat(price) * 100 + 1)) / 100f;
			et_stock_price.setText(price);
			can_buy_max_num = (int) (Float.parseFloat(can_buy_money) * 0.997 / Float
					.parseFloat(price));
			tv_buy_max_num.setText("可买" + can_buy_max_num + "股");

			break;
		// The three quick-fill buttons turn can_buy_max_num into lots of 100 by integer division;
		// when fewer than 100 shares are affordable they only show a warning.
		case R.id.tv_buy1:
			if (stockCode != null) {
				if (can_buy_max_num / 100 * 100 > 0) {
					// A quarter of the maximum, rounded down to hundreds, with 100 as the floor:
					// 997 gives 249, so 200; 350 gives 87, which rounds to 0, so 100.
					if (can_buy_max_num / 4 / 100 * 100 <= 0) {
						buyNum = 100;
					} else {
						buyNum = can_buy_max_num / 4 / 100 * 100;
					}
					et_buy_num.setText("" + buyNum);
				} else {
					Toast.makeText(this, "购买的数量必须为100的整数倍",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的股票代码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_buy2:
			if (stockCode != null) {
				if (can_buy_max_num / 100 * 100 > 0) {
					// Half the maximum rounded down to hundreds, falling back to the whole
					// affordable lots: 997 gives 498, so 400; 150 gives 75, which rounds to 0, so
					// 100.
					if (can_buy_max_num / 2 / 100 * 100 <= 0) {
						buyNum = can_buy_max_num / 100 * 100;
					} else {
						buyNum = can_buy_max_num / 2 / 100 * 100;
					}
					et_buy_num.setText("" + buyNum);
				} else {
					Toast.makeText(this, "购买的数量必须为100的整数倍",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的股票代码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_buy3:
			if (stockCode != null) {
				if (can_buy_max_num / 100 * 100 > 0) {
					// The whole maximum rounded down to hundreds: 997 gives 900.
					buyNum = can_buy_max_num / 100 * 100;
					et_buy_num.setText("" + buyNum);
				} else {
					Toast.makeText(this, "购买的数量必须为100的整数倍",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的股票代码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_buy:
			if (stockCode != null) {
				// "0" marks an order at the entered price, "1" a market order.
				buyBtn(v, "0");
			} else {
				Toast.makeText(this, "请输入正确的股票代码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_market_price_buy:
			if (stockCode != null) {
				buyBtn(v, "1");
			} else {
				Toast.makeText(this, "请输入正确的股票代码", Toast.LENGTH_SHORT).show();
			}
			break;
		// These two ids belong to the popup built in buyBtn, which registers this activity as
		// their click listener.
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		case R.id.btn_ensure:
			// Market orders send "--" as the price; buyNum and stockCode are the values buyBtn
			// checked before opening the popup.
			ensureBuy(stockCode, "1".equals(order_type) ? "--" : price, "" + buyNum);
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击买入按钮时校验数量和价格，通过后弹出确认窗口
	 * 
	 * @param v 用于定位弹出窗口的视图
	 * @param type 委托类型，"0"使用输入的委托价格，"1"为市价委托
	 */
	private void buyBtn(View v, String type) {
		// Checks run in this order: quantity present, not above can_buy_max_num, a positive
		// multiple of 100, then for type "0" a numeric price within the quote's limits. The first
		// failing check shows a message and no popup opens. order_type is stored before any check
		// runs.
		order_type = type;

		if (!et_buy_num.getText().toString().equals("")) {
			buyNum = Integer.parseInt(et_buy_num.getText().toString());
			if (buyNum > can_buy_max_num) {
				Toast.makeText(SimulatePanelBuyActivity.this, "可购买数不能大于最大可购买数",
						Toast.LENGTH_SHORT).show();
			} else if (buyNum > 0 && buyNum % 100 == 0) {
				// The order uses the code from the last good quote.
				if (return_stock_code != null) {
					stockCode = return_stock_code;
				}
				if("0".equals(type)){
					price = et_stock_price.getText().toString();
					try {
						Float.parseFloat(price);
					} catch (NumberFormatException e) {
						Toast.makeText(context, "请输入正确的委托价格", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Before any quote both limits are "0", so any positive price is refused as
					// above the upper limit.
					if (Float.parseFloat(price) > Float.parseFloat(zhangting_price)) {
						Toast.makeText(context, "委托价格不能大于涨停价格", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (Float.parseFloat(price) < Float
							.parseFloat(dieting_price)) {
						Toast.makeText(context, "委托价格不能小于跌停价格", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				
				View view = View.inflate(this, R.layout.pop_item_entrust_buy, null);
				Button btn_ensure = (Button) view.findViewById(R.id.btn_ensure);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

				TextView tv_stock_code = (TextView) view
						.findViewById(R.id.tv_stock_code);
				TextView tv_stock_name = (TextView) view
						.findViewById(R.id.tv_stock_name);
				TextView tv_stock_price = (TextView) view
						.findViewById(R.id.tv_stock_price);
				TextView tv_stock_num = (TextView) view
						.findViewById(R.id.tv_stock_num);

				tv_stock_code.setText(stockCode);
				tv_stock_name.setText(this.tv_stock_name.getText());
				// A market order shows "--" here, matching the price that confirm sends.
				tv_stock_price.setText("1".equals(type) ? "--" : price);
				tv_stock_num.setText("" + buyNum);

				btn_ensure.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
				pop = new PopupWindow(view,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				pop.setOutsideTouchable(true);
				pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SimulatePanelBuyActivity.this, "请输入购买数量",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交买入委托，成功后刷新用户信息并发送更新广播
	 * 
	 * @param stockCode
	 *            需要委托的股票代码
	 * @param price
	 *            委托的价格
	 * @param num
	 *            委托的数量
	 * */
	private void ensureBuy(String stockCode, String price, String num) {
		// Sends a POST with code, price, num, buy_sell "buy", order_type and token. On code "1" it
		// shows success, refreshes cash through getUserInfo and sends a broadcast with the update
		// action. On "-1" it shows the server's data text. Other codes, parse errors and failures
		// show nothing.
		String path = "https://www.stockapp.example/priapi1/gp_add_order";
		LogUtil.i(TAG, "path:" + path + "  num:" + num
				+ " price:" + price + "  order_type:" + order_type
				+ "  stockCode:" + stockCode);
		NetConnection.getInstance().requestData(path, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.i(TAG, result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.getString("code");
							if ("1".equals(code)) {
								Toast.makeText(SimulatePanelBuyActivity.this,
										"委托成功", Toast.LENGTH_SHORT).show();
								getUserInfo();
								// 发送更新广播
								Intent intent = new Intent();
								intent.setAction("com.ixletro.app.update");
								context.sendBroadcast(intent);
							} else if ("-1".equals(code)) {
								String data = obj.getString("data");
								Toast.makeText(SimulatePanelBuyActivity.this,
										data, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new NetConnection.FailCallback() {

					@Override
					public void onFail() {
					}
				}, "code", stockCode, "price", price, "num", num, "buy_sell",
				"buy", "order_type", order_type, "token", token);
	}

	/**
	 * 获取用户的模拟盘信息，更新可用资金
	 * */
	private void getUserInfo() {
		// Posts with no parameters. On code "1" it replaces can_buy_money with the account's
		// usable cash and, when a stock is selected, recomputes the maximum count against the
		// current price.
		String path = "https://www.stockapp.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:" + path);
		NetConnection.getInstance().requestData(path, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.i(TAG, result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.getString("code");
							if ("1".equals(code)) {
								Gson gson = new Gson();
								String data = obj.getString("data");
								userStockInfo = gson.fromJson(data,
										UserStockInfo.class);
								LogUtil.i(TAG, "userStockInfo:"
										+ userStockInfo);

								if (userStockInfo != null) {
									can_buy_money = userStockInfo
											.getCan_use_cny();
									if (can_buy_money != null) {
										tv_can_buy_money.setText("可用资金："
												+ can_buy_money);
									}
									if (stockCode != null) {
										updateMaxBuyNum();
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

	private void updateMaxBuyNum() {
		// Uses the same 0.997 formula as the price buttons. An empty or non-numeric price leaves
		// the old count and label untouched; a price of "0" divides to infinity, and the int cast
		// yields Integer.MAX_VALUE.
		try {
			if (can_buy_money != null) {
				can_buy_max_num = (int) (Float.parseFloat(can_buy_money)
						* 0.997 / Float.parseFloat(price));
				tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void onRefresh() {
		// The list stops refreshing at once, without waiting for the quote reply.
		if (stockCode != null) {
			setData(stockCode);
		}
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// With pull-to-load disabled in initView, this just ends the load state.
		mListView.stopLoadMore();
	}

	// 传进来的boolean值表示该监听服务于价格输入框还是代码输入框
	private class MyWatcher implements TextWatcher {

		/**
		 * true for the price field, false for the code field.
		 */
		private boolean is_price_ed;

		public MyWatcher(boolean is_price_ed) {
			this.is_price_ed = is_price_ed;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (is_price_ed) {
				// Any price edit, including the setText calls in setData and the price buttons,
				// rewrites the shared price and recomputes the maximum count.
				price = et_stock_price.getText().toString();
				if (!"".equals(price) && price != null) {
					updateMaxBuyNum();
				}
			} else {
				data = et_stock_code.getText().toString();
				// Every code edit drops the confirmed code, so buying stays blocked until a new
				// quote succeeds. Only exactly six digits start a request, so a partial code
				// leaves the order book showing the previous stock.
				stockCode = return_stock_code = null;
				LogUtil.w(TAG, "StockCode" + data);
				if (data != null) {
					if (data.matches("[0-9]{6}")) {
						setData(data);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}
}
