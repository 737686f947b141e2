package com.ixletro.app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import cn.sharesdk.framework.ShareSDK;

import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.activity.*;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Locale;
import java.util.function.Predicate;

import me.maxwin.view.xlistview.XListView;

/** Jobs 6-12: the home page, the live feeds, stock-call results and what a feed row does, from the reader tabs. */
public class ReaderHomeJobsTest extends JobTestBase {

    static final String SECRET = "这是一条加密信息，请订阅后查看。";

    // ---------------------------------------------------------------- jobs

    /** Job 6: the home page shows every block from the server, its links open their screens, a secret feed only toasts. */
    @Test
    public void homePage() throws Exception {
        TabsActivity tabs = openTabs();
        View home = fragment(tabs, SuberIndextFragment.class).getView();
        ListView feeds = home.findViewById(R.id.lv_feed), menu = home.findViewById(R.id.lv_function), blogs = home.findViewById(R.id.lvJindian);
        LinearLayout newPubers = home.findViewById(R.id.ll_newPubers);
        ViewGroup ticker = home.findViewById(R.id.limitScroll), dots = home.findViewById(R.id.ll_points);
        waitFor("home blocks", () -> feeds.getCount() == 10 && menu.getCount() == 4 && blogs.getCount() == 10
                && newPubers.getChildCount() == 3 && ticker.findViewById(R.id.tv) != null && dots.getChildCount() == 3);
        assertEquals("短线小王", text(newPubers.getChildAt(0), R.id.tvPuberNick));       // newest publisher first
        waitFor("top publisher", () -> home.findViewById(R.id.tvPuber_0) != null && "老周说股".equals(text(home, R.id.tvPuber_0)));   // highest ranked first
        assertEquals("模拟炒股", text(menu.getChildAt(0), R.id.tv_FunktionName));
        String call = serverJson("pubapi1/get_stock_notice_list").getJSONArray("data").getJSONObject(0).getString("stock_name");
        assertTrue(text(ticker, R.id.tv).contains("$" + call + "("));
        assertEquals("语音解读今日盘面", ((Feed) feeds.getItemAtPosition(0)).getFeed());

        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        shownPage(banner).performClick();                                              // links to the first publisher
        assertEquals(1, opened(tabs, PuberActivity.class).getIntExtra("id", 0));
        home.findViewById(R.id.tv_allPubers).performClick();
        opened(tabs, PubersActivity.class);
        menu.getChildAt(0).findViewById(R.id.ll_func).performClick();                 // weicaixun://stock/mocktrade/
        opened(tabs, SimulateStockHome.class);

        int secret = position(feeds, f -> f.getSecret() == 1);
        assertEquals(SECRET, ((Feed) feeds.getItemAtPosition(secret)).getFeed());
        tap(feeds, secret);
        assertEquals(SECRET, ShadowToast.getTextOfLatestToast());
        assertNull(started(tabs));

        for (int i = 1; i <= 6; i++) newPuber("1370000010" + i);                      // nine publishers: eight a page
        server("priapi1/change_nick?token=" + puberToken() + "&nick=" + enc("老周看盘"));
        pullDown(home.findViewById(R.id.list));                                        // the pages already built are bound again
        waitFor("renamed top publisher", () -> "老周看盘".equals(text(home, R.id.tvPuber_0)));
        ViewPager pubers = home.findViewById(R.id.vp_pubers);
        assertEquals(2, pubers.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_points_pubers)).getChildCount());
        pubers.setCurrentItem(1);
        waitFor("ninth on page 2", () -> shownPage(pubers) != null && "用户0106".equals(text(shownPage(pubers), R.id.tvPuber_0)));
    }

    /** Job 7: the live tab's lists: all, my subscriptions (a login view for a guest), featured; pull to refresh, load more. */
    @Test
    public void liveFeeds() throws Exception {
        TabsActivity tabs = openTabs();
        XListView all = liveTab(tabs, 0);
        waitFor("all feeds", () -> all.getAdapter().getCount() == 10 + 2);
        assertEquals("置顶", text(all.getChildAt(1), R.id.tv_secret));

        liveTab(tabs, 1);
        waitFor("login view", () -> findText((ViewGroup) shownPage(ZhiBoFragment.viewPager), "登录后才能查看，请先登录") != null);
        findText((ViewGroup) shownPage(ZhiBoFragment.viewPager), "登录").performClick();
        opened(tabs, LoginActivity.class);

        liveTab(tabs, 2);
        waitFor("featured feeds", () -> shownList() != all && shownList().getAdapter().getCount() == 6 + 2);

        // a publisher posts; pulling the full list down shows it under the pinned feed
        serverJson("priapi1/publish?token=" + puberToken() + "&feed=" + enc("盘后点评：明天关注量能"));
        liveTab(tabs, 0);
        pullDown(all);
        waitFor("new feed on top", () -> "盘后点评：明天关注量能".equals(((Feed) all.getItemAtPosition(2)).getFeed()));

        tapFooter(all);
        waitFor("older feeds", () -> all.getAdapter().getCount() == 17 + 2);
        tapFooter(all);
        waitFor("no more", () -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(17 + 2, all.getAdapter().getCount());
    }

    /**
     * Job 8: a publisher's post that names a stock is a call. The home page's "more" opens the live tab's results page:
     * each call whose stock stands above its price at posting, newest first, 涨停 at the day's limit and 大涨 below it.
     * The page pages until empty.
     */
    @Test
    public void stockCallResults() throws Exception {
        String token = newPuber("13700000201");
        double prev = serverJson("pubapi1/gupiao_info?code=000707").getJSONObject("data").getDouble("settlement");
        server("stub/quote?code=000707&price=" + prev);
        serverJson("priapi1/publish?token=" + token + "&feed=" + enc("南山医药放量突破，可以关注"));
        String limit = String.format(Locale.ROOT, "%.2f", Math.round(prev * 110) / 100.0);
        server("stub/quote?code=000707&price=" + limit);
        TabsActivity tabs = openTabs();
        fragment(tabs, SuberIndextFragment.class).getView().findViewById(R.id.tv_more).performClick();
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_tab2)).isChecked());
        assertEquals(3, ZhiBoFragment.viewPager.getCurrentItem());
        waitFor("results", () -> shownList() != null && shownList().getAdapter().getCount() == 7 + 2);
        XListView results = shownList();
        String shown = text(results.getChildAt(1), R.id.tv_text);
        assertTrue(shown, shown.contains("用户0201在") && shown.contains("的直播中提示的$南山医药(sz000707)$涨停，现价" + limit + "，"));
        assertEquals(String.format(Locale.ROOT, "+%.2f%%", (Double.parseDouble(limit) - prev) / prev * 100), text(results.getChildAt(1), R.id.tv_zhanfFu));
        tapFooter(results);                        // the first answer was page 1, so page 2 is empty
        waitFor("no more", () -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7 + 2, results.getAdapter().getCount());
        ShadowToast.reset();

        server("stub/quote?code=000707&price=" + String.format(Locale.ROOT, "%.2f", prev * 1.05));
        pullDown(results);
        waitFor("risen less", () -> firstCall(results).contains("用户0201在") && firstCall(results).contains("$大涨，现价"));
        server("stub/quote?code=000707&price=" + String.format(Locale.ROOT, "%.2f", prev * 0.98));
        pullDown(results);
        waitFor("below the call price: no row", () -> results.getAdapter().getCount() == 6 + 2);
        assertFalse(firstCall(results).contains("用户0201"));

        tapFooter(results);                        // page 2, which is empty
        waitFor("no more", () -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6 + 2, results.getAdapter().getCount());
    }

    /** Job 9: tapping a live feed opens an FM in the FM player, any other feed as its page. */
    @Test
    public void openFeed() throws Exception {
        TabsActivity tabs = openTabs();
        XListView all = liveTab(tabs, 0);
        waitFor("all feeds", () -> all.getAdapter().getCount() == 12);
        int fm = position(all, f -> "FM".equals(f.getExt_type()));
        tap(all, fm);
        Feed played = (Feed) opened(tabs, PuberFMActivity.class).getSerializableExtra("feed");
        assertEquals(((Feed) all.getItemAtPosition(fm)).getExt_id(), played.getExt_id());

        int plain = position(all, f -> f.getSecret() == 0 && f.getExt_type().isEmpty());
        Feed feed = (Feed) all.getItemAtPosition(plain);
        tap(all, plain);
        assertEquals("http://www.app-host.example/zj/feed_detail/" + feed.getFeed_id() + "?",
                opened(tabs, WebActivity.class).getStringExtra("web_url"));
        assertTrue(server("zj/feed_detail/" + feed.getFeed_id()).contains(feed.getFeed()));
    }

    /** Job 10: liking a feed: a guest gets the login gate; a reader's like counts on the row and on the server. */
    @Test
    public void likeFeed() throws Exception {
        TabsActivity tabs = openTabs();
        ListView feeds = homeFeeds(tabs);
        int id = ((Feed) feeds.getItemAtPosition(1)).getFeed_id();
        feeds.getChildAt(1).findViewById(R.id.llPraise).performClick();
        opened(tabs, DialogActivity.class);

        loginAs(READER, READER_PSW);
        int before = serverFeed(id).getInt("like_num");
        feeds.getChildAt(1).findViewById(R.id.llPraise).performClick();
        waitFor("liked", () -> "点赞+1".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("row count", () -> String.valueOf(before + 1).equals(text(feeds.getChildAt(1), R.id.tvPraiseNum)));
        assertEquals(before + 1, serverFeed(id).getInt("like_num"));
    }

    /** Job 11: sharing a feed through the share sheet counts the share on the row and on the server. */
    @Test
    public void shareFeed() throws Exception {
        loginAs(READER, READER_PSW);
        ListView feeds = homeFeeds(openTabs());
        int id = ((Feed) feeds.getItemAtPosition(0)).getFeed_id();
        int before = serverFeed(id).getInt("share_num");
        feeds.getChildAt(0).findViewById(R.id.llShare).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(ShareSDK.getLastShareParams().getUrl().contains("zj/feed_detail/" + id));
        waitFor("row count", () -> String.valueOf(before + 1).equals(text(feeds.getChildAt(0), R.id.tvShareNum)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixletro.app.share_num_changed".equals(i.getAction())));
        for (int i = 0; i < 50 && serverFeed(id).getInt("share_num") == before; i++) settle(100);
        assertEquals(before + 1, serverFeed(id).getInt("share_num"));
    }

    /** Job 12: a feed's pictures open in the gallery at the one tapped; its voice plays and stops at the end. */
    @Test
    public void feedPicturesAndVoice() throws Exception {
        TabsActivity tabs = openTabs();
        ListView feeds = homeFeeds(tabs);
        GridView pics = feeds.getChildAt(position(feeds, f -> f.getImglist().size() == 2)).findViewById(R.id.gv_icon);
        pics.getChildAt(1).findViewById(R.id.iv_pics).performClick();
        Intent gallery = opened(tabs, GalleryUrlActivity.class);
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertEquals("http://www.feedsite.example/upload/feed/seed_2.jpg", gallery.getStringArrayListExtra("imgs").get(1));
        assertTrue(server("upload/feed/seed_2.jpg").length() > 0);
        Activity g = Robolectric.buildActivity(GalleryUrlActivity.class, gallery).setup().get();
        assertEquals("2/2", text(g.getWindow().getDecorView(), R.id.tv_num));

        int v = position(feeds, f -> !f.getVoice().isEmpty());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(((Feed) feeds.getItemAtPosition(v)).getVoice())), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView voice = feeds.getChildAt(v).findViewById(R.id.iv_voice_switch);
        voice.performClick();
        assertEquals(R.drawable.feed_voice_select, shadowOf(voice.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));                 // played to the end
        assertEquals(R.drawable.feed_voice_normal, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- rules

    /** The secret-feed rule from the other side: a subscriber of its publisher reads the secret feed and opens it. */
    @Test
    public void secretFeedOpensForSubscriber() throws Exception {
        loginAs(READER, READER_PSW);
        TabsActivity tabs = openTabs();
        ListView feeds = homeFeeds(tabs);
        int secret = position(feeds, f -> f.getSecret() == 1);
        Feed feed = (Feed) feeds.getItemAtPosition(secret);
        assertEquals("【加密】明日重点关注云帆航运，计划逢低分批建仓。", feed.getFeed());
        assertEquals("加密", text(feeds.getChildAt(secret), R.id.tv_secret));
        tap(feeds, secret);
        assertEquals("http://www.finance-app.example/zj/feed_detail/" + feed.getFeed_id() + "?",
                opened(tabs, WebActivity.class).getStringExtra("web_url"));
    }

    /** The subscriptions tab with a token: only subscribed publishers' feeds; a token the server no longer knows asks to log in again. */
    @Test
    public void subscriptionsTabNeedsLiveToken() throws Exception {
        loginAs(READER, READER_PSW);
        XListView mine = liveTab(openTabs(), 1);
        waitFor("subscribed feeds", () -> mine.getAdapter().getCount() > 2);
        for (int i = 1; i < mine.getAdapter().getCount() - 1; i++) assertEquals("老周说股", ((Feed) mine.getItemAtPosition(i)).getNick());

        SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).putString("token", "expired-token");
        TabsActivity again = openTabs();
        liveTab(again, 1);
        waitFor("login hint", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您的登录状态已失效，请重新登录", text(d.getWindow().getDecorView(), R.id.tv_dialog_content));
        assertFullWidth(d);
        d.findViewById(R.id.tv_confirm).performClick();
        opened(again, LoginActivity.class);
    }

    /** Every 30 s the shown live list asks for what is newer than its newest feed and puts it on top. */
    @Test
    public void liveListRefreshesItself() throws Exception {
        XListView all = liveTab(openTabs(), 0);
        waitFor("all feeds", () -> all.getAdapter().getCount() == 12);
        serverJson("priapi1/publish?token=" + puberToken() + "&feed=" + enc("午后快讯"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("刷新中", ShadowToast.getTextOfLatestToast());
        waitFor("newest on top", () -> all.getAdapter().getCount() == 13 && "午后快讯".equals(((Feed) all.getItemAtPosition(1)).getFeed()));
    }

    /** The guest gate covers comments too; a like the server refuses (the feed is gone) toasts the failure and counts nothing. */
    @Test
    public void feedRowGateAndRefusedLike() throws Exception {
        TabsActivity tabs = openTabs();
        ListView feeds = homeFeeds(tabs);
        int id = ((Feed) feeds.getItemAtPosition(0)).getFeed_id();
        feeds.getChildAt(0).findViewById(R.id.llComment).performClick();
        opened(tabs, DialogActivity.class);

        loginAs(READER, READER_PSW);
        feeds.getChildAt(0).findViewById(R.id.llComment).performClick();
        assertEquals("http://www.feedsite.example/zj/feed_detail/" + id + "?", opened(tabs, WebActivity.class).getStringExtra("web_url"));

        assertEquals(1, serverJson("priapi1/del_feed?token=" + puberToken() + "&feed_id=" + id).getInt("code"));
        String shown = text(feeds.getChildAt(0), R.id.tvPraiseNum);
        feeds.getChildAt(0).findViewById(R.id.llPraise).performClick();
        waitFor("refused", () -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, text(feeds.getChildAt(0), R.id.tvPraiseNum));
    }

    // ---------------------------------------------------------------- helpers

    /** The reader tabs as the launcher opens them (TabsActivity when the token belongs to no publisher). */
    public static TabsActivity openTabs() {
        bindPushServiceForReal();
        Intent next = opened(Robolectric.buildActivity(MainActivity.class).setup().get(), TabsActivity.class);
        return Robolectric.buildActivity(TabsActivity.class, next).setup().visible().get();
    }

    /** The screen an activity started last, checked to be of that class. */
    public static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent i = started(from);
        assertNotNull("no screen started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    public static <T extends Fragment> T fragment(TabsActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView homeFeeds(TabsActivity tabs) {
        ListView feeds = fragment(tabs, SuberIndextFragment.class).getView().findViewById(R.id.lv_feed);
        waitFor("home feeds", () -> feeds.getCount() == 10);
        return feeds;
    }

    /** Taps the live tab, then one of its own tabs; returns that page's list (null on the login view). */
    private static XListView liveTab(TabsActivity tabs, int tab) {
        tabs.findViewById(R.id.rb_tab2).performClick();
        ((TabLayout) fragment(tabs, ZhiBoFragment.class).getView().findViewById(R.id.ac_tab_layout)).getTabAt(tab).select();
        return shownList();
    }

    /** The page a pager shows (or scrolls to) now: the one it holds for its current item. */
    public static View shownPage(ViewPager pager) {
        try {
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View c = pager.getChildAt(i);
                if (position.getInt(c.getLayoutParams()) == pager.getCurrentItem()) return c;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first row of the results page, drawn from its adapter. */
    private static String firstCall(XListView results) {
        return text(results.getAdapter().getView(1, null, results), R.id.tv_text);
    }

    private static XListView shownList() {
        View page = shownPage(ZhiBoFragment.viewPager);
        return page == null ? null : page.findViewById(R.id.list);
    }

    static int position(ListView list, Predicate<Feed> which) {
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof Feed && which.test((Feed) o)) return i;
        }
        throw new AssertionError("no such feed");
    }

    /** Scrolls a row into view and taps it. */
    public static void tap(ListView list, int position) {
        list.setSelection(position);
        waitFor("row " + position + " laid out", () -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Taps a pull list's "load more" footer. */
    public static void tapFooter(XListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    /** Drags a pull list down from its top and lets go. */
    static void pullDown(XListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int[] ys = {40, 100, 160, 300, 450, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static View findText(ViewGroup root, String text) {
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            View c = root.getChildAt(i);
            if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) return c;
            View t = c instanceof ViewGroup ? findText((ViewGroup) c, text) : null;
            if (t != null) return t;
        }
        return null;
    }

    static String puberToken() throws Exception {
        return serverJson("pubapi1/login?email_mobile=" + PUBER + "&psw=" + PUBER_PSW).getJSONObject("data").getString("token");
    }

    /** A feed as the server keeps it. */
    static JSONObject serverFeed(int id) throws Exception {
        JSONArray all = serverJson("pubapi1/free_feeds?limit=100").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("feed_id") == id) return all.getJSONObject(i);
        throw new AssertionError("no feed " + id + " on the server");
    }
}
