/*
 * Shows a four-tab live feed screen: a ViewPager whose pages are XListViews built once, the first
 * three backed by FeedsAdapter and the last by ZhanJiZhiboAdapter. Each page loads lazily the
 * first time it is selected, and pull-to-refresh and load-more both go through loadFreeFeeds or
 * loadZhanjiInfo. All four lists share this fragment as their listener, so CUR_PAGE decides which
 * list a callback acts on. While the fragment is visible, a Handler runnable polls every 30
 * seconds for newer items on the first two tabs; onPause and a hidden hint cancel it.
 */
package com.ixletro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.PuberFMActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.FeedsAdapter;
import com.ixletro.app.adapter.ZhanJiZhiboAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.ZhanJiInfo;
import com.ixletro.app.net.GetFreeFeeds;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.ToLoginTool;
import com.ixletro.app.tools.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

public class ZhiBoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {
    private static final String[] DATA = new String[]{"全部直播", "我的订阅", "精选直播", "实时战绩"};
    /**
     * Static so other classes can reach the pager; onDestroy clears it only when it still points
     * at this fragment's own pager.
     */
    public static ViewPager viewPager;
    TabPagerAdapter tabPagerAdapter;
    private FeedsAdapter adapter;
    /**
     * Index of the selected tab, 0 to 3; every shared list callback reads it to pick the list and
     * adapter to act on.
     */
    private int CUR_PAGE = 0;
    private int LIMIT_NUM = 10;

    /**
     * xListViews and views hold all four pages, but feedsAdapters holds only pages 0 to 2, so
     * index 3 exists only in the first two lists.
     */
    private List<XListView> xListViews = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private List<FeedsAdapter> feedsAdapters = new ArrayList<>();
    private ZhanJiZhiboAdapter zhanJiAdapter;
    private int limit = 10;
    private int zhanji_page = 1;
    private boolean flag = true;
    private boolean isLoad1, isLoad2, isLoad3, isLoad4;//每一个list是否加载数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the pager and the lists are built only once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_zhibo, container, false);
            viewPager = (ViewPager) view.findViewById(R.id.ac_tab_vp);
            tabPagerAdapter = new TabPagerAdapter();
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.ac_tab_layout);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.addOnTabSelectedListener(this);
            viewPager.setAdapter(tabPagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // Fills views, which instantiateItem reads by position, and feedsAdapters, which the
            // load callbacks index by page.
            initViews();
            tabLayout.setupWithViewPager(viewPager);
        }
        return view;
    }

    /**
     * 初始化ListView
     */
    private void initViews() {
        for (int i = 0; i < 4; i++) {
            setListView(i);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loads only a tab whose isLoad flag is still false; the flags for tabs 0 to 2 are set
        // only on a successful response, so a failed first load is retried the next time the tab
        // is selected.
        CUR_PAGE = position;
        if (position == 0) {//全部直播
            if (!isLoad1) {
                loadFreeFeeds(0, limit, "gt", CUR_PAGE);
            }
        } else if (position == 1) {//我的订阅
            // The subscription tab needs a login token; without one its page is a login view and
            // nothing is requested.
            if (!isLoad2 && token != null) {
                loadFreeFeeds(0, limit, "gt", CUR_PAGE);
            }
        } else if (position == 2) {//精选直播
            if (!isLoad3) {
                loadFreeFeeds(0, limit, "gt", CUR_PAGE);
            }
        } else {
            if (!isLoad4) {
                // Unlike the other tabs, this flag is set before the request, so a failed first
                // load is not retried when the tab is selected again.
                isLoad4 = true;
                loadZhanjiInfo(1);
            }
        }
    }

    /**
     * 设置列表参数
     *
     * @param i
     */
    private void setListView(int i) {
        View v = View.inflate(getActivity(), R.layout.item_pager_list, null);
        XListView xlist = (XListView) v.findViewById(R.id.list);
        xlist.setXListViewListener(this);
        xlist.setOnItemClickListener(this);
        xlist.setPullLoadEnable(true);
        xListViews.add(xlist);
        // Called with i from 0 to 3 in order, so feed adapters land at indexes 0, 1 and 2,
        // matching the page numbers.
        if (i != 3) {
            FeedsAdapter adpter = new FeedsAdapter(getActivity());
            xlist.setAdapter(adpter);
            feedsAdapters.add(adpter);
        } else {
            zhanJiAdapter = new ZhanJiZhiboAdapter(getActivity());
            xlist.setAdapter(zhanJiAdapter);
        }
        views.add(v);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 上拉加载或下拉刷新完成，停止进度
     */
    private void stopRefreshLoad(int page) {
        // Both spinners are stopped whichever gesture started the request.
        xListViews.get(page).stopRefresh();
        xListViews.get(page).stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A start id of 0 with "gt" reloads the feed from the newest item; the results tab
        // restarts at page 1.
        if (CUR_PAGE < 3) {
            loadFreeFeeds(0, limit, "gt", CUR_PAGE);
        } else {
            loadZhanjiInfo(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (CUR_PAGE < 3) {
            // Asks for items older than the adapter's getMax_Min_id(false) value; for example, if
            // that returns 500, the request is start 500 with "lt".
            loadFreeFeeds(feedsAdapters.get(CUR_PAGE).getMax_Min_id(false), limit, "lt", CUR_PAGE);
        } else {
            loadZhanjiInfo(zhanji_page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CUR_PAGE < 3) {
            // Position 0 is skipped and the index is shifted down by one, so the list's first row
            // maps to adapter item 0.
            if (position <= 0) {
                return;
            }
            Feed feed = (Feed) feedsAdapters.get(CUR_PAGE).getItem(position - 1);
            // An encrypted feed that the user has not subscribed to only shows a toast and opens
            // nothing.
            if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
                Toast.makeText(getActivity(), "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
            } else if ("FM".equals(feed.getExt_type())) {
                Intent i = new Intent(getActivity(), PuberFMActivity.class);
                i.putExtra("feed", feed);
                getActivity().startActivity(i);
            } else {
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("web_url", "http://www.app-host.example/zj/feed_detail/" + feed.getFeed_id() + "?");
                getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only when the fragment is visible and the first tab has loaded once;
        // this first run comes after 10 seconds, later runs every 30.
        if (isVisible && isLoad1) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10000);
        }
    }

    //获取战绩数据
    private void loadZhanjiInfo(int page) {
        NetConnection.getInstance().requestData("http://www.app-host.example/pubapi1/get_stock_notice_list", HttpMethod.GET,
                new NetConnection.MyCallback() {
                    @Override
                    public void onMyCallback(String response) {
                        LogUtil.i("xxx","zhangji:"+response);
                        List<ZhanJiInfo> zhanJiInfos = new ArrayList<>();
                        //如果出错误了，就传递缓存过来
                        if (response == null && page == 1) {
                            response = sp.getString("zhanJiInfos", response);
                        }
                        if (response != null) {
                            // The next page number advances only when data is present.
                            zhanji_page = page + 1;
                            Gson gSon = new Gson();
                            Type listType = new TypeToken<ArrayList<ZhanJiInfo>>() {
                            }.getType();
                            zhanJiInfos = gSon.fromJson(response, listType);
                            // Page 1 passes true to addData and later pages pass false.
                            if (page == 1) {
                                zhanJiAdapter.addData(true, zhanJiInfos);
                            } else {
                                zhanJiAdapter.addData(false, zhanJiInfos);
                            }
                            // Each non-null response, including one read back from the cache, is
                            // stored as the page 1 fallback.
                            sp.putString("zhanJiInfos", response);
                        }
                        stopRefreshLoad(3);
                        // A null Gson result or an empty list shows "no more data".
                        if(zhanJiInfos == null || zhanJiInfos.size()==0){
                            ToastAlone.show("没有数据了");
                        }
                    }
                }, "page", "" + page);
    }

    /**
     * @param limit  每页条目
     * @param start  起始id，0表示重新加载
     * @param gt_lt  上拉下拉标志
     * @param page   当前页
     */
    private void loadFreeFeeds(int start, int limit, final String gt_lt, final int page) {
        new GetFreeFeeds(start, limit, token, gt_lt, page, new GetFreeFeeds.SuccessCallback() {

            @Override
            public void onSuccess(List<Feed> feeds) {
                // Start 0 passes true, false to addData; a nonzero start with "gt" passes false,
                // true; a nonzero start with "lt" passes false, false.
                if (start == 0) {//下拉刷新
                    feedsAdapters.get(page).addData(feeds, true, false);
                } else if (gt_lt.equals("gt")) {//获取最新数据
                    feedsAdapters.get(page).addData(feeds, false, true);
                } else {//上拉加载
                    feedsAdapters.get(page).addData(feeds, false, false);
                }
                if (page == 0) {
                    isLoad1 = true;
                } else if (page == 1) {
                    isLoad2 = true;
                } else if (page == 2) {
                    isLoad3 = true;
                }
                // The "no more data" toast is shown only for load-more requests, not for refreshes
                // or polls that return nothing new.
                if ((feeds == null || feeds.size() == 0) && "lt".equals(gt_lt)) {
                    try {
                        ToastAlone.show("没有数据了");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on both success and failure so the list's spinners never stay running.
                stopRefreshLoad(page);
            }
        }, new GetFreeFeeds.FailCallback() {
            @Override
            public void onFail(String code) {
                // With code "-2" and a token, a login prompt is shown as well.
                if ("-2".equals(code) && token != null) {
                    PromptManager.showLoginHintDialog(getActivity(), false);
                }
                stopRefreshLoad(page);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int p = tab.getPosition();
        // Tapping the tab that is already selected scrolls its list back to the top.
        xListViews.get(p).setSelection(0);
    }

    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return DATA.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            // Without a token, the subscription page gets a fresh login view instead of the cached
            // list view.
            if (token == null && position == 1) {
                v = new ToLoginTool().toTogin(getActivity());
            } else {
                v = views.get(position);
            }
            // The cached page views are added back each time the pager instantiates them and
            // removed in destroyItem, so each view has at most one parent at a time.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DATA[position];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null && viewPager == view.findViewById(R.id.ac_tab_vp)) {
            viewPager = null;
        }
    }

    private Handler handler = new Handler();
    private Thread refreshThread;
    private boolean isVisible;

    /**
     * 定时刷新直播列表
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Polls only the first tab, or the second when a token exists; the results tab is
            // never polled.
            if (CUR_PAGE == 0 || (CUR_PAGE == 1 && token != null)) {
                // getMax_Min_id(true) returns 0 until a list has items, so polling waits for the
                // first load and then asks only for items newer than that id.
                if (feedsAdapters.size() > 0 && feedsAdapters.get(CUR_PAGE).getMax_Min_id(true) != 0) {
                    try {
                        ToastAlone.show("刷新中");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadFreeFeeds(feedsAdapters.get(CUR_PAGE).getMax_Min_id(true), limit, "gt", CUR_PAGE);
                }
            }
            // The runnable reschedules itself on each run, even when nothing was requested; only
            // removeCallbacks stops it.
            handler.postDelayed(this, 30000);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Checks isLoad1 for both tab 0 and tab 1 before the initial load.
            if (!isLoad1 && (CUR_PAGE == 1 || CUR_PAGE == 0)) {
                loadFreeFeeds(0, limit, "gt", CUR_PAGE);
            }
            handler.removeCallbacks(runnable);
            // Any pending run is removed first so that repeated visibility changes never leave two
            // polling chains running.
            handler.postDelayed(runnable, 30000);
        } else {
            handler.removeCallbacks(runnable);
        }
    }
}
