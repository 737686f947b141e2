package com.ixletro.app.fragment.hangqing_ui;

import static org.junit.Assert.*;
import static com.ixletro.app.fragment.ReaderHomeJobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.activity.StockDetailActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.entity.*;
import com.ixletro.app.fragment.SuberHangqingFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import me.maxwin.view.xlistview.XListView;

/** Jobs 13-17: the market tab's pages (watchlist and search, overview, news, blogs, 7x24 news), from the reader tabs. */
public class MarketPagesJobsTest extends JobTestBase {

    private TabsActivity tabs;

    /** Job 13: a reader's watchlist with its quotes; the search finds stocks by name; rows open the stock. */
    @Test
    public void watchlistAndStockSearch() throws Exception {
        loginAs(READER, READER_PSW);
        View page = market(R.id.radio_zixuan, ZiXuanUI.class);
        ListView watch = page.findViewById(R.id.lv_zixun);
        waitFor("watchlist", () -> watch.getCount() == 2);
        assertEquals("远山科技", text(watch.getChildAt(0), R.id.tv_stock_title));
        assertEquals("600303", text(watch.getChildAt(1), R.id.tv_stock_code));
        assertEquals(View.GONE, page.findViewById(R.id.tv_add_zixuan).getVisibility());
        watch.getChildAt(1).findViewById(R.id.ll_zixuan).performClick();
        assertStock("600303");

        page.findViewById(R.id.ll_search_before).performClick();
        assertEquals(View.GONE, watch.getVisibility());
        ((EditText) page.findViewById(R.id.et_search)).setText("北辰");
        XListView found = page.findViewById(R.id.list);
        int hits = serverJson("pubapi1/gp_search_lists?search_text=" + enc("北辰")).getJSONArray("data").length();
        waitFor("search results", () -> found.getAdapter().getCount() == hits + 3);
        found.setSelection(2);
        waitFor("first result laid out", () -> found.getLastVisiblePosition() >= 2);
        View first = found.getChildAt(2 - found.getFirstVisiblePosition());
        assertTrue(text(first, R.id.tv_stock_title).contains("北辰"));
        first.performClick();
        assertStock(text(first, R.id.tv_stock_code));
    }

    /** Job 14: the overview shows the indices, the rankings and the boards; an index or ranked stock opens its page, a ranking or board its web page. */
    @Test
    public void marketOverview() throws Exception {
        View page = market(R.id.radio_hushen, HuShenUI.class);
        GridView indices = page.findViewById(R.id.gv_stockIndex);
        ExpandableListView ranks = page.findViewById(R.id.lv_stock_rank), boards = page.findViewById(R.id.lv_bankuai_rank);
        waitFor("market data", () -> indices.getChildCount() > 0 && ranks.getExpandableListAdapter().getChildrenCount(0) > 0
                && boards.getChildCount() > 1);
        HQStockIndexInfo index = (HQStockIndexInfo) indices.getAdapter().getItem(0);
        assertEquals(index.getIndexname(), text(indices.getChildAt(0), R.id.tv_name));
        indices.performItemClick(indices.getChildAt(0), 0, 0);
        assertStock(index.getSymbol());

        HQStockInfo top = (HQStockInfo) ranks.getExpandableListAdapter().getChild(0, 0);
        ranks.performItemClick(ranks.getChildAt(1), 1, 0);
        assertStock(top.getStockcode());
        ranks.getChildAt(0).findViewById(R.id.iv_more).performClick();
        assertEquals("http://www.stocknews.example/gp/paihang?name=zfb&sort=15&type=1&window=new", web());

        GridView leaders = boards.getChildAt(1).findViewById(R.id.gv_bankuai);
        String board = ((JSONArray) leaders.getAdapter().getItem(0)).getString(0);
        leaders.getChildAt(0).findViewById(R.id.ll_bankuai).performClick();
        assertEquals("http://www.stockdata.example/gp/block?window=new&name=" + board, web());
        assertFalse(server("gp/block?window=new&name=" + enc(board)).contains("板块不存在"));
    }

    /** Job 15: the news page shows the banner and the first ten items, loads ten more on demand and opens an item's page. */
    @Test
    public void marketNews() throws Exception {
        View page = market(R.id.radio_yaowen, YaoWenUI.class);
        XListView news = page.findViewById(R.id.lv_yaowen);
        JSONArray banner = serverJson("pubapi1/get_news_banner_list").getJSONArray("data");
        waitFor("news and banner", () -> news.getAdapter().getCount() == 10 + 3
                && banner.optJSONObject(0).optString("title").equals(text(news, R.id.tv_newstTitle)));
        // the page's adapter counts the list's two header rows itself
        NewsYaoWenInfo item = (NewsYaoWenInfo) ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter().getItem(2);
        assertEquals(serverJson("pubapi1/get_news_list?pagesize=1").getJSONArray("data").getJSONObject(0).getString("title"), item.getTitle());
        tap(news, 2);
        assertEquals("http://www.newsapp.example/" + item.getUrl() + "?", web());
        assertTrue(server(item.getUrl()).contains(item.getTitle()));

        tapFooter(news);
        waitFor("more news", () -> news.getAdapter().getCount() == 12 + 3);
    }

    /** Job 16: the blog page lists ten blogs, loads the rest on demand and opens a blog's page. */
    @Test
    public void blogList() throws Exception {
        View page = market(R.id.radio_jindian, JinDianUI.class);
        XListView blogs = page.findViewById(R.id.lv_jindian_7x24);
        waitFor("blogs", () -> blogs.getAdapter().getCount() == 10 + 2);
        NewsJinDianInfo blog = (NewsJinDianInfo) blogs.getItemAtPosition(1);
        assertEquals("新手常犯的五个错误", blog.getTitle());
        tap(blogs, 1);
        assertEquals(blog.getUrl(), web());
        assertTrue(server(blog.getUrl().substring(blog.getUrl().indexOf("blog/"))).contains(blog.getTitle()));

        tapFooter(blogs);
        waitFor("more blogs", () -> blogs.getAdapter().getCount() == 12 + 2);
    }

    /** Job 17: the 7x24 page lists the live news and shares an item through the share sheet; more loads on demand. */
    @Test
    public void news7x24WithShare() throws Exception {
        View page = market(R.id.radio_24, News7x24UI.class);
        XListView lives = page.findViewById(R.id.lv_jindian_7x24);
        waitFor("live news", () -> lives.getAdapter().getCount() == 10 + 2);
        News7x24Info first = (News7x24Info) lives.getItemAtPosition(1);
        assertEquals(serverJson("pubapi1/get_live_list?pagesize=1").getJSONArray("data").getJSONObject(0).getString("content"), first.getContent());
        assertEquals(first.getContent(), text(lives.getChildAt(1), R.id.tv_news_content));
        lives.getChildAt(1).findViewById(R.id.iv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Platform.ShareParams shared = ShareSDK.getLastShareParams();
        assertEquals("7×24小时全球实时财经新闻直播", shared.getTitle());
        assertTrue(shared.getText().endsWith(" " + first.getContent().substring(0, Math.min(25, first.getContent().length()))));

        tapFooter(lives);
        waitFor("more live news", () -> lives.getAdapter().getCount() == 15 + 2);
    }

    /** A guest's watchlist stays empty behind the add prompt, which opens the search; no hit, clearing and cancel go back. */
    @Test
    public void guestWatchlistAndSearchStates() throws Exception {
        View page = market(R.id.radio_zixuan, ZiXuanUI.class);
        settle(500);
        ListView watch = page.findViewById(R.id.lv_zixun);
        assertEquals(0, watch.getCount());
        View add = page.findViewById(R.id.tv_add_zixuan);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_search_before).getVisibility());

        EditText search = page.findViewById(R.id.et_search);
        XListView found = page.findViewById(R.id.list);
        search.setText("600");
        waitFor("results", () -> found.getAdapter().getCount() > 3);
        search.setText("无此股票");
        waitFor("no hit", () -> found.getAdapter().getCount() == 3);
        page.findViewById(R.id.iv_delete).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(3, found.getAdapter().getCount());

        page.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_search_before).getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.VISIBLE, watch.getVisibility());
    }

    /** Opens the reader tabs, taps the market tab, then the page's button in its row; returns the page's view. */
    private View market(int button, Class<? extends Fragment> type) {
        tabs = openTabs();
        tabs.findViewById(R.id.rb_tab3).performClick();
        SuberHangqingFragment market = fragment(tabs, SuberHangqingFragment.class);
        market.getView().findViewById(button).performClick();
        for (Fragment f : market.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void assertStock(String code) {
        assertEquals(code, opened(tabs, StockDetailActivity.class).getStringExtra("stockNum"));
    }

    /** The address of the web page the last tap opened. */
    private String web() {
        return opened(tabs, WebActivity.class).getStringExtra("web_url");
    }
}
