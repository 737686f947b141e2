/*
 * Fragment page that shows the user's watched stocks and lets them search stocks by typed text.
 * The view is inflated and bound once and then reused, and it holds two lists. The watched-stock
 * list sits in a header of a pull-to-refresh list, and the refresh list's own rows show search
 * results. The watched list loads the first time the page becomes visible and again on each
 * pull-down refresh. Every text change sends a search request, and a response is shown only if it
 * still matches the latest text. Click handlers switch between list mode and search mode by
 * toggling visibility and the keyboard.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.adapter.HQStockSearchAdapter;
import com.ixletro.app.adapter.HQStockZiXuanAdapter;
import com.ixletro.app.fragment.BaseFragment;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevio.stock.keyline.entity.GPInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

/**
 * 自选
 */
public class ZiXuanUI extends BaseFragment implements XListView.IXListViewListener,TextWatcher {

    /**
     * ziXuanAdapter feeds the header list lvZixun, and stockSearchAdapter feeds xlistView's own
     * rows.
     */
    private HQStockZiXuanAdapter ziXuanAdapter;
    private HQStockSearchAdapter stockSearchAdapter;

    /**
     * Set after any watched-list response with code "1", even an empty one, so setUserVisibleHint
     * stops auto-loading and only pull-refresh reloads.
     */
    private boolean isLoad;
    private int mPage;
    /**
     * Latest text seen by onTextChanged, compared against each search response to drop stale ones.
     */
    private String mSearchText;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_search_before)
    LinearLayout llSearchBefore;
    @BindView(R.id.ll_stock_title)
    LinearLayout llStockTitle;
    @BindView(R.id.tv_add_zixuan)
    TextView tvAddZixuan;
    @BindView(R.id.lv_zixun)
    MyListView lvZixun;
    /**
     * Looked up by hand because it lives in the root layout, while the bound views come from the
     * header layout.
     */
    XListView xlistView;

    public static ZiXuanUI create(int page) {
        ZiXuanUI fragment = new ZiXuanUI();
        fragment.mPage = page;
        return fragment;
    }

    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and binding happen only when the inherited view is still null, and later calls
        // return the same view, which is why unbinding waits until onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_hangqing_zixuan_rootview, null);
            xlistView = view.findViewById(R.id.list);
            View viewHeader = inflater.inflate(R.layout.layout_hangqing_zixuan, null);
            xlistView.addHeaderView(viewHeader);
            // Binding runs after the header is added, so the header's views can be found from the
            // root view.
            unbinder=ButterKnife.bind(this, view);
            setData();
        }

        return view;
    }

    private void setData() {
        ziXuanAdapter = new HQStockZiXuanAdapter(context);
        stockSearchAdapter = new HQStockSearchAdapter(context);
        lvZixun.setAdapter(ziXuanAdapter);
        xlistView.setAdapter(stockSearchAdapter);
        xlistView.setXListViewListener(this);
        // Only pull-down refresh is enabled, and onLoadMore does nothing.
        xlistView.setPullLoadEnable(false);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        setClickListner();
    }

    /**
     * 响应按钮点击事件
     */
    private  void setClickListner() {
        // Enters search mode by hiding the prompt, the add button and the watched list and showing
        // the keyboard; clearing the text also goes through onTextChanged.
        llSearchBefore.setOnClickListener(v -> {
            llSearchBefore.setVisibility(View.GONE);
            tvAddZixuan.setVisibility(View.GONE);
            etSearch.setFocusableInTouchMode(true);
            etSearch.requestFocus();
            Tools.showKeyboard(etSearch);
            lvZixun.setVisibility(View.GONE);
            etSearch.setText("");
        });
        // Returns to list mode, and the add button reappears only when the inherited token is
        // null; null is handed to the search adapter, as for empty text.
        tvCancel.setOnClickListener(v -> {
            llSearchBefore.setVisibility(View.VISIBLE);
            if(token==null){
                tvAddZixuan.setVisibility(View.VISIBLE);
            }
            Tools.hideKeyboard(etSearch);
            lvZixun.setVisibility(View.VISIBLE);
            stockSearchAdapter.addData(null);
            etSearch.setText("");
        });
        // Enters search mode like the prompt click but leaves the current text in place.
        tvAddZixuan.setOnClickListener(v -> {
            llSearchBefore.setVisibility(View.GONE);
            etSearch.setFocusableInTouchMode(true);
            etSearch.requestFocus();
            Tools.showKeyboard(etSearch);
            tvAddZixuan.setVisibility(View.GONE);
            lvZixun.setVisibility(View.GONE);
        });
        //点击删除输入框中的值
        ivDelete.setOnClickListener(v -> etSearch.setText(""));
        etSearch.addTextChangedListener(this);
    }

    /**
     * 请求自选的数据
     */
    private void loadZiXuanStock() {
        // Every path, including a parse exception and a failed request, ends in stopLoadRefresh so
        // the refresh header does not stay active.
        NetConnection.getInstance().requestData("http://www.stockdesk.example/pubapi1/get_zixuan_lists/", HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("xxx","result__:"+result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    Gson gson = new Gson();
                    if ("1".equals(code)) {
                        // The TypeToken keeps the generic element type so Gson builds GPInfo
                        // objects rather than maps.
                        Type listtType = new TypeToken<ArrayList<GPInfo>>() {
                        }.getType();
                        List<GPInfo> gpInfos = gson.fromJson(jsonObj.getString("data"), listtType);
                        isLoad = true;
                        // Only a non-empty list reaches the adapter and hides the add button; an
                        // empty list leaves both untouched.
                        if(gpInfos!=null&&gpInfos.size()>0){
                            ziXuanAdapter.addData(gpInfos);
                            tvAddZixuan.setVisibility(View.GONE);
                        }
                    }
                    //停止刷新
                    stopLoadRefresh();
                }catch (Exception e){
                    //停止刷新
                    stopLoadRefresh();
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                ToastAlone.show("没有数据了");
                //停止刷新
                stopLoadRefresh();
            }
        });
    }

    /**
     * 搜索的数据
     */
    private void loadSearchStock(String stockCode) {
        // The text is sent as the "search_text" parameter through the trailing arguments.
        NetConnection.getInstance().requestData("http://www.stockdesk.example/pubapi1/gp_search_lists/", HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("xxx","result__:"+result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    Gson gson = new Gson();
                    if ("1".equals(code)) {
                        Type listtType = new TypeToken<ArrayList<GPInfo>>() {
                        }.getType();
                        List<GPInfo> gpInfos = gson.fromJson(jsonObj.getString("data"), listtType);
                        // Drops stale replies: typing "6" then "60" sends two requests, and if the
                        // "6" reply arrives after mSearchText is "60" it is ignored.
                        if (stockCode.equals(mSearchText)) {
                            stockSearchAdapter.addData(gpInfos);
                        }
                        //停止刷新
                        stopLoadRefresh();
                    }
                }catch (Exception e){
                    //停止刷新
                    stopLoadRefresh();
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                ToastAlone.show("没有数据了");
                //停止刷新
                stopLoadRefresh();
            }
        },"search_text",stockCode);
    }

    @Override
    public void onRefresh() {
        // Each pull-down refresh requests the whole watched list again and passes it to addData.
        loadZiXuanStock();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 停止刷新
     */
    private void stopLoadRefresh() {
        xlistView.stopRefresh();
        xlistView.stopLoadMore();

    }
    @Override
    public void onPause() {
        super.onPause();
        // The bound fields become null after unbind, so a pause after it must not touch
        // them.
        if (etSearch != null) {
            Tools.hideKeyboard(etSearch);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果正常显示
        if (isVisibleToUser&&!isLoad) {
            loadZiXuanStock();
        }else{
            if (etSearch != null) {
                Tools.hideKeyboard(etSearch);
            }
        }
    }

    /**
     * 置顶
     */
    @Override
    public void setBackTopPos() {
        // xlistView is set only in onCreateView, so this may run before it exists.
        if (xlistView != null) {
            xlistView.setSelection(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the seven bound fields once, because the cached view is reused until destroy.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updated before any request is sent, so the stale check in loadSearchStock always
        // compares against the newest text.
        mSearchText = s.toString();
        //只有在有值得时候才展示删除icon
        if(TextUtils.isEmpty(s)){
            // INVISIBLE keeps the icon's layout space, so the field does not shift when it
            // reappears.
            ivDelete.setVisibility(View.INVISIBLE);
            stockSearchAdapter.addData(null);
        }else{
            ivDelete.setVisibility(View.VISIBLE);
            //有值得时候就去请数据
            loadSearchStock(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
