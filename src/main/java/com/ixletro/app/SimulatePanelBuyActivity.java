/*
 * Shows a five-level quote for one stock and lets the user place a simulated buy order for it. A
 * six-digit code typed into the code field, or passed in through the intent, triggers setData,
 * which fills the bid/ask ladder, the price limits and the price field. Writing the price field
 * fires the price watcher, which recomputes the maximum share count from the available funds. The
 * quick-quantity labels and plus/minus buttons adjust quantity and price, and the two buy buttons
 * validate input in buyBtn before a confirmation popup whose confirm button calls ensureBuy.
 * Network replies arrive in callbacks that update fields the click handlers read later.
 */
package com.ixletro.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockInfo;
import com.ixletro.app.entity.UserStockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.NetConnection.FailCallback;
import com.ixletro.app.net.NetConnection.SuccessCallback;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulatePanelBuyActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	protected static final String TAG = "SimulatePanelBuyActivity";
	private Intent intent;
	private Context context;
	private Button btn_buy,btn_market_price_buy;
	private PopupWindow pop;
	private String token;

	private XListView mListView;
	private TextView tv_buy1,tv_buy2,tv_buy3,sell_price5,sell_price4,sell_price3,sell_price2,sell_price1,
			sell_num5,sell_num4,sell_num3,sell_num2,sell_num1,buy_price5,buy_price4,buy_price3,buy_price2,
			buy_price1,buy_num5,buy_num4,buy_num3,buy_num2,buy_num1,tv_stock_name,tv_stock_max_price,
			tv_stock_min_price,tv_buy_max_num,tv_can_buy_money;
	private ImageView iv_num_add,iv_num_reduce,iv_back,iv_refresh;
	private EditText et_stock_code,et_buy_num,et_stock_price;

	private UserStockInfo userStockInfo;// 股票用户信息
	private StockInfo stockInfo;// 股票行情信息
	private StockHoldEntrustInfo stockHoldEntrustInfo;// 从上一个页面传来的数据
	/**
	 * stockCode is the code an order uses; return_stock_code is the last code setData got quote
	 * data for, and buyBtn copies it into stockCode before confirming. can_buy_money stays a
	 * string and is parsed again on every recomputation.
	 */
	private String stockCode,can_buy_money,return_stock_code,data;
	/**
	 * can_buy_max_num is the share ceiling that buyBtn enforces and the quick-quantity labels
	 * divide; buyNum is the quantity shown in the popup and sent on confirmation.
	 */
	private int can_buy_max_num, buyNum;
	/**
	 * Static, so order_type and price are shared by every instance of this activity; when
	 * ensureBuy runs, price holds the limit price or "--" for a market order.
	 */
	private static String order_type, price="0";
	private String market_price = "0";//最新成交价
	private String zhangting_price = "0";
	private String dieting_price = "0";

	/**
	 * 查询股票数据
	 */
	private void setData(final String sCode) {
		// Only a reply whose code is "1" updates the screen; any other code, a parse error or a
		// failed request leaves the previous quote and fields in place.
		String path = "http://api.stockdemo.example/pubapi1/gupiao_info";
		LogUtil.i(TAG, path + "");

		new NetConnection(path, HttpMethod.GET, new SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						stockInfo = gson.fromJson(data, StockInfo.class);
						LogUtil.i(TAG, "stockInfo:    " + stockInfo);

						if (stockInfo != null) {
							sell_price5.setText(stockInfo.getSell5_price());
							sell_price4.setText(stockInfo.getSell4_price());
							sell_price3.setText(stockInfo.getSell3_price());
							sell_price2.setText(stockInfo.getSell2_price());
							sell_price1.setText(stockInfo.getSell1_price());

							sell_num5.setText(stockInfo.getSell5_amount());
							sell_num4.setText(stockInfo.getSell4_amount());
							sell_num3.setText(stockInfo.getSell3_amount());
							sell_num2.setText(stockInfo.getSell2_amount());
							sell_num1.setText(stockInfo.getSell1_amount());

							buy_price5.setText(stockInfo.getBuy5_price());
							buy_price4.setText(stockInfo.getBuy4_price());
							buy_price3.setText(stockInfo.getBuy3_price());
							buy_price2.setText(stockInfo.getBuy2_price());
							buy_price1.setText(stockInfo.getBuy1_price());

							buy_num5.setText(stockInfo.getBuy5_amount());
							buy_num4.setText(stockInfo.getBuy4_amount());
							buy_num3.setText(stockInfo.getBuy3_amount());
							buy_num2.setText(stockInfo.getBuy2_amount());
							buy_num1.setText(stockInfo.getBuy1_amount());

							tv_stock_name.setText(stockInfo.getName());
							
							//涨停价，跌停价都查
							zhangting_price = stockInfo.getMax_price();
							dieting_price = stockInfo.getMin_price();
							
							tv_stock_max_price.setText(zhangting_price);
							tv_stock_min_price.setText(dieting_price);
							//根据可用资金和最新成交价计算最多可买股数
							can_buy_max_num = (int) (Float
									.parseFloat(can_buy_money) / Float
									.parseFloat(stockInfo.getTrade()));
							tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
							et_stock_price.setText(stockInfo.getTrade());
							price = stockInfo.getTrade();
							market_price = stockInfo.getTrade();//最新成交价
							// Recording the code here lets buyBtn replace stockCode with the last
							// code that actually returned data.
							return_stock_code = sCode;//记录查询成功的股票代码
							stockCode = sCode;

							// The settlement value is the reference each of the ten ladder prices
							// is compared against for its colour.
							final String yesterday_price = stockInfo.getSettlement();
							setTextColor(stockInfo.getSell5_price(), yesterday_price, sell_price5);
							setTextColor(stockInfo.getSell4_price(), yesterday_price, sell_price4);
							setTextColor(stockInfo.getSell3_price(), yesterday_price, sell_price3);
							setTextColor(stockInfo.getSell2_price(), yesterday_price, sell_price2);
							setTextColor(stockInfo.getSell1_price(), yesterday_price, sell_price1);
							
							setTextColor(stockInfo.getBuy5_price(), yesterday_price, buy_price5);
							setTextColor(stockInfo.getBuy4_price(), yesterday_price, buy_price4);
							setTextColor(stockInfo.getBuy3_price(), yesterday_price, buy_price3);
							setTextColor(stockInfo.getBuy2_price(), yesterday_price, buy_price2);
							setTextColor(stockInfo.getBuy1_price(), yesterday_price, buy_price1);
							
						} else {
							// A null quote clears the recorded code, so buyBtn keeps whatever
							// stockCode already holds.
							return_stock_code = null;
						}
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "gson解析错误：" + e);
				}
			}
		}, new FailCallback() {
			@Override
			public void onFail() {
			}
		}, "code", sCode);
	}
	/**
	 * 将价格与昨日收盘价比较，上涨用标题颜色，下跌用绿色，相等则不变
	 */
	private void setTextColor(String price, String yesterday_price, TextView tv) {
		// A higher price gets title_background and a lower one normal_green; an equal price leaves
		// the view's colour as it was. A null or unparseable value ends in the empty catch, so the
		// view is left unchanged.
		try {
			if (yesterday_price != null && price != null) {
				if (Float.parseFloat(yesterday_price) < Float
						.parseFloat(price)) {
					tv.setTextColor(getResources().getColor(
							R.color.title_background));
				} else if (Float.parseFloat(yesterday_price) > Float
						.parseFloat(price)) {
					tv.setTextColor(getResources().getColor(
							R.color.normal_green));
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_simulate_stock_panel);
		intent = getIntent();
		context = this;
		// The token is read once here and sent with every order from ensureBuy.
		token = SharedPreferencesUtil.getSharedPreferences(this).getString(
				"token", null);

		//上一个界面或消息传过来的股票代码
		stockHoldEntrustInfo = (StockHoldEntrustInfo) intent
				.getSerializableExtra("stockHoldEntrustInfo");
		if (stockHoldEntrustInfo != null) {
			stockCode = stockHoldEntrustInfo.getCode();
		}

		// 上一个界面或消息传过来的可买多少钱
		can_buy_money = intent.getStringExtra("can_buy_money");

		// The request is asynchronous: until it answers, can_buy_money is the intent value, and
		// its reply replaces can_buy_money without updating tv_can_buy_money.
		getUserInfo();
		
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		// Only pull-down refresh is used; onLoadMore just resets the footer.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View headerView = localLayoutInflater.inflate(
				R.layout.activity_simulate_panel_buy, null);
		// The order panel is added as a non-selectable list header, so pulling the whole panel
		// down triggers onRefresh.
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
		
		// 加号减号点击方法
		iv_num_reduce.setOnClickListener(this);
		iv_num_add.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);

		tv_buy1.setOnClickListener(this);
		tv_buy2.setOnClickListener(this);
		tv_buy3.setOnClickListener(this);

		btn_buy.setOnClickListener(this);
		btn_market_price_buy.setOnClickListener(this);

		iv_back.setOnClickListener(this);
		
		//et_stock_code有变化时，在监听器里查询股票
		et_stock_code.addTextChangedListener(new MyWatcher(false));
		et_stock_price.addTextChangedListener(new MyWatcher(true));
		
		// 从上一个界面传过来的股票代码显示出来
		if (stockCode != null) {
			// setText fires the code watcher, which calls setData when the code is six digits; the
			// explicit call below runs for any non-null code.
			et_stock_code.setText(stockCode);
		}

		// 从上一个界面传过来的可买多少钱还需要除以股票的当前价格，都查出结果后才能给出可买多少手
		if (can_buy_money != null) {
			tv_can_buy_money.setText("可用资金：" + can_buy_money);
		}

		if (stockCode != null) {
			setData(stockCode);
		}

		// The adapter is set after addHeaderView so the header is part of the list; there are no
		// other rows.
		mListView.setAdapter(null);
	}
	
	/**
	 * Routes edits of the code field to a quote lookup and edits of the price field to a new
	 * maximum share count; only afterTextChanged does work.
	 */
	private class MyWatcher implements TextWatcher{

		private boolean is_price_ed;//用于判断是不是et_stock_price的监听器

		public MyWatcher(boolean is_price_ed){
			this.is_price_ed = is_price_ed;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(is_price_ed){
				//监听股票价格做修改，计算可买多少股，当价格有变化时
				price = et_stock_price.getText().toString();
				if(!"".equals(price) && price != null){
					// Example: can_buy_money "10000", price "12.5": 10000 × 0.997 = 9970, divided
					// by 12.5 is 797.6, truncated to 797. Only 99.7% of the funds count toward the
					// maximum.
					can_buy_max_num = (int) ((Float.parseFloat(can_buy_money) * 0.997) / Float.parseFloat(price));
					tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
				}
			}else{
				data = et_stock_code.getText()
						.toString();
				LogUtil.w(TAG, "StockCode" + data);
				// Only exactly six digits start a lookup; shorter or longer input is ignored, so
				// stockCode keeps its last value.
				if (data != null && data.matches("[0-9]{6}")) {
					setData(data);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// Also handles the popup's confirm and cancel buttons, because buyBtn registers this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_refresh:
			Toast.makeText(SimulatePanelBuyActivity.this, "刷新中...", 0).show();
			// 把页面上购买那一栏的股票信息在做一次刷新查询
			setData(stockCode);
			break;
		case R.id.iv_num_reduce:
			// Moves the price down one cent: 12.34 becomes round(1234 − 1) / 100 = 12.33. setText
			// also fires the price watcher, which computes the same maximum as the next line.
			price = (Math.round((Float.parseFloat(et_stock_price.getText().toString()) * 100 - 1)) / 100f)
					+ "";
			et_stock_price.setText(price);
			can_buy_max_num = (int) ((Float.parseFloat(can_buy_money) * 0.997) / Float
					.parseFloat(price));
			tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
			break;
		case R.id.iv_num_add:
			// The same one-cent step upwards, e.g. 12.34 becomes 12.35.
			price = (Math.round((Float.parseFloat(et_stock_price.getText().toString()) * 100 + 1)) / 100f)
					+ "";
			et_stock_price.setText(price);
			can_buy_max_num = (int) ((Float.parseFloat(can_buy_money) * 0.997) / Float
					.parseFloat(price));
			tv_buy_max_num.setText("可买" + can_buy_max_num + "股");
			break;
		case R.id.tv_buy1:
			if (stockCode != null) {
				// hint_buy is the maximum rounded down to whole lots of 100; zero means not even
				// one lot is affordable.
				int hint_buy = can_buy_max_num / 100 * 100;
				if (hint_buy <= 0) {
					Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍", 0)
							.show();
				} else {
					// Quarter position: a maximum of 1700 gives 1700 / 400 = 4, so 400 shares; 797
					// gives quotient 1, so 100; a quotient of 0 (maximum 100 to 399) falls back to
					// one lot of 100.
					if (can_buy_max_num / 400 <= 0) {
						buyNum = 100;
					} else {
						buyNum = can_buy_max_num / 400 * 100;
					}
					et_buy_num.setText(buyNum + "");
				}
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "请输入正确的股票代码", 0)
						.show();
			}
			break;
		case R.id.tv_buy2:
			if (stockCode != null) {
				int hint_buy = can_buy_max_num / 100 * 100;
				if (hint_buy <= 0) {
					Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍", 0)
							.show();
				} else {
					// Half position: 797 / 200 = 3 gives 300; below 200 the quotient is 0, so all
					// affordable lots are used, e.g. 100 for a maximum of 150.
					if (can_buy_max_num / 200 <= 0) {
						buyNum = can_buy_max_num / 100 * 100;
					} else {
						buyNum = can_buy_max_num / 200 * 100;
					}
					et_buy_num.setText(buyNum + "");
				}
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "请输入正确的股票代码", 0)
						.show();
			}
			break;
		case R.id.tv_buy3:
			if (stockCode != null) {
				int hint_buy = can_buy_max_num / 100 * 100;
				if (hint_buy <= 0) {
					Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍", 0)
							.show();
				} else {
					// Full position: all affordable whole lots, so a maximum of 797 becomes 700.
					buyNum = can_buy_max_num / 100 * 100;
					et_buy_num.setText(buyNum + "");
				}
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "请输入正确的股票代码", 0)
						.show();
			}
			break;
		case R.id.btn_buy:
			if (stockCode != null) {
				buyBtn(v, "0");
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "请输入正确的股票代码", 0)
						.show();
			}
			break;
		case R.id.btn_market_price_buy:
			if (stockCode != null) {
				buyBtn(v, "1");
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "请输入正确的股票代码", 0)
						.show();
			}
			break;
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		case R.id.btn_ensure:
			// Sends stockCode, price and buyNum as buyBtn left them; the popup closes right away,
			// without waiting for the reply.
			ensureBuy(stockCode, price, buyNum + "");
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查买入数据是否合法，并显示弹出窗，提醒用户确认买入
	 * @param v
	 * @param order_type "0"为限价下单，"1"为市价下单
	 */
	private void buyBtn(View v, String order_type) {
		// Kept in the static field so ensureBuy can include it in the request.
		this.order_type = order_type;
		if (!et_buy_num.getText().toString().equals("")) {
			// Checks run in order: above the maximum, then not positive, then not a multiple of
			// 100, so 250 with a maximum of 797 fails only the last one. Non-integer text makes
			// parseInt throw.
			buyNum = Integer.parseInt(et_buy_num.getText().toString());
			if (buyNum > can_buy_max_num) {
				Toast.makeText(SimulatePanelBuyActivity.this, "可购买数不能大于最大可购买数",0).show();
			} else if (buyNum > 0) {
				if (buyNum % 100 == 0) {
					// 使用最近一次查询成功的股票代码
					if (return_stock_code != null) {
						stockCode = return_stock_code;
					}

					//获取要创建的弹出窗内容
					View contentView = View.inflate(this, R.layout.pop_item_entrust_buy, null);

					Button btn_ensure = (Button) contentView.findViewById(R.id.btn_ensure);
					Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
					((TextView) contentView.findViewById(R.id.tv_stock_code)).setText(stockCode);
					((TextView) contentView.findViewById(R.id.tv_stock_name)).setText(tv_stock_name.getText());

					if("0".equals(order_type)){//直接报价下单
						price = et_stock_price.getText().toString();
						if("".equals(price)){
							Toast.makeText(context, "请输入委托价格", Toast.LENGTH_SHORT).show();
							return;
						}
						// A limit price must lie between the lower and upper limits from the last
						// quote; with no quote yet both are "0", so any positive price is rejected
						// as above the upper limit.
						if(Float.parseFloat(price) > Float.parseFloat(zhangting_price)){
							Toast.makeText(context, "委托价格不能大于涨停价格", Toast.LENGTH_SHORT).show();
							return;
						}
						if(Float.parseFloat(price) < Float.parseFloat(dieting_price)){
							Toast.makeText(context, "委托价格不能小于跌停价格", Toast.LENGTH_SHORT).show();
							return;
						}
					}else{//市价下单
						// A market order carries "--" as its price both in the popup and in the
						// request.
						price = "--";
					}
					((TextView) contentView.findViewById(R.id.tv_stock_price)).setText(price);
					((TextView) contentView.findViewById(R.id.tv_stock_num)).setText(buyNum + "");

					btn_ensure.setOnClickListener(this);
					btn_cancel.setOnClickListener(this);
					// Full-screen popup with a transparent background, shown centred over the
					// clicked button.
					pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					pop.setOutsideTouchable(true);
					pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍", 0).show();
				}
			} else {
				Toast.makeText(SimulatePanelBuyActivity.this, "购买的数量必须为100的整数倍", 0).show();
			}
		} else {
			Toast.makeText(SimulatePanelBuyActivity.this, "请输入购买数量", 0).show();
		}
	}

	/**
	 * 提交买入委托，成功后通知用户并重新获取用户信息
	 * @param stockCode
	 * @param price
	 * @param num
	 */
	private void ensureBuy(String stockCode, String price, String num) {
		// Posts the order with the saved token and the static order_type. Code "1" shows success
		// and refreshes can_buy_money through getUserInfo, "-1" shows the server's data text, and
		// other codes or failed requests show nothing.
		String path = "http://api.stockdemo.example/priapi1/gp_add_order";
		LogUtil.i(TAG, "path:" + path + "  num:" + num
				+ " price:" + price + "  order_type:" + order_type
				+ "  stockCode:" + stockCode);

		new NetConnection(path, HttpMethod.POST, new SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					if("1".equals(code)){
						Toast.makeText(SimulatePanelBuyActivity.this, "委托成功", 0).show();
						// 要重新获取用户信息，否则再次买入时数据不实时
						getUserInfo();
					}else if("-1".equals(code)){
						String data = obj.getString("data");
						Toast.makeText(SimulatePanelBuyActivity.this, data, 0).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new FailCallback() {
			@Override
			public void onFail() {
			}
		}, "code", stockCode, "price", price, "num", num, "buy_sell", "buy",
				"order_type", order_type, "token", token);
	}

	/**
	 * 获取用户信息，得到股票用户信息对象
	 */
	private void getUserInfo() {
		// Sends no parameters besides the path; on code "1" can_buy_money takes getCan_use_cny,
		// and can_buy_max_num is recomputed only on the next price change or quote.
		String path = "http://api.stockdemo.example/priapi1/gp_user_info";
		LogUtil.i(TAG, "path:" + path);

		new NetConnection(path, com.ixletro.app.net.HttpMethod.POST, new SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString("code"))) {
						Gson gson = new Gson();
						String data = obj.getString("data");
						userStockInfo = gson.fromJson(data,
								UserStockInfo.class);
						LogUtil.i(TAG, "userStockInfo:"
								+ userStockInfo.toString());

						if (userStockInfo != null) {
							can_buy_money = userStockInfo.getCan_use_cny();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new FailCallback() {
			@Override
			public void onFail() {
			}
		});
	}

	@Override
	public void onRefresh() {//下拉刷新
		// stopRefresh runs straight after the asynchronous query starts, so the pull indicator
		// closes before the quote arrives.
		if(stockCode != null) {
			setData(stockCode);
		}
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {//上拉加载
		// Pull-up loading is disabled in initView, so this only resets the footer state.
		mListView.stopLoadMore();
	}
}
