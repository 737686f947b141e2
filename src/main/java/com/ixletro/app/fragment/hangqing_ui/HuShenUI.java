/*
 * Shows a market quote page whose content sits in the header of a pull-to-refresh list: an index
 * grid, a stock ranking list and a sector ranking list, each fed by its own adapter. setData
 * builds the adapters and click handlers once per cached view. loadData fetches one combined
 * response, fills all three adapters from it, then stops the list's refresh indicator. A Handler
 * runnable fires every 30 seconds but loads only while isVisibleToUser is true, and
 * setUserVisibleHint, onResume and onPause keep that flag current. Tapping an index or a ranked
 * stock opens the stock detail screen with its code.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.activity.StockDetailActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.HQStockBanKuaiAdapter;
import com.ixletro.app.adapter.HQStockIndexAdapter;
import com.ixletro.app.adapter.HQStockRankAdapter;
import com.ixletro.app.entity.HQStockIndexInfo;
import com.ixletro.app.entity.HQStockInfo;
import com.ixletro.app.fragment.BaseFragment;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomExpandListview;
import me.maxwin.view.HQGridView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuShenUI extends BaseFragment implements XListView.IXListViewListener {
    private int mPage;
    @BindView(R.id.gv_stockIndex)
    HQGridView gvStockIndex;
    @BindView(R.id.lv_stock_rank)
    CustomExpandListview lvStockRank;
    @BindView(R.id.lv_bankuai_rank)
    CustomExpandListview lvBankuaiRank;
    Unbinder unbinder;
    Unbinder unbinder1;
    private XListView xListView;

    private HQStockIndexAdapter stockIndexAdapter;
    private HQStockBanKuaiAdapter hQStockBanKuaiAdapter;
    private HQStockRankAdapter hqStockRankAdapter;

    /**
     * Gate for the polling runnable: true from becoming visible, or resuming while visible, until
     * the next pause or hide.
     */
    private boolean isVisibleToUser = false;

    /**
     * Response keys for the seven stock ranking groups; their order fixes the group order handed
     * to the rank adapter.
     */
    private String[] stockRankKeys = {
            "uplist",
            "downlist",
            "ratiolist",
            "amplitudelist",
            "nowpxlist",
            "hgtlist",
            "ahlist"
    };
    /**
     * Reused buffer for the ranking groups; loadData clears and refills it on each successful
     * response before passing it to the adapter.
     */
    private List<List<HQStockInfo>> hQStockInfosList = new ArrayList<>();

    public static HuShenUI create(int page) {
        HuShenUI fragment = new HuShenUI();
        fragment.mPage = page;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached in the inherited view field, so inflation, header setup and
        // adapter creation run only on the first call; later calls reuse the same views and
        // adapters.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pager_list, null);
            xListView = (XListView) view.findViewById(R.id.list);
            View veiwHeader = inflater.inflate(R.layout.layout_hangqing_hs, null);
            xListView.addHeaderView(veiwHeader);
            unbinder = ButterKnife.bind(this, view);
            setData();
        }
        // Binding again on every call restores the fields that onDestroyView's unbind set to null,
        // because the cached view is returned again.
        unbinder1 = ButterKnife.bind(this, view);
        return view;
    }

    private void setData() {
        // The list holds no rows of its own; everything visible sits in the header added in
        // onCreateView, and the list supplies the pull-to-refresh gesture with pull-to-load
        // switched off.
        xListView.setAdapter(null);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(false);
        stockIndexAdapter = new HQStockIndexAdapter(getActivity());
        hQStockBanKuaiAdapter = new HQStockBanKuaiAdapter(getActivity());
        hqStockRankAdapter = new HQStockRankAdapter(getContext());

        gvStockIndex.setAdapter(stockIndexAdapter);
        lvBankuaiRank.setAdapter(hQStockBanKuaiAdapter);
        lvStockRank.setAdapter(hqStockRankAdapter);
        setClickListner();
    }

    private void setClickListner() {
        // The grid has no header rows, so the click position is used directly as the adapter
        // index.
        gvStockIndex.setOnItemClickListener((parent, itemView, position, id) -> {
            HQStockIndexInfo info = (HQStockIndexInfo) stockIndexAdapter.getItem(position);
            toGoStockDetail(info.getSymbol());
        });

        lvStockRank.setOnChildClickListener((parent, childView, groupPosition, childPosition,
                id) -> {
            HQStockInfo stockInfo = (HQStockInfo) hqStockRankAdapter.getChild(
                    groupPosition,
                    childPosition);
            toGoStockDetail(stockInfo.getStockcode());
            return false;
        });

        // Groups are expanded using the counts the adapters report at setup time, before any data
        // has been loaded.
        for (int i = 0; i < hqStockRankAdapter.getGroupCount(); i++) {
            lvStockRank.expandGroup(i);
        }

        for (int i = 0; i < hQStockBanKuaiAdapter.getGroupCount(); i++) {
            lvBankuaiRank.expandGroup(i);
        }

    }

    private void toGoStockDetail(String code) {
        Intent intent = new Intent(context, StockDetailActivity.class);
        intent.putExtra("stockNum", code);
        startActivity(intent);
    }

    private void toWeb(String path) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", "http://www.stockapp.example/" + path);
        context.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder1.unbind();
    }

    private void loadData() {
        String url = "http://www.stockapp.example/pubapi1/multi_get_market_data/";
        LogUtil.e("xxx", "shuaxin-----------");
        // The request carries the query pair mode=simple, and both callbacks end by stopping the
        // refresh indicator.
        NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("xxx", "shuaxin-----------1");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    Gson gson = new Gson();
                    // Any code other than "1" leaves all three adapters unchanged; a missing key
                    // or malformed JSON throws into the catch below, and adapters filled before
                    // the failing step keep their new data.
                    if ("1".equals(code)) {
                        jsonObj = jsonObj.getJSONObject("data");

                        JSONObject jsonObj_hqzx = jsonObj.getJSONObject("gp_hqzx");
                        // 指数指标
                        String jsonData_indexinfo = jsonObj_hqzx.getString("indexinfo");
                        Type listtType_indexinfo = new TypeToken<ArrayList<HQStockIndexInfo>>() {
                        }.getType();
                        List<HQStockIndexInfo> stockIndexInfos = gson.fromJson(jsonData_indexinfo,
                                listtType_indexinfo);
                        stockIndexAdapter.addData(true, stockIndexInfos);
                        // 行业
                        // 板块
                        JSONObject json_sinahy = jsonObj.getJSONObject("gp_block_sinahy");
                        JSONObject json_class = jsonObj.getJSONObject("gp_block_class");
                        LogUtil.e("xxx", "json_sinahy__:" + json_sinahy + "    json_class___: "
                                + json_class);

                        // The sector adapter gets three arrays in a fixed order: the uplist and
                        // downlist of gp_block_sinahy, then the uplist of gp_block_class.
                        List<JSONArray> jsonArrays = new ArrayList<JSONArray>();
                        jsonArrays.add(json_sinahy.getJSONArray("uplist"));
                        jsonArrays.add(json_sinahy.getJSONArray("downlist"));
                        jsonArrays.add(json_class.getJSONArray("uplist"));
                        hQStockBanKuaiAdapter.addData(jsonArrays);

                        hQStockInfosList.clear();
                        // Reads one list per entry of stockRankKeys; for example i = 0 takes
                        // "uplist" from gp_hqzx, which becomes the first group.
                        for (int i = 0; i < 7; i++) { // 股票
                            String jsonData_stock = jsonObj_hqzx.getString(stockRankKeys[i]);
                            Type listtType_stock = new TypeToken<ArrayList<HQStockInfo>>() {
                            }.getType();
                            List<HQStockInfo> stockInfos = gson.fromJson(jsonData_stock,
                                    listtType_stock);
                            LogUtil.e("xxxx", "stockInfos:" + stockInfos.toString());
                            hQStockInfosList.add(stockInfos);
                        }
                        hqStockRankAdapter.addData(hQStockInfosList);
                    }
                } catch (Exception e) {
                    LogUtil.e("xxx", e.toString());
                }
                // Runs after both a success and a caught parse failure, so a pull gesture does not
                // stay in its refreshing state.
                stopLoadRefresh();
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                ToastAlone.show("没有数据了");
                stopLoadRefresh();
            }
        }, "mode", "simple");
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    private void stopLoadRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the gate from the pager's visibility hint, so a fragment resumed while
        // off-screen does not load.
        isVisibleToUser = getUserVisibleHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops loads, but the runnable keeps rescheduling itself and only skips the
        // request.
        isVisibleToUser = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    private Handler handler = new Handler();
    /**
     * Reposts itself 30000 ms later on every run, whether or not it loaded, so polling continues
     * until onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isVisibleToUser) {
                loadData();
            }
            handler.postDelayed(this, 30000);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Removing before posting keeps a single poll chain; without it, each time the page
            // became visible would start another 30-second loop beside the old one.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 0);
        }
    }

    @Override
    public void setBackTopPos() {
        // xListView exists only after the first onCreateView, so a call before then does nothing.
        if (xListView != null) {
            xListView.setSelection(0);
        }
    }

}
