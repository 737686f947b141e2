/*
 * Shows one simulated-trading holding. It fills the header views from the StockHoldEntrustInfo
 * passed in the Intent, loads that stock's trade history into the XListView page by page, and
 * fetches the stock's price change through a separate request. initView must have run before
 * setData, because setData writes to the views and reads the holding that initView assigns.
 * Pull-down refresh and the refresh button restart at page 1, while pull-up advances loadMorePage
 * and requests that page; the failure paths step it back so the same page is asked for again. The
 * buy and sell buttons forward the holding and the can_buy_money string to the trade screens.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.SimulateStockDetailAdapter;
import com.ixletro.app.entity.HistoryOrder;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.entity.StockInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟交易：个股详情
 */
public class SimulateStockDetail extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    protected static final String TAG = "SimulateStockDetail";

    private Context context;
    private TextView tv_stock_name;
    private TextView tv_now_price;
    private TextView tv_last_market_price;
    private TextView tv_stock_rise_percent;
    private TextView tv_stock_num;
    private TextView tv_stock_one_cost;
    private TextView tv_stock_win_percent;
    private TextView tv_stock_win_float;
    private TextView tv_can_sell_num;
    private TextView tv_stock_position;
    private TextView tv_buy;
    private TextView tv_sale;
    private TextView tv_storeHouse_time;

    private ImageButton iv_refresh;
    private ImageView iv_back;

    /**
     * Taken from this screen's Intent and passed on unchanged to both the buy and sell screens;
     * this class never reads its value.
     */
    private String can_buy_money;

    /**
     * startPage is the page number that refresh restarts from, and limit is sent as the page size,
     * so each request asks for 8 rows.
     */
    private static int startPage = 1;
    private static int limit = 8;
    /**
     * Page number of the latest pull-up load. A refresh sets it back to 1, and the failure paths
     * step it back when that page does not arrive.
     */
    private int loadMorePage = 1;

    private String token;//登录凭证
    private StockHoldEntrustInfo stockHoldEntrustInfo;
    private StockInfo stockInfo;
    private XListView mListView = null;
    SimulateStockDetailAdapter adapter = null;
    /**
     * Rows loaded so far: the page 1 list replaces it, each non-empty later page is appended to
     * it, and the whole list is then handed to myNotifyDataChanged.
     */
    List<HistoryOrder> historyOrderInfos_temp = new ArrayList<HistoryOrder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and depends on the views and stockHoldEntrustInfo having been
        // assigned in initView by then; page 1 both fills the header and loads the first page of
        // history.
        setData(startPage);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_simulate_deal_detail);
        context = this;

        Intent intent = getIntent();
        // The holding chosen on the previous screen. setData, both requests and both trade buttons
        // read it, so this extra must be present.
        stockHoldEntrustInfo = (StockHoldEntrustInfo) intent.getSerializableExtra("stockHoldEntrustInfo");
        can_buy_money = intent.getStringExtra("can_buy_money");
        // Null when no token has been stored; the value is sent as the token parameter with each
        // history request.
        token = SharedPreferencesUtil.getSharedPreferences(this).getString("token", null);

        mListView = (XListView) findViewById(R.id.list);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        //添加头
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_simulate_deal_detail_header, null);
        mListView.addHeaderView(view, null, false);

        //买入、卖出
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        //股票
        tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
        tv_now_price = (TextView) findViewById(R.id.tv_now_price);
        tv_last_market_price = (TextView) findViewById(R.id.tv_last_market_price);
        tv_stock_rise_percent = (TextView) findViewById(R.id.tv_stock_rise_percent);
        tv_stock_num = (TextView) findViewById(R.id.tv_stock_num);
        tv_stock_one_cost = (TextView) findViewById(R.id.tv_stock_one_cost);
        tv_stock_win_percent = (TextView) findViewById(R.id.tv_stock_win_percent);
        tv_stock_win_float = (TextView) findViewById(R.id.tv_stock_win_float);
        tv_can_sell_num = (TextView) findViewById(R.id.tv_can_sell_num);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_refresh = (ImageButton) findViewById(R.id.iv_refresh);

        tv_buy.setOnClickListener(this);
        tv_sale.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
    }

    /**
     * Rewrites the header from stockHoldEntrustInfo on every call, including load-more calls, then
     * requests the given history page and the price change; the list and the change arrive later
     * through their callbacks.
     */
    private void setData(int page) {
        tv_stock_name.setText(stockHoldEntrustInfo.getName());
        tv_now_price.setText(stockHoldEntrustInfo.getCurrent_price());
        tv_last_market_price.setText(stockHoldEntrustInfo.getCurrent_total());

        String yingkui_bili = stockHoldEntrustInfo.getYingkui_bili();
        tv_stock_win_percent.setText(yingkui_bili + "%");
        // The sign picks one colour for the percent, float and market-value views. "-2.5" contains
        // a minus and turns normal_green, "3.1" parses above zero and takes title_background, and
        // "0" or null falls through to tv_stock_black. The null test comes first so parseFloat
        // only sees text.
        if (yingkui_bili != null && yingkui_bili.contains("-")) {
            //负的
            tv_stock_win_percent.setTextColor(getResources().getColor(R.color.normal_green));
            tv_stock_win_float.setTextColor(getResources().getColor(R.color.normal_green));
            tv_last_market_price.setTextColor(getResources().getColor(R.color.normal_green));

        } else if (yingkui_bili != null && Float.parseFloat(yingkui_bili) > 0) {
            //正的
            tv_stock_win_percent.setTextColor(getResources().getColor(R.color.title_background));
            tv_stock_win_float.setTextColor(getResources().getColor(R.color.title_background));
            tv_last_market_price.setTextColor(getResources().getColor(R.color.title_background));
        } else {
            //零
            tv_stock_win_percent.setTextColor(getResources().getColor(R.color.tv_stock_black));
            tv_stock_win_float.setTextColor(getResources().getColor(R.color.tv_stock_black));
            tv_last_market_price.setTextColor(getResources().getColor(R.color.tv_stock_black));

        }
        tv_stock_num.setText(stockHoldEntrustInfo.getNum());
        tv_can_sell_num.setText(stockHoldEntrustInfo.getCan_sell_num());
        tv_stock_one_cost.setText(stockHoldEntrustInfo.getAvg_price());
        tv_stock_win_float.setText(stockHoldEntrustInfo.getYingkui());

        // Only the first page reattaches the current adapter here; the adapter that holds new rows
        // is built in setListdata's success callback.
        if (page == startPage) {
            mListView.setAdapter(adapter);
        }

        setListdata(page);
        setZhangDieFu(stockHoldEntrustInfo.getCode());
    }

    /**
     * 设置列表数据
     *
     * @param page
     */
    private void setListdata(final int page) {
        // Requests this stock's trade history with token, limit, page and code as parameters; for
        // example, the second pull-up page is sent as page=2, limit=8.
        String path = "https://www.stocksim.example/priapi1/gp_trade_history/";
        LogUtil.i(TAG, "path:" + path);

        NetConnection.getInstance().requestData(path,
                HttpMethod.GET, new NetConnection.SuccessCallback() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "limit:" + limit);
                        try {
                            List<HistoryOrder> historyOrderInfos;
                            JSONObject obj = new JSONObject(result);
                            // Only a code of "1" counts as success. Any other code on the latest
                            // load-more page steps loadMorePage back.
                            if ("1".equals(obj.getString("code"))) {
                                Gson gson = new Gson();

                                String data = obj.getString("data");
                                Type listType = new TypeToken<ArrayList<HistoryOrder>>() {
                                }.getType();
                                historyOrderInfos = gson.fromJson(data, listType);

                                // Page 1 replaces the list and builds a new adapter. A later page
                                // is appended only when an adapter already exists, and is dropped
                                // otherwise.
                                if (page == 1) {
                                    historyOrderInfos_temp.clear();
                                    historyOrderInfos_temp = historyOrderInfos;

                                    adapter = new SimulateStockDetailAdapter(context, historyOrderInfos);
                                    mListView.setAdapter(adapter);

                                } else {

                                    if (adapter != null) {
                                        if (historyOrderInfos != null && historyOrderInfos.size() > 0) {
                                            historyOrderInfos_temp.addAll(historyOrderInfos);
                                            adapter.myNotifyDataChanged(historyOrderInfos_temp);
                                        } else {
                                            // An empty later page only shows this toast;
                                            // loadMorePage keeps the page number that was just
                                            // requested.
                                            Toast.makeText(context, "没有更多了...", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }


                            } else if (page > startPage && loadMorePage == page) {
                                loadMorePage--;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new NetConnection.FailCallback() {

                    @Override
                    public void onFail() {
                        LogUtil.e(TAG, "chu cuo le");
                        // Same rollback rule as a rejected reply: only the newest page past the
                        // first undoes its increment.
                        if (page > startPage && loadMorePage == page) {
                            loadMorePage--;
                        }
                    }
                }, "token", token, "limit", limit + "", "page", page + "",
                "code", stockHoldEntrustInfo.getCode()
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                Toast.makeText(context, "刷新中...", Toast.LENGTH_SHORT).show();
                // Resetting before the reload makes the next pull-up ask for page 2 rather than
                // continuing from the old position.
                loadMorePage = startPage;
                setData(1);
                break;
            case R.id.tv_buy:
                //买入
                Intent buyIntent = new Intent(context, SimulatePanelBuyActivity.class);
                // Both trade screens receive the same two extras that this screen was given.
                buyIntent.putExtra("can_buy_money", can_buy_money);
                buyIntent.putExtra("stockHoldEntrustInfo", stockHoldEntrustInfo);
                startActivity(buyIntent);
                break;

            case R.id.tv_sale:
                //卖出
                Intent sellIntent = new Intent(context, SimulatePanelSellActivity.class);
                sellIntent.putExtra("can_buy_money", can_buy_money);
                sellIntent.putExtra("stockHoldEntrustInfo", stockHoldEntrustInfo);
                startActivity(sellIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取涨跌幅
     */
    private void setZhangDieFu(String stockCode) {
        // Fetches the quote for the code and colours the change percent: "1.2" takes
        // title_background, "-0.8" normal_green, and "0" tv_stock_black. The text is set before
        // parsing, so a non-numeric change is still shown and a NumberFormatException only leaves
        // its colour unchanged.
        String path = "https://www.stocksim.example/pubapi1/gupiao_info";
        LogUtil.i(TAG, path);
        NetConnection.getInstance().requestData(path, HttpMethod.GET,
                new NetConnection.SuccessCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {

                            JSONObject obj = new JSONObject(result);
                            if ("1".equals(obj.getString("code"))) {

                                Gson gson = new Gson();
                                String data = obj.getString("data");
                                stockInfo = gson.fromJson(data, StockInfo.class);

                                if (stockInfo != null && stockInfo.getChange() != null) {
                                    tv_stock_rise_percent.setText(stockInfo.getChange() + "%");
                                    //设置字体颜色
                                    if (Float.parseFloat(stockInfo.getChange()) > 0) {
                                        tv_stock_rise_percent.setTextColor(getResources().getColor(R.color.title_background));
                                    } else if (Float.parseFloat(stockInfo.getChange()) < 0) {
                                        tv_stock_rise_percent.setTextColor(getResources().getColor(R.color.normal_green));
                                    } else {
                                        tv_stock_rise_percent.setTextColor(getResources().getColor(R.color.tv_stock_black));
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            LogUtil.e(TAG, "gson解析错误：" + e);
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "gson解析错误：" + e);
                        }
                    }

                }, new NetConnection.FailCallback() {

                    // A failed quote request leaves the rise-percent view as it was.
                    @Override
                    public void onFail() {

                    }
                }, "code", stockCode);

    }

    @Override
    public void onRefresh() {
        loadMorePage = startPage;
        setData(startPage);
        // Called right after the requests are issued rather than from their callbacks, so the
        // header closes before any data arrives.
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the callbacks can compare their page against it and
        // roll back only the newest one.
        loadMorePage++;
        setData(loadMorePage);
        mListView.stopLoadMore();
    }

}
