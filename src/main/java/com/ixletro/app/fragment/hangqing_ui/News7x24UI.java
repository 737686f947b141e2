/*
 * Shows a paged, pull-to-refresh list of live news items inside a fragment page. The layout is
 * inflated and wired once per fragment instance, and later onCreateView calls only rebind the
 * retained view. The first page is fetched when the page first becomes visible. Pull-to-refresh
 * reloads from id "0", and load-more continues from the adapter's last id. Every reply, successful
 * or failed, ends in stopLoadRefresh so the list indicators stop.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.adapter.News7x24Adapter;
import com.ixletro.app.entity.News7x24Info;
import com.ixletro.app.fragment.BaseFragment;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

/**
 * 7x24新闻，及金点新闻信息
 *
 */
public class News7x24UI extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Set once a page parses with code "1", so setUserVisibleHint does not refetch on later
     * visibility changes.
     */
    private boolean isLoad;
    private int mPage;
    private News7x24Adapter news7x24Adapter;
    Unbinder unbinder;
    @BindView(R.id.lv_jindian_7x24)
    XListView lv7x24;

    public static News7x24UI create(int page) {
        News7x24UI fragment = new News7x24UI();
        fragment.mPage = page;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view outlives the view hierarchy, so only the first call inflates and sets up the
        // adapter. A recreated hierarchy reuses the old view, and it must be rebound because
        // onDestroyView unbinds.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_hangqing_jindian_or_7x24, null);
            unbinder=ButterKnife.bind(this, view);
            setData();
        } else {
            unbinder=ButterKnife.bind(this, view);
        }

        return view;
    }

    private void setData() {
        news7x24Adapter = new News7x24Adapter(getActivity());
        lv7x24.setAdapter(news7x24Adapter);
        lv7x24.setXListViewListener(this);
        lv7x24.setPullLoadEnable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, lv7x24 is null until the next bind, which is why stopLoadRefresh and
        // setBackTopPos test it.
        unbinder.unbind();
    }

    private void loadNewsInfos(String from_id) {
        String url = "http://www.newsapp.example/pubapi1/get_live_list";

        // Sends from_id plus a fixed page size of 10. "0" is used for the first page, and other
        // values come from the adapter's last id.
        NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");

                    Gson gson = new Gson();
                    if ("1".equals(code)) {
                        //解析显示数据
                        Type listtType = new TypeToken<ArrayList<News7x24Info>>() {
                        }.getType();
                        List<News7x24Info> newsInfo1s = gson.fromJson(jsonObj.getString("data"), listtType);
                        // A first-page load also stores the raw data JSON under news_infos1 and
                        // passes true to addData; later pages pass false.
                        if ("0".equals(from_id)) {
                            sp.putString("news_infos1", jsonObj.getString("data"));
                            news7x24Adapter.addData(true, newsInfo1s);
                        } else {
                            news7x24Adapter.addData(false, newsInfo1s);
                        }
                        isLoad = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing throws or code is not "1", so the indicators stop on
                // every successful HTTP reply.
                stopLoadRefresh();
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                ToastAlone.show("没有数据了");
                stopLoadRefresh();
            }
        }, "from_id", from_id, "pagesize", "10");
    }


    @Override
    public void onRefresh() {
        loadNewsInfos("0");
    }

    @Override
    public void onLoadMore() {
        loadNewsInfos(news7x24Adapter.getLastId());
    }

    private void stopLoadRefresh() {
        if (lv7x24 == null) {
            return;
        }
        lv7x24.stopLoadMore();
        lv7x24.stopRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when the page is shown and nothing has loaded yet. For example, swiping
        // away and back after a successful load does not refetch.
        if (isVisibleToUser && !isLoad) {
            loadNewsInfos("0");
        }

    }

    @Override
    public void setBackTopPos() {
        if (lv7x24 != null) {
            lv7x24.setSelection(0);
        }
    }

}
