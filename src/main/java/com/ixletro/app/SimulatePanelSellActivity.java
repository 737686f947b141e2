/*
 * Drives a simulated-trading sell screen for one held stock. initView reads the holding and the
 * available cash from the launching intent, wires the views and loads a five-level quote through
 * setData. A six-digit code typed into the code field, the refresh icon and pull-to-refresh also
 * call setData. The price steps and quantity shortcuts fill the order fields, and a sell button
 * checks the quantity in sellBtn and opens a confirmation popup whose confirm button posts the
 * order through ensureSale. These steps share state through fields: sellBtn sets order_type and
 * sell_num_from_ed, the confirm click reads them, and a successful order lowers can_sell_num.
 */
package com.ixletro.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟炒股（卖出）--股票盘面
 */
public class SimulatePanelSellActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	protected static final String TAG = "SimulatePanelSellActivity";
	private ImageView iv_back;
	private ImageView iv_refresh;
	private EditText et_stock_code;
	private EditText et_sell_num;
	private EditText et_stock_price;
	private Button btn_buy;
	private Button btn_market_price_buy;
	private TextView tv_can_buy_money;

	/**
	 * Static, so every instance of this screen shares the value and it outlives any one of them.
	 * It starts at "0" and is set from the quote's trade price, by the +/- steps and by the
	 * confirm click.
	 */
	private static String price = "0";// 股票卖出价格
	private XListView mListView;
	private TextView buy_price1;
	private TextView buy_price2; 
	private TextView buy_price3; 
	private TextView buy_price4; 
	private TextView buy_price5; 
	private TextView sell_price1;
	private TextView sell_price2; 
	private TextView sell_price3; 
	private TextView sell_price4; 
	private TextView sell_price5; 
	private TextView buy_num1;
	private TextView buy_num2; 
	private TextView buy_num3; 
	private TextView buy_num4; 
	private TextView buy_num5;
	private TextView sell_num1; 
	private TextView sell_num2; 
	private TextView sell_num3; 
	private TextView sell_num4; 
	private TextView sell_num5;
	private ImageView iv_num_add;
	private ImageView iv_num_reduce;
	private TextView tv_stock_name;
	private TextView tv_stock_max_price;
	private TextView tv_stock_min_price;
	private TextView tv_sell_max_num;
	private String data; // 搜索框输入的内容
	private String token; // 用户标识
	private StockInfo stockInfo;
	private StockHoldEntrustInfo stockHoldEntrustInfo;
	private String stockCode;// 买入或卖出的股票代码
	/**
	 * Set by sellBtn and read again when the popup's confirm button is clicked, so the quantity
	 * that is submitted is the one that passed validation.
	 */
	private String sell_num_from_ed; // 从EditText中获取买入或卖出的数量
	private int sell_num; // 买入或卖出的数量
	/**
	 * Kept as a string from the holding. The shortcuts and the validation parse it with
	 * Integer.parseInt, and a successful order lowers it here without reloading the holding.
	 */
	private String can_sell_num; // 可卖的数量
	
	// 弹出框
	private PopupWindow pop;
	private Intent intent; // 获取intent携带的数据
	private TextView tv_buy1;
	private TextView tv_buy2;
	private TextView tv_buy3;
	private String can_buy_money; // 可用金额
	/**
	 * Holds the requested code when a quote with data arrives, and null when the data is missing.
	 */
	private String return_stockCode;// 返回的股票代码
	/**
	 * sellBtn sets it and ensureSale sends it when the order is confirmed.
	 */
	private String order_type = "0"; // 委托类型 0：限价   1：市价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sends a GET request for the quote of stockCode. When the reply's "code" is "1", it parses
	 * "data" into StockInfo with Gson and fills the five bid and five ask levels, the name, the
	 * high and low prices and the sellable count. Any other reply code, a JSON error (which is
	 * only logged) or a network failure leaves the screen as it was.
	 */
	private void setData(String stockCode) {
		String path = "https://api.stockapp.example/pubapi1/gupiao_info";
		LogUtil.i(TAG, path+"");
		
		// The trailing strings are passed as name/value pairs; this request has the single
		// parameter code.
		new NetConnection(path, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					if ("1".equals(code)) {
						Gson gson = new Gson();
						stockInfo = gson.fromJson(obj.getString("data"), StockInfo.class);
						LogUtil.i(TAG, "stockInfo:    "+stockInfo);
						if (stockInfo != null) {
							// 卖出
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
							// 买入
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
							tv_stock_max_price.setText(stockInfo.getMax_price());
							tv_stock_min_price.setText(stockInfo.getMin_price());
							tv_sell_max_num.setText("可卖" + can_sell_num
									+ "股");
							// The order always sells the held stock, so only its own quote fills the price.
							if (stockCode != null && stockCode.equals(SimulatePanelSellActivity.this.stockCode)) {
								et_stock_price.setText(stockInfo.getTrade());
								// Storing the trade price in the field gives the +/- steps a live
								// starting value.
								price = stockInfo.getTrade();
							}
							// 记录返回的股票代码
							return_stockCode = stockCode;
							// setTextColor colours each bid and ask price against this previous
							// close.
							String yesterday_price = stockInfo.getSettlement(); // 昨天收盘价
							// 卖5
							setTextColor(stockInfo.getSell5_price(), yesterday_price, sell_price5);
							// 卖4
							setTextColor(stockInfo.getSell4_price(), yesterday_price, sell_price4);
							// 卖3
							setTextColor(stockInfo.getSell3_price(), yesterday_price, sell_price3);
							// 卖2
							setTextColor(stockInfo.getSell2_price(), yesterday_price, sell_price2);
							// 卖1
							setTextColor(stockInfo.getSell1_price(), yesterday_price, sell_price1);
							// 买5
							setTextColor(stockInfo.getBuy5_price(), yesterday_price, buy_price5);
							// 买4
							setTextColor(stockInfo.getBuy4_price(), yesterday_price, buy_price4);
							// 买3
							setTextColor(stockInfo.getBuy3_price(), yesterday_price, buy_price3);
							// 买2
							setTextColor(stockInfo.getBuy2_price(), yesterday_price, buy_price2);
							// 买1
							setTextColor(stockInfo.getBuy1_price(), yesterday_price, buy_price1);
						}else {
							return_stockCode = null;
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
			
		}, "code", stockCode);
		
	}
	
	/**
	 * 根据昨天收盘价改变卖和买的价格的颜色值
	 * yesterday_price < price -->红色
	 * yesterday_price > price -->绿色
	 * @param price
	 * @param yesterday_price
	 * @param buy_price1
	 */
	private void setTextColor(String price,
			String yesterday_price, TextView buy_price1) {
			// Both strings are parsed as floats. A price above the close gets title_background and
			// a price below it gets normal_green. For example, a close of 10.00 and a price of
			// 10.05 gives title_background. An equal price keeps whatever colour the view had
			// before. Text that cannot be parsed throws NumberFormatException, which the empty
			// catch swallows, so the colour stays as it was.
			try {
				if (yesterday_price != null && price != null)
				{
					if (Float.parseFloat(yesterday_price) < Float
							.parseFloat(price))
					{
						buy_price1
								.setTextColor(getResources().getColor(R.color.title_background));
					} else if (Float.parseFloat(yesterday_price) > Float
							.parseFloat(price))
					{
						buy_price1
								.setTextColor(getResources().getColor(R.color.normal_green));
					}
				}
			} catch (Exception e) {
			}
	}

	/**
	 * Builds the screen from the launching intent and the saved login token, then loads the first
	 * quote for the held code.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_simulate_stock_panel);
		
		intent = getIntent();
		token = SharedPreferencesUtil.getSharedPreferences(this).getString("token",
				null);
		// The intent must carry a StockHoldEntrustInfo under this key, because its code and
		// sellable count are read on the next lines without a null check.
		stockHoldEntrustInfo = (StockHoldEntrustInfo) intent.getSerializableExtra("stockHoldEntrustInfo");
		can_buy_money = intent.getStringExtra("can_buy_money");
		can_sell_num = stockHoldEntrustInfo.getCan_sell_num(); // 可卖数量
		stockCode = stockHoldEntrustInfo.getCode();
		
		mListView = (XListView) findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);// 启用下拉刷新
		
		// The order panel becomes a non-selectable header of the XListView, where pull-to-refresh
		// is on and load-more is off.
		View headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_simulate_panel_sell_header, null );  
		mListView.addHeaderView(headerView, null, false);
		
		tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
		tv_stock_max_price = (TextView) findViewById(R.id.tv_stock_max_price);
		tv_stock_min_price = (TextView) findViewById(R.id.tv_stock_min_price);
		tv_sell_max_num = (TextView) findViewById(R.id.tv_sell_max_num);
		tv_can_buy_money = (TextView) findViewById(R.id.tv_can_buy_money);
		tv_can_buy_money.setText("可用资金：" + can_buy_money);
		
		// 卖出数量快捷选择：1/4、1/2、全部
		tv_buy1 = (TextView) findViewById(R.id.tv_buy1);
		tv_buy2 = (TextView) findViewById(R.id.tv_buy2);
		tv_buy3 = (TextView) findViewById(R.id.tv_buy3);

		// 卖出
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

		// 买入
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
		et_sell_num = (EditText) findViewById(R.id.et_sell_num);
		et_stock_price = (EditText) findViewById(R.id.et_stock_price);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_market_price_buy = (Button) findViewById(R.id.btn_market_price_buy);
		
		et_stock_price.setOnClickListener(this);
		iv_num_reduce.setOnClickListener(this);
		iv_num_add.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		tv_buy1.setOnClickListener(this);
		tv_buy2.setOnClickListener(this);
		tv_buy3.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_market_price_buy.setOnClickListener(this); // 市价卖出
		iv_back.setOnClickListener(this);
		
		// The code is written before the watcher is attached, so this setText does not start a
		// second quote request alongside the explicit setData call below.
		if (stockCode != null) {
			et_stock_code.setText(stockCode);
		}
		et_stock_code.addTextChangedListener(watcher);
		
		if (can_buy_money != null) {
			tv_can_buy_money.setText("可用资金：" + can_buy_money);
		}
		
		if (stockCode != null) {
			setData(stockCode);
		}
		
		mListView.setAdapter(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;
			
		case R.id.iv_refresh: // 刷新
			Toast.makeText(SimulatePanelSellActivity.this, "刷新中...", Toast.LENGTH_SHORT).show();
			setData(stockCode);
			break;
			
		// Lowers the price by one cent. The price is scaled to hundredths, moved by 1, rounded to
		// an int and divided back as a float. For example, "10.5" gives 1050 − 1 = 1049, then
		// 10.49.
		case R.id.iv_num_reduce: // 价格-
			price = String.valueOf((float) Math.round((Float
					.parseFloat(price) * 100) - 1) / 100);
			et_stock_price.setText(price);
			break;
			
		// Uses the same rounding in the other direction. For example, "10.49" gives 1049 + 1 =
		// 1050, then 10.5.
		case R.id.iv_num_add: // 价格+
			price = String.valueOf((float) Math.round((Float
					.parseFloat(price) * 100) + 1) / 100);
			et_stock_price.setText(price);
			break;
			
		// Takes a quarter of the sellable count, rounded down to whole hundreds, with 100 as the
		// smallest result. For example, 1050 gives 262 and then 200, while 300 gives 75 and then
		// 100.
		case R.id.tv_buy1: // 1/4
			sell_num = Integer.parseInt(can_sell_num) / 4;
			if (sell_num / 100 <= 0) {
				sell_num = 100;
			} else
			{
				sell_num = sell_num / 100 * 100;
			}
			et_sell_num.setText(sell_num + "");
			break;
			
		// Takes half with the same rounding. For example, 1050 gives 525 and then 500, while 150
		// gives 75 and then 100.
		case R.id.tv_buy2: // 1/2
			sell_num = Integer.parseInt(can_sell_num) / 2;
			if (sell_num / 100 <= 0) {
				sell_num = 100;
			} else {
				sell_num = sell_num / 100 * 100;
			}
			et_sell_num.setText(sell_num + "");
			break;
			
		// Uses the full sellable count as it is, without rounding to hundreds.
		case R.id.tv_buy3: // 全部卖出
			sell_num = Integer.parseInt(can_sell_num);
			et_sell_num.setText(sell_num + "");
			break;
			
		// Limit order at the price currently shown in the price field, with order_type "0".
		case R.id.btn_buy: // 卖出
			sellBtn(v, et_stock_price.getText().toString(), "0");
			break;
			
		// Market order: the popup shows "--" as the price and order_type becomes "1".
		case R.id.btn_market_price_buy: // 市价卖出
			sellBtn(v, "--", "1");
			break;
			
		case R.id.btn_cancel: // 取消
			pop.dismiss();
			break;
			
		// Reads the price from the edit field again and combines it with the quantity and order
		// type stored by sellBtn. The popup closes as soon as the request is issued, without
		// waiting for the reply.
		case R.id.btn_ensure: // 确定
			price = et_stock_price.getText().toString();
			ensureSale(stockCode, price, sell_num_from_ed, order_type);
			pop.dismiss();
			break;
		}
	}
	
	/**
	 * 卖出
	 * 
	 * @param v
	 */
	private void sellBtn(View v, String price, String order_type) {
		// Stores the order type for the confirm click, then checks the typed quantity. It must be
		// a positive multiple of 100, so 250 and 0 fail while 300 passes, and it must not exceed
		// can_sell_num. Only a quantity that passes both checks opens the confirmation popup,
		// which shows the held code and name, the given price and the quantity.
		this.order_type = order_type;
		sell_num_from_ed = et_sell_num.getText().toString();
		if (sell_num_from_ed != null && !"".equals(sell_num_from_ed)) {
			if (!(Integer.parseInt(sell_num_from_ed) / 100 > 0 && Integer
					.parseInt(sell_num_from_ed) % 100 == 0)) {
				Toast.makeText(SimulatePanelSellActivity.this,
						"您卖出的股票数必须是100的整数倍", Toast.LENGTH_SHORT).show();
				return;
			}
			if(Integer.parseInt(sell_num_from_ed) > Integer.parseInt(can_sell_num)){
				Toast.makeText(SimulatePanelSellActivity.this,
						"您可卖出的股票数最大为" + can_sell_num + "股", Toast.LENGTH_SHORT).show();
				return;
			}
			View contentView = View.inflate(SimulatePanelSellActivity.this,
					R.layout.pop_item_entrust_sale, null);
			Button btn_ensure = (Button) contentView
					.findViewById(R.id.btn_ensure);
			Button btn_cancel = (Button) contentView
					.findViewById(R.id.btn_cancel);
			((TextView) contentView.findViewById(R.id.tv_stock_code))
					.setText(stockCode);

			((TextView) contentView.findViewById(R.id.tv_stock_name))
					.setText(stockHoldEntrustInfo.getName());
			((TextView) contentView.findViewById(R.id.tv_stock_price))
					.setText(price);
			((TextView) contentView.findViewById(R.id.tv_stock_num))
					.setText(Integer.parseInt(sell_num_from_ed)+"");

			// Both popup buttons send their clicks back to onClick, which handles btn_ensure and
			// btn_cancel.
			btn_ensure.setOnClickListener(SimulatePanelSellActivity.this);
			btn_cancel.setOnClickListener(SimulatePanelSellActivity.this);
			
			// The popup fills the screen, is centred over the window of the clicked button and has
			// a transparent background.
			pop = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else
		{
			Toast.makeText(SimulatePanelSellActivity.this, "请输入卖出数量",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 确认卖出
	 * 
	 * @param stockCode
	 * @param price
	 * @param num
	 * @param order_type
	 */
	private void ensureSale(String stockCode, String price, final String num, String order_type) {
		// Posts the order with code, price, num, buy_sell set to "sell", order_type and the saved
		// token. When the reply code is "1", it shows a success toast and subtracts num from
		// can_sell_num; for example, 1000 − 300 shows "可卖700股". When the code is "-1", it toasts
		// the server's "data" text. Other codes and network failures show nothing, and JSON errors
		// are only printed.
		String path = "https://api.stockapp.example/priapi1/gp_add_order";
		LogUtil.i(TAG, "path:"+path + "  num:"+num + " price:"+price + "  order_type:" + order_type);
		
		new NetConnection(path, HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					if ("1".equals(code)) {
						Toast.makeText(SimulatePanelSellActivity.this, "委托成功",
								Toast.LENGTH_SHORT).show();
						
						can_sell_num = (Integer.parseInt(can_sell_num) - Integer.parseInt(num)) + "";
						tv_sell_max_num.setText("可卖" + can_sell_num
								+ "股");
					} else if ("-1".equals(code)) {
						String data = obj.getString("data");
						Toast.makeText(SimulatePanelSellActivity.this, data,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {

			}
		}, "code", stockCode, "price", price, "num", num,
				"buy_sell", "sell",
				"order_type", order_type, "token", token);
	}
	
	/**
	 * Reloads the quote whenever the code field holds exactly six digits. It runs on every edit,
	 * so each change that leaves six digits in the field sends another request. A typed code only
	 * changes the quote on screen; orders still use the held stockCode.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			data = et_stock_code.getText().toString();
			if (data != null && data.matches("[0-9]{6}")) { // 六位股票代码
				setData(data);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onRefresh() {
		setData(stockCode);
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}
	
}
