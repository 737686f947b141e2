/*
 * Shows a paged news list in a pull-to-refresh XListView and opens a tapped item's URL in a web
 * screen. loadNewsInfos asks for ten items after a given id: "0" starts over, and any other id,
 * taken from the adapter's last item, fetches the next page. The first load runs when the page
 * first becomes visible, and isLoad stops it from repeating once a response has succeeded.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.NewsJinDianAdapter;
import com.ixletro.app.entity.NewsJinDianInfo;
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

public class JinDianUI extends BaseFragment implements XListView.IXListViewListener {
    private int mPage;
    Unbinder unbinder;
    @BindView(R.id.lv_jindian_7x24)
    XListView lvJindian;

    private NewsJinDianAdapter newsJinDianAdapter;

    /**
     * Set after the first successfully parsed response; until then, each time the page becomes
     * visible starts a fresh first-page load.
     */
    private boolean isLoad;

    public static JinDianUI create(int page) {
        JinDianUI fragment = new JinDianUI();
        fragment.mPage = page;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached in the inherited view field, so adapter and listener setup
        // run once; the else branch only binds lvJindian again, since onDestroyView cleared it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_hangqing_jindian_or_7x24, null);
            unbinder = ButterKnife.bind(this, view);
            setData();
        } else {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    private void setData() {
        newsJinDianAdapter = new NewsJinDianAdapter(getActivity());
        lvJindian.setAdapter(newsJinDianAdapter);
        lvJindian.setXListViewListener(this);
        lvJindian.setPullLoadEnable(true);
        lvJindian.setOnItemClickListener((parent, itemView, position, id) -> {
            // The position is shifted down by one, so the row at position 1 maps to adapter item
            // 0; this relies on exactly one row coming before the news items.
            NewsJinDianInfo newsJinDianInfo = (NewsJinDianInfo) newsJinDianAdapter.getItem(
                    position - 1);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_url", newsJinDianInfo.getUrl());
            startActivity(intent);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadNewsInfos(final String from_id) {
        String url = "http://www.stockapp.example/pubapi1/get_blog_list";
        NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    Gson gson = new Gson();
                    if ("1".equals(code)) {
                        Type listtType = new TypeToken<ArrayList<NewsJinDianInfo>>() {
                        }.getType();
                        List<NewsJinDianInfo> newsInfo1s = gson.fromJson(jsonObj.getString("data"),
                                listtType);
                        // Only a first-page response is written to sp under "news_infos1" and
                        // passed with the first flag true; later pages pass false.
                        if ("0".equals(from_id)) {
                            sp.putString("news_infos1", jsonObj.getString("data"));
                            newsJinDianAdapter.addData(true, newsInfo1s);
                        } else {
                            newsJinDianAdapter.addData(false, newsInfo1s);
                        }
                        // Also set by later pages, but only the first success matters to
                        // setUserVisibleHint.
                        isLoad = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        loadNewsInfos(newsJinDianAdapter.getLastId());
    }

    private void stopLoadRefresh() {
        // The callback can arrive after onDestroyView has unbound the list and set this field to
        // null, so it returns early then.
        if (lvJindian == null) {
            return;
        }
        lvJindian.stopLoadMore();
        lvJindian.stopRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLoad) {
            loadNewsInfos("0");
        }
    }

    @Override
    public void setBackTopPos() {
        if (lvJindian != null) {
            lvJindian.setSelection(0);
        }
    }
}
