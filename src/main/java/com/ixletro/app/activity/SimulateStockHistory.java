/*
 * Lists either past trades or past orders in one screen, chosen by the "lable" Intent extra. The
 * extra supplies the request path segment, picks the title and decides which of two adapters is
 * built. Each page is fetched with the stored token, a page number and a limit of "8". Page 1
 * replaces the list, and later pages append to historyOrderInfos_temp. loadMorePage tracks the
 * newest pull-up page, and rollBackLoadMorePage steps it back after a failed, rejected or empty
 * later page.
 */
package com.ixletro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.SimulateStockHistoryDealAdapter;
import com.ixletro.app.adapter.SimulateStockHistoryEntrustAdapter;
import com.ixletro.app.entity.HistoryOrder;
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
 * 历史委托
 * 历史成交历史委托一起，用的同一个布局
 * 根据传入的标识区别
 */
public class SimulateStockHistory extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "SimulateStockHistory";

    private ImageView iv_back;
    private TextView tv_title; //标题
    private TextView tv_begin_time;
    private TextView tv_end_time;

    private SimulateStockHistoryDealAdapter adapter2; //历史成交的adapter
    private SimulateStockHistoryEntrustAdapter adapter1; //历史委托的adapter
    private String token;
    private List<HistoryOrder> historyOrderInfos;
    /**
     * Used as the path segment. "gp_trade_history" selects the deal adapter and any other value
     * the entrust adapter; the title instead shows 历史委托 only for "gp_order_history" and 历史成交
     * otherwise.
     */
    private String lable; //判断请求历史委托历史成交的标识

    private static int startPage = 1; //刷新的页码
    private int loadMorePage = 1; //加载更多的页码
    private XListView mListView = null;
    private List<HistoryOrder> historyOrderInfos_temp = new ArrayList<HistoryOrder>();
    private String limit = "8";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on lable, token and mListView having been set in initView before super.onCreate
        // returns.
        setData(startPage);
    }

    /**
     * 网络请求的数据
     */
    private void setData(final int page) {
        String path = "https://www.stocksim.example/priapi1/" + lable + "/";
        LogUtil.i(TAG, "path:" + path + "  Page:" + page);

        NetConnection.getInstance().requestData(path,
                HttpMethod.GET, new NetConnection.SuccessCallback() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, result);
                        try {

                            JSONObject obj = new JSONObject(result);
                            if ("1".equals(obj.getString("code"))) {

                                Gson gson = new Gson();
                                String data = obj.getString("data");
                                Type listType = new TypeToken<ArrayList<HistoryOrder>>() {
                                }.getType();
                                historyOrderInfos = gson.fromJson(data, listType);
                                // A null parse result becomes an empty list, so the page 1 adapter
                                // gets a list and the size and toString calls below have an object
                                // to work on.
                                if (historyOrderInfos == null) {
                                    historyOrderInfos = new ArrayList<HistoryOrder>();
                                }
                                LogUtil.i(TAG, "userStockInfos:" + historyOrderInfos.toString());
                                // Page 1 swaps in the new list and a fresh adapter of the kind
                                // lable selects; later pages append to the kept list and notify
                                // the existing adapter.
                                if (page == 1) {
                                    historyOrderInfos_temp.clear();
                                    historyOrderInfos_temp = historyOrderInfos;

                                    if ("gp_trade_history".equals(lable)) {//历史成交
                                        adapter2 = new SimulateStockHistoryDealAdapter(SimulateStockHistory.this, historyOrderInfos);
                                        mListView.setAdapter(adapter2);
                                    } else { //历史委托
                                        adapter1 = new SimulateStockHistoryEntrustAdapter(SimulateStockHistory.this, historyOrderInfos);
                                        mListView.setAdapter(adapter1);
                                    }

                                } else {
                                    LogUtil.i(TAG, page + "");
                                    if ((historyOrderInfos != null) && (historyOrderInfos.size() > 0)) {

                                        historyOrderInfos_temp.addAll(historyOrderInfos);
                                        // Whichever adapter page 1 created is the one notified;
                                        // adapter1 is checked first.
                                        if (adapter1 != null) {
                                            adapter1.myNotifyDataChanged(historyOrderInfos_temp);
                                        } else {
                                            adapter2.myNotifyDataChanged(historyOrderInfos_temp);
                                        }

                                    } else {
                                        // An empty later page rolls loadMorePage back, so the next
                                        // pull-up asks for the same page again.
                                        Toast.makeText(SimulateStockHistory.this, "没有更多了", Toast.LENGTH_SHORT).show();
                                        rollBackLoadMorePage(page);
                                    }
                                }
                            } else {
                                rollBackLoadMorePage(page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rollBackLoadMorePage(page);
                        }
                    }

                }, new NetConnection.FailCallback() {

                    @Override
                    public void onFail() {
                        rollBackLoadMorePage(page);
                    }
                }, "token", token, "page", page + "", "limit", limit);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_simulate_stock_history);
        lable = getIntent().getStringExtra("lable");
        token = SharedPreferencesUtil.getSharedPreferences(this).getString("token", null);
        mListView = (XListView) findViewById(R.id.list);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Starts the list with no adapter until the first page's reply builds one.
        mListView.setAdapter(null); //清空数据

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        //根据不同的请求这里切换不同的名字
        if ("gp_order_history".equals(lable)) {
            tv_title.setText("历史委托");
        } else {
            tv_title.setText("历史成交");
        }

        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Decrements only when the page is past the first and is still the newest one requested. With
     * loadMorePage at 3, page 3 sets it to 2; a late page 2 leaves it at 3; page 1 never changes
     * it.
     */
    private void rollBackLoadMorePage(int page) {
        if (page > 1 && page == loadMorePage) {
            loadMorePage--;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting first makes the next pull-up request page 2.
        loadMorePage = startPage;
        setData(startPage);
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so rollBackLoadMorePage can tell whether a reply belongs to
        // the newest page.
        loadMorePage++;
        setData(loadMorePage);
        mListView.stopLoadMore();
    }
}
