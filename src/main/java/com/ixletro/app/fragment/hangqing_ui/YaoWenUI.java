/*
 * Shows the headline news page as a paged pull-to-refresh list whose header is a banner carousel.
 * onCreateView inflates once, adds the banner header and then runs setData, and on later calls it
 * only rebinds. When the page is shown before isLoad is set, the first list page and the banner
 * list are both requested. Only a banner reply with code "1" sets isLoad. Tapping a row opens it
 * in WebActivity and records the position, so a result from that screen can refresh that row's
 * comments.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.NewsYaoWenAdapter;
import com.ixletro.app.entity.NewsYaoWenInfo;
import com.ixletro.app.fragment.BaseFragment;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.BannerView;
import me.maxwin.view.MyBannerView;
import me.maxwin.view.xlistview.XListView;

import org.json.JSONObject;

/**
 * 行情中的要闻，资讯，和热点
 *
 */
public class YaoWenUI extends BaseFragment implements XListView.IXListViewListener {

    private boolean isLoad;
    private int mPage;
    private NewsYaoWenAdapter newsYaoWenAdapter;
    Unbinder unbinder;
    @BindView(R.id.lv_yaowen)
    XListView lvYaowen;
    private MyBannerView bannerViewYaowen;
    /**
     * Hash taken from err_info in the last banner reply and sent back as hash_0 on the next banner
     * request; before any reply it is still null.
     */
    private String banner_hash;
    /**
     * Index of the indicator dot that is currently enabled, so the next page change can disable
     * it.
     */
    private int oldPosition = 0;

    List<NewsYaoWenInfo> newsBannerInfos;
    private ConvenientBanner convenientBanner;

    public static YaoWenUI create(int page) {
        YaoWenUI fragment = new YaoWenUI();
        fragment.mPage = page;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_hangqing_yaowen, null);
            unbinder= ButterKnife.bind(this, view);
            bannerViewYaowen = new MyBannerView(getContext());
            // Added before setData calls setAdapter, the order ListView needs for header views on
            // older platform versions.
            lvYaowen.addHeaderView(bannerViewYaowen);
            setData();
        } else {
            unbinder= ButterKnife.bind(this, view);
        }

        return view;
    }

    private void setData() {
        newsYaoWenAdapter = new NewsYaoWenAdapter(getActivity());
        lvYaowen.setAdapter(newsYaoWenAdapter);
        lvYaowen.setXListViewListener(this);
        lvYaowen.setPullLoadEnable(true);

        // Builds the page address from the item's url with a trailing "?", and keeps the tapped
        // position for onActivityResult.
        lvYaowen.setOnItemClickListener((adapterView, view,position, l) -> {
            NewsYaoWenInfo newsInfo1 =  (NewsYaoWenInfo) newsYaoWenAdapter.getItem(position);
            Intent i = new Intent(getActivity(), WebActivity.class);
            i.putExtra("web_url", "http://www.newsapp.example/" + newsInfo1.getUrl() + "?");
            item_click_postion = position;
            startActivity(i);
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Banner height is 9/16 of the screen width using integer division; for example, a 1080 px
        // wide screen gives 1080 * 9 / 16 = 607 px.
        params.height = dm.widthPixels * 9 / 16;

        bannerViewYaowen.initView(getContext(), params);
        convenientBanner = bannerViewYaowen.convenientBanner;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void getBannerInfo() {
        String url = "http://www.newsapp.example/pubapi1/get_news_banner_list";

        // Requests banners for the index_short_banner position, passing the current banner_hash as
        // hash_0.
        NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                //解析显示数据
                LogUtil.i("xxx", "result:" + result);

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    if ("1".equals(code)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<NewsYaoWenInfo>>() {
                        }.getType();
                        banner_hash = jsonObj.getString("err_info");
                        newsBannerInfos = gson.fromJson(jsonObj.getString("data"), listType);
                        // With banners, the area is shown and filled. With none, it is hidden only
                        // when err_info was empty; otherwise the existing banner area is left
                        // unchanged.
                        if (newsBannerInfos != null && newsBannerInfos.size() > 0) {
                            bannerViewYaowen.rl_adPager.setVisibility(View.VISIBLE);
                            initViewPagerData(bannerViewYaowen.llPointsAd);
                        }else{
                            if(TextUtils.isEmpty(banner_hash)){
                                bannerViewYaowen.rl_adPager.setVisibility(View.GONE);
                            }
                        }

                        // Only this banner path sets isLoad, so until it runs every new visibility
                        // hint fetches both lists again.
                        isLoad = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {

            }
        }, "position", "index_short_banner", "hash_0", banner_hash);
    }


    /**
     * 显示ViewPager广告
     */
    private void initViewPagerData(final LinearLayout layout) {
        // Dots are rebuilt each time so their count matches the new banner list.
        layout.removeAllViews();
        int size = newsBannerInfos.size();
        // A single banner gets no dots and no auto-turning. With two or more, one 4 dp dot per
        // banner is added, the first one enabled, and the carousel turns every 3000 ms.
        if (size == 1) {//表示只有一个信息

        } else {
            for (int i = 0; i < size; i++) {
                View view = new View(getActivity());
                int width_heigt = DensityUtil.dip2px(getActivity(), 4);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_heigt, width_heigt);
                lp.leftMargin = DensityUtil.dip2px(getActivity(), 4);
                view.setLayoutParams(lp);
                view.setBackgroundResource(R.drawable.point_background_red);
                if (i == 0) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
                layout.addView(view);
            }
            convenientBanner.startTurning(3000);
        }

        //显示图片和标题
        List<String> imges = new ArrayList<>();
        List<String> imgeLinks = new ArrayList<>();
        for (int i = 0; i < newsBannerInfos.size(); i++) {
            imges.add(newsBannerInfos.get(i).getThumb_link());
            imgeLinks.add(newsBannerInfos.get(i).getUrl());
        }
        // The title starts with the first banner; the page callback below replaces it with the
        // selected banner's title.
        bannerViewYaowen.tv_newstTitle.setText(newsBannerInfos.get(0).getTitle());

        new BannerView(getActivity(), convenientBanner, imges, imgeLinks) {
            @Override
            public void onPageSelectedListener(int position) {
                bannerViewYaowen.tv_newstTitle.setText(newsBannerInfos.get(position).getTitle());

                // Dots exist only when size > 1, so a single banner skips the toggle. For example,
                // moving from page 0 to 2 disables dot 0, enables dot 2 and stores 2.
                if (size > 1) {
                    //设置当前位置页面为显示状态
                    layout.getChildAt(oldPosition).setEnabled(false);
                    layout.getChildAt(position).setEnabled(true);
                    oldPosition = position;
                }

            }
        };


    }

private void loadNewsInfos(String from_id) {
    String url = "http://www.newsapp.example/pubapi1/get_news_list";

    // Pages like the live list. from_id "0" loads the first page, stores the raw data JSON under
    // news_infos1 and calls addData with true. Other ids come from getLastId and pass false. Page
    // size is fixed at 10.
    NetConnection.getInstance().requestData(url, HttpMethod.GET, new NetConnection.SuccessCallback() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String code = jsonObj.getString("code");

                Gson gson = new Gson();
                if ("1".equals(code)) {
                    //解析显示数据
                    Type listtType = new TypeToken<ArrayList<NewsYaoWenInfo>>() {
                    }.getType();
                    List<NewsYaoWenInfo> newsInfo1s = gson.fromJson(jsonObj.getString("data"), listtType);
                    if ("0".equals(from_id)) {
                        sp.putString("news_infos1", jsonObj.getString("data"));
                        newsYaoWenAdapter.addData(true, newsInfo1s);
                    } else {
                        newsYaoWenAdapter.addData(false, newsInfo1s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any successful reply, even one that fails to parse, so both list
            // indicators stop.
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
    loadNewsInfos(newsYaoWenAdapter.getLastId());
}

    private void stopLoadRefresh() {
        if (lvYaowen == null) {
            return;
        }
        lvYaowen.stopLoadMore();
        lvYaowen.stopRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs both requests the first time the page is shown, and again on each later show until
        // a banner reply with code "1" sets isLoad.
        if (isVisibleToUser && !isLoad) {
            loadNewsInfos("0");
            getBannerInfo();
        }

    }

    @Override
    public void setBackTopPos() {
        if (lvYaowen != null) {
            lvYaowen.setSelection(0);
        }
    }

    /**
     * Static, so the last tapped position is shared by every YaoWenUI instance; -1 means no row
     * has been tapped.
     */
    private static int item_click_postion = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode=1 时刷新所点击条目的评论
        if (resultCode == 1 && item_click_postion != -1) {
            newsYaoWenAdapter.itemComment(item_click_postion);
        }
    }

}
