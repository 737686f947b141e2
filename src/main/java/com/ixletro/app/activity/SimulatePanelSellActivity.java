/*
 * Shows the sell screen for a simulated trade on one held stock. initView reads the holding and
 * the available money from the launching Intent, binds the views and calls setData, which fetches
 * a quote by code and fills the five-level bid/ask board, the limit prices and the sellable
 * amount, colouring each price against the previous settlement. Shortcut and +/- controls fill the
 * quantity and price fields; either order button goes through sellBtn, which validates the
 * quantity and shows a confirmation popup whose ensure button calls ensureSale to post the order.
 * The fields price, order_type and sell_num_from_ed carry state from those steps to the confirm
 * click.
 */
package com.ixletro.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟交易卖出页面
 */
public class SimulatePanelSellActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    protected static final String TAG="SimulatePanelSellActivity";
    private Intent intent;
    private StockInfo stockInfo;
    private XListView mListView;
    private Button btn_buy, btn_market_price_buy;
    private TextView
            tv_stock_name,//股票名称
            tv_stock_max_price,//涨停价
            tv_stock_min_price,//跌停价
            sell_price5,//卖5
            sell_price4,//卖4
            sell_price3,//卖3
            sell_price2,//卖2
            sell_price1,//卖1
            sell_num5,//卖5
            sell_num4,//卖4
            sell_num3,//卖3
            sell_num2,//卖2
            sell_num1,//卖1
            buy_price5,//买5
            buy_price4,//买4
            buy_price3,//买3
            buy_price2,//买2
            buy_price1,//买1
            buy_num5,//买5量
            buy_num4,//买4量
            buy_num3,//买3量
            buy_num2,//买2量
            buy_num1,//买1量

            tv_buy1, tv_buy2, tv_buy3,//四分之一、二分之一、全部卖出操作
            tv_sell_max_num,//用户最多可卖出股票数目
            tv_can_buy_money;//可用资金
    private ImageView iv_num_add;//卖出股价加号
    private ImageView iv_num_reduce;//卖出股价减号
    private ImageView iv_back;//返回图片
    private ImageView iv_refresh;//刷新图片
    private EditText et_stock_code,//股票代码
            et_sell_num,//卖出数量
            et_stock_price;//委托股价
    /**
     * Last text the watcher read from the stock code field.
     */
    private String data;
    /**
     * Current order price as text. Being static, it is shared by every instance of this activity
     * and keeps its value between them; it starts at "0", is set from the quote by setData,
     * stepped by the +/- buttons and overwritten from the price field on confirm.
     */
    private static String price = "0";
    /**
     * "0" for a limit order, "1" for a market order; set by sellBtn and read when the confirm
     * button posts the order.
     */
    private String order_type = "0";
    private String stockCode;//股票代码
    private String token;
    private String can_buy_money;//从持有详情里面传过来的可用余额
    /**
     * Quantity text captured by sellBtn and reused unchanged by the confirm click.
     */
    private String sell_num_from_ed;
    /**
     * Integer as text, first taken from the holding; parsed by the shortcuts and sellBtn, and
     * lowered locally after each successful order.
     */
    private String can_sell_num;//卖最大可卖数量
    /**
     * Replaced by each sellBtn call that passes validation; the popup's cancel and ensure buttons
     * dismiss it.
     */
    private PopupWindow pop;
    private StockHoldEntrustInfo stockHoldEntrustInfo;//从持仓页面传入的持仓委托信息
    /**
     * Written by setData only: the requested code when a quote parsed, null when the data parsed
     * to null.
     */
    private String return_stockCode;//返回的股票代码

    /**
     * Added only after the initial code is set in initView, so that first setText does not start a
     * request.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the whole field rather than s; a request starts only once the text is exactly
            // six digits, e.g. "12345" does nothing and "123456" calls setData.
            data = et_stock_code.getText().toString();
            if (data != null && data.matches("[0-9]{6}")) {
                setData(data);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Last quantity worked out by the quarter, half or all shortcuts.
     */
    private int sell_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is set up here; the layout and views are built in initView.
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据传递的股票代码设置股票数据
     */
    private void setData(final String stockCode) {
        String path = "https://www.stockapp.example/pubapi1/gupiao_info";
        LogUtil.i(TAG, "" + path);
        // The trailing arguments alternate parameter names and values, here sending the code as
        // "code".
        NetConnection.getInstance().requestData(path, HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // Only a "1" code touches the board; any other code leaves the previous values
                    // in place.
                    if ("1".equals(obj.getString("code"))) {
                        Gson gson = new Gson();
                        stockInfo = gson.fromJson(obj.getString("data"), StockInfo.class);
                        LogUtil.i(TAG, "stockInfo:    " + stockInfo);
                        if (stockInfo != null) {
                            //<editor-fold desc="设置买卖5档数据">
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
                            //</editor-fold>
                            tv_stock_name.setText(stockInfo.getName());
                            tv_stock_max_price.setText(stockInfo.getMax_price());
                            tv_stock_min_price.setText(stockInfo.getMin_price());
                            // Uses the locally kept can_sell_num, so the count already reflects
                            // any decrement made by ensureSale.
                            tv_sell_max_num.setText("可卖" + can_sell_num + "股");
                            // Seeds both the price field and the static price, so each refresh
                            // discards any +/- adjustments. The order always sells the held
                            // stock, so only its own quote fills the price.
                            if (stockCode != null && stockCode.equals(SimulatePanelSellActivity.this.stockCode)) {
                                et_stock_price.setText(stockInfo.getTrade());
                                price = stockInfo.getTrade();
                            }
                            return_stockCode = stockCode;
                            String yesterday_price = stockInfo.getSettlement();//昨日收盘价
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
                            // Reached when the "data" field parses to null; the board keeps what
                            // it showed before.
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
     * Colours a price against the settlement: above it uses title_background, below it
     * normal_green, and equal leaves the existing colour, which can be one set by an earlier
     * refresh. E.g. settlement 10.00 and price 10.05 gives title_background, price 9.98 gives
     * green. Any text that fails to parse, such as "--", is ignored.
     */
    private void setTextColor(String price, String yesterday_price, TextView view) {
        try {
            if (yesterday_price != null && price != null) {
                if (Float.parseFloat(yesterday_price) < Float.parseFloat(price)) {
                    view.setTextColor(getResources().getColor(R.color.title_background));
                } else if (Float.parseFloat(yesterday_price) > Float.parseFloat(price)) {
                    view.setTextColor(getResources().getColor(R.color.normal_green));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_simulate_stock_panel);
        intent = getIntent();
        token = SharedPreferencesUtil.getSharedPreferences(this).getString("token", null);
        // The launching Intent must carry a StockHoldEntrustInfo under this key; without it the
        // next two lines throw a NullPointerException.
        stockHoldEntrustInfo = (StockHoldEntrustInfo) intent.getSerializableExtra("stockHoldEntrustInfo");
        can_buy_money = intent.getStringExtra("can_buy_money");
        can_sell_num = stockHoldEntrustInfo.getCan_sell_num();
        stockCode = stockHoldEntrustInfo.getCode();

        mListView = (XListView) findViewById(R.id.list);
        // Only pull-down refresh is enabled, which routes to onRefresh; load-more stays off.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);


        //<editor-fold desc="设置header view">
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.activity_simulate_panel_sell_header, null);
        // Passing false makes the header non-selectable, so taps on it are not treated as list
        // item clicks.
        mListView.addHeaderView(headerView, null, false);
        //</editor-fold>
        //<editor-fold desc="初始化代码">
        tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
        tv_stock_max_price = (TextView) findViewById(R.id.tv_stock_max_price);
        tv_stock_min_price = (TextView) findViewById(R.id.tv_stock_min_price);
        tv_sell_max_num = (TextView) findViewById(R.id.tv_sell_max_num);
        tv_can_buy_money= (TextView) findViewById(R.id.tv_can_buy_money);
        tv_can_buy_money.setText("可用资金："+can_buy_money);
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
        et_sell_num = (EditText) findViewById(R.id.et_sell_num);
        et_stock_price = (EditText) findViewById(R.id.et_stock_price);


        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_market_price_buy = (Button) findViewById(R.id.btn_market_price_buy);

        //</editor-fold>


        //<editor-fold desc="设置点击监听">

        et_stock_price.setOnClickListener(this);

        iv_num_reduce.setOnClickListener(this);
        iv_num_add.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tv_buy1.setOnClickListener(this);
        tv_buy2.setOnClickListener(this);
        tv_buy3.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_market_price_buy.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        //</editor-fold>

        if (stockCode != null) {
            // Set before the watcher is attached below, so this does not fire a request; the quote
            // is fetched explicitly by the setData call further down.
            et_stock_code.setText(stockCode);
        }
        et_stock_code.addTextChangedListener(watcher);

        if (can_buy_money != null) {
            tv_can_buy_money.setText("可用资金："+can_buy_money);

        }
        if (stockCode != null) {
            setData(stockCode);
        }
        // With no adapter the list shows only its header, serving as a pull-to-refresh container
        // for the trading panel.
        mListView.setAdapter(null);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:    // 返回按钮
                finish();
                break;
            case R.id.iv_refresh:
                Toast.makeText(SimulatePanelSellActivity.this, "刷新中...", Toast.LENGTH_SHORT).show();
                // Refreshes the held stock's code, not whatever was typed into the code field.
                setData(stockCode);
                break;
            case R.id.iv_num_reduce://降低股价
                // Rounds to cents before stepping so float error in the multiplication is removed:
                // "10.05" gives 1005 - 1 = 1004, then 10.04.
                price = "" + (Math.round(Float.parseFloat(price) * 100 - 1) / 100f);
                et_stock_price.setText(price);
                break;
            case R.id.iv_num_add://增加股价
                // Same rounding as the minus button: "10.05" gives 1005 + 1 = 1006, then 10.06.
                price = "" + (Math.round(Float.parseFloat(price) * 100 + 1) / 100f);
                et_stock_price.setText(price);
                break;
            case R.id.tv_buy1://卖出四分之一
                // Rounds a quarter of the holding down to whole lots of 100, with a floor of one
                // lot: 1000 gives 250 then 200, 300 gives 75 then 100. A holding under 100, e.g.
                // 50, also yields 100, which sellBtn then rejects as above can_sell_num.
                sell_num = Integer.parseInt(can_sell_num) / 4;
                if (sell_num / 100 <= 0) {
                    sell_num = 100;
                } else {
                    sell_num = (sell_num / 100) * 100;
                }
                et_sell_num.setText("" + sell_num);
                break;
            case R.id.tv_buy2://卖出二分之一
                // Same rounding on half the holding: 700 gives 350 then 300, 150 gives 75 then
                // 100.
                sell_num = Integer.parseInt(can_sell_num) / 2;
                if (sell_num / 100 <= 0) {
                    sell_num = 100;
                } else {
                    sell_num = (sell_num / 100) * 100;
                }
                et_sell_num.setText("" + sell_num);
                break;
            case R.id.tv_buy3://卖出全部
                // Not rounded to lots, so a holding such as 150 fills the field with a value that
                // sellBtn rejects as not a multiple of 100.
                sell_num = Integer.parseInt(can_sell_num);
                et_sell_num.setText("" + sell_num);
                break;
            case R.id.btn_buy://普通委托
                // Limit order: the popup shows the price field's text and the type is "0".
                sellBtn(view, et_stock_price.getText().toString(), "0");
                break;
            case R.id.btn_market_price_buy://市价委托，市价委托的情况下，文本框输入的数据价格部分可以不填
                // The popup only displays "--"; the ensure click still sends whatever the price
                // field holds.
                sellBtn(view, "--", "1");
                break;
            // The popup buttons are wired to this same listener inside sellBtn.
            case R.id.btn_cancel:
            pop.dismiss();
                break;
            case R.id.btn_ensure:
            // Overwrites the static price with the field text, so later +/- steps start from what
            // was confirmed.
            price = et_stock_price.getText().toString();
            ensureSale(stockCode, price, sell_num_from_ed,order_type);
            pop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 卖出按钮点击事件传递的参数
     *
     * @param view   View   view参数
     * @param Price  String 卖出股票的价格
     * @param type   String 该委托的类型
     */

    private void sellBtn(View view, String Price, String type) {
        // Stored so the confirm click, which arrives later, posts the same order type.
        order_type=type;
        sell_num_from_ed = et_sell_num.getText().toString();//填写的卖出数量

        /**
         * et_sell_num为卖出输入的数量
         */
        if (sell_num_from_ed == null || "".equals(sell_num_from_ed)) {
            Toast.makeText(this, "请输入卖出数量", Toast.LENGTH_SHORT).show();
        }

        else if (Integer.parseInt(sell_num_from_ed)/100>0 && Integer.parseInt(sell_num_from_ed) % 100 == 0) {
            // A valid lot count above the sellable amount is refused, e.g. 500 when 300 can be
            // sold.
            if(Integer.parseInt(sell_num_from_ed) > Integer.parseInt(can_sell_num)){
                Toast.makeText(this, "您可卖出的股票数最大为"+can_sell_num+"股", Toast.LENGTH_SHORT).show();
            }else {
                //设置popup显示内容
                View contentView = View.inflate(SimulatePanelSellActivity.this, R.layout.pop_item_entrust_sale, null);
                final Button btn_ensure = (Button) contentView.findViewById(R.id.btn_ensure);
                final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
                TextView tv_stock_code = (TextView) contentView.findViewById(R.id.tv_stock_code);
                TextView tv_stock_name = (TextView) contentView.findViewById(R.id.tv_stock_name);
                TextView tv_stock_price = (TextView) contentView.findViewById(R.id.tv_stock_price);
                TextView tv_stock_num = (TextView) contentView.findViewById(R.id.tv_stock_num);

                tv_stock_code.setText(stockCode);
                tv_stock_name.setText(stockHoldEntrustInfo.getName());
                tv_stock_price.setText(Price);
                tv_stock_num.setText("" + Integer.parseInt(sell_num_from_ed));//防多输入0

                btn_ensure.setOnClickListener(this);
                btn_cancel.setOnClickListener(this);

                pop = new PopupWindow(contentView,
                        ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                pop.setOutsideTouchable(true);//设置触摸之后，应该退出Popup
                // A background drawable lets the popup react to outside touches and the back key;
                // ColorDrawable(0) keeps it transparent.
                pop.setBackgroundDrawable(new ColorDrawable(0));
                pop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }else{
            Toast.makeText(this, "您卖出的股票数必须是100的整数倍", Toast.LENGTH_SHORT).show();
        }




    }

    /**
     * 确认提交订单
     * @param stockCode String 股票代码
     * @param price String 卖出的股票的价格
     * @param num String  卖出的股票数量
     * @param order_type String 该委托的种类
     */
    private void ensureSale(String stockCode, String price, String num,String order_type) {
        // Posts code, price, num, buy_sell "sell", order_type and the stored token as form
        // parameters.
        String path = "https://www.stockapp.example/priapi1/gp_add_order";
        LogUtil.i(TAG, "path:" + path + "  num:" + num
                +" price:"+price+"  order_type:"+order_type);
        NetConnection.getInstance().requestData(path, HttpMethod.POST, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, result);

                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if ("1".equals(code)) {
                        Toast.makeText(SimulatePanelSellActivity.this, "委托成功", Toast.LENGTH_SHORT).show();
                        // 委托成功后手动更新可卖出股票的数量
                        can_sell_num=""+(Integer.parseInt(can_sell_num)-Integer.parseInt(num));
                        tv_sell_max_num.setText("可卖" + can_sell_num + "股");
                        Intent i = new Intent();
                        i.setAction("com.ixletro.app.update");
                        // Notifies receivers of "com.ixletro.app.update" so other screens can reload
                        // the position.
                        sendBroadcast(i);
                    }else if ("-1".equals(code)){
                        // A "-1" response carries its message in "data", shown as a toast; any
                        // other code shows nothing.
                        String data = obj.getString("data");
                        Toast.makeText(SimulatePanelSellActivity.this, data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {

            }
        }, "code", stockCode,"price",price, "num",num,
                "buy_sell", "sell","order_type",order_type,"token",token);

    }

    @Override
    public void onRefresh() {// 下拉刷新
        // stopRefresh runs right after the request starts, so the pull indicator hides before the
        // quote arrives.
        setData(stockCode);
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {

    }
}
