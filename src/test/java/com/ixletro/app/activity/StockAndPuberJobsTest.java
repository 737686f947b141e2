/*
 * Robolectric tests that drive the stock detail, publisher list, publisher page, order and chat
 * screens and check what they show against the server's own answers to the same requests. Each
 * test builds an activity from an intent carrying the extras it reads, polls with waitFor until
 * asynchronous data has arrived, then compares view text or adapter items with JSON fetched
 * through the base class helpers. Navigation is checked by reading the intent that started(...)
 * returns for a screen and building the next activity from it. Login state is shared across
 * screens: loginAs gives a token, and signIn adds the cached myselfInfo and the chat SDK login,
 * which private chat needs.
 */
package com.ixletro.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.adapter.FMsAdapter;
import com.ixletro.app.adapter.FeedsAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.StockNewsInfo;
import com.ixletro.app.sort.SortModel;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.WebViewTool;
import com.ixletro.msg.ChatActivity;
import com.ixletro.msg.ChatAllHistoryActivity;

import me.maxwin.view.MyTabView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 18-24: a stock's page and charts, the watchlist, the publishers, a publisher's page, subscribing, chat. */
public class StockAndPuberJobsTest extends JobTestBase {

    /**
     * Passes the code as the "stockNum" extra and makes the screen visible so clicks and layout
     * work. It returns only once the title has text, which the tests treat as the first quote
     * having arrived, so callers can read quote fields without waiting again.
     */
    private static ActivityController<StockDetailActivity> stock(String code) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("stockNum", code);
        ActivityController<StockDetailActivity> c = Robolectric.buildActivity(StockDetailActivity.class, i).setup().visible();
        waitFor("quote", () -> text(c.get(), R.id.tv_title).length() > 0);
        return c;
    }

    /** A publisher's page (seed publishers are users 1-3, the seed reader is 4), once its info came. */
    private static PuberActivity puber(int id, String nick) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PuberActivity.class).putExtra("id", id);
        PuberActivity a = Robolectric.buildActivity(PuberActivity.class, i).setup().visible().get();
        // With a null nick nothing is awaited; the not-found tests need this because for them the
        // nickname view never fills.
        if (nick != null) waitFor("publisher", () -> text(a, R.id.tvPuberNick).equals(nick));
        return a;
    }

    private static MyTabView tabs(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Logs in and lets the launcher do what it does for a logged-in user: cache my info, log in to chat. */
    private static void signIn() throws Exception {
        loginAs(READER, READER_PSW);
        // Only the side effects of MainActivity's setup are wanted here, so the controller is
        // dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
        // Both conditions must hold. A token alone, with no cached info, gets the login-expired
        // toast instead of a chat, as privateChatNeedsALoginAndMyInfo shows.
        waitFor("my info and chat login", () -> sp.readObject("myselfInfo") != null && EMChat.getInstance().isLoggedIn());
    }

    /** The system turning the screen as the app asked. */
    private static void rotate(ActivityController<?> c, int orientation) {
        // This fails first if the app never requested the orientation, so rotate only plays the
        // system's part. The qualifier change makes resources resolve as land or port, and
        // configurationChange delivers the new configuration the way a real rotation would.
        assertEquals(orientation, c.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /**
     * String.valueOf turns a missing toast into "null", so equals comparisons never throw.
     */
    private static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    /**
     * String.valueOf also turns a web view that has loaded nothing into "null" rather than
     * throwing.
     */
    private static String url(WebView w) { return String.valueOf(shadowOf(w).getLastLoadedUrl()); }
    /**
     * The class name of the target component, so tests compare it with
     * SomeActivity.class.getName().
     */
    private static String screen(Intent i) { return i.getComponent().getClassName(); }

    // ------------------------------------------------------------------ job 18

    /** The last minute's price and average, and the day K-line's MA5, from the server's series. */
    private static String[] chartFigures() throws Exception {
        // Values are narrowed to float before formatting, so the expected two-decimal text is
        // rounded the way a float value is.
        DecimalFormat f = new DecimalFormat("0.00");
        JSONArray m = serverJson("pubapi1/get_gp_minute?code=600101").getJSONArray("data");
        // The series' last element is the latest minute.
        JSONObject last = m.getJSONObject(m.length() - 1);
        JSONArray k = serverJson("pubapi1/get_gp_kline?code=600101&type=day").getJSONArray("data");
        float sum = 0;
        // Sums index 4 of each of the last five K-line rows and divides by 5. For example, 10, 11,
        // 12, 13 and 14 give 60 / 5, shown as MA5:12.00. The series needs at least five rows, or
        // getJSONArray gets a negative index and throws.
        for (int i = k.length() - 5; i < k.length(); i++) sum += (float) k.getJSONArray(i).getDouble(4);
        return new String[]{"分时: " + f.format((float) last.getDouble("cjprice")) + " 均线: " + f.format((float) last.getDouble("avprice")),
                "MA5:" + f.format(sum / 5f)};
    }

    @Test
    public void stockChartsComeFromTheServersSeriesInBothOrientations() throws Exception {
        String[] before = chartFigures();                 // the series move with the trading clock
        ActivityController<StockDetailActivity> c = stock("600101");
        StockDetailActivity a = c.get();
        assertTrue(text(a, R.id.tv_title).startsWith("远山科技"));
        View port = a.findViewById(R.id.portstockchartview), land = a.findViewById(R.id.landstockchartview);
        // Each chart's load_tv label sits inside the loading cover. The cover turning GONE marks
        // that chart's series as drawn.
        View portCover = (View) port.findViewById(R.id.load_tv).getParent(), landCover = (View) land.findViewById(R.id.load_tv).getParent();
        waitFor("minute chart", () -> portCover.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, port.findViewById(R.id.minute_view).getVisibility());

        port.findViewById(R.id.portminuteview).performClick();       // a tap on the chart turns the screen
        rotate(c, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(View.VISIBLE, land.getVisibility());
        assertEquals(View.GONE, port.getVisibility());
        assertEquals("远山科技", text(land, R.id.top_stockname_tv));       // filled from the first quote
        // The minute figures are read before switching to the day tab, while they still belong to
        // the minute chart.
        String minute = text(land, R.id.fenshitv) + " " + text(land, R.id.junxiantv);
        land.findViewById(R.id.switchradiogroup).findViewById(R.id.day_radio).performClick();
        waitFor("day K-line", () -> landCover.getVisibility() == View.GONE);
        // The series are fetched again after the screen has read its data. A shown figure passes
        // if it equals either the earlier or the later fetch, so a minute ticking over between
        // fetch and display does not fail the test.
        String[] after = chartFigures();
        for (String[] shown : new String[][]{{minute, before[0], after[0]}, {text(land, R.id.keyline_m5_tv), before[1], after[1]}})
            assertTrue(shown[0] + " vs " + shown[1], shown[0].equals(shown[1]) || shown[0].equals(shown[2]));
        assertEquals(View.VISIBLE, land.findViewById(R.id.keyline_view).getVisibility());

        // Back while in landscape should make the app ask for portrait; rotate then checks that
        // request.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rotate(c, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, port.getVisibility());
        assertEquals(View.GONE, land.getVisibility());
        assertEquals(View.VISIBLE, port.findViewById(R.id.keyline_view).getVisibility());   // the same chart kept
    }

    /** The titles the server lists for 600101 under a type (xinwen, gonggao, yanbao), and those a list shows. */
    private static String serverTitles(String type) throws Exception {
        JSONArray l = serverJson("pubapi1/get_gp_news_lists?symbol=sh600101&type=" + type).getJSONArray("data");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.length(); i++) b.append(l.getJSONObject(i).getString("title")).append('|');
        return b.toString();
    }

    private static String shownTitles(ListView list) {
        StringBuilder b = new StringBuilder();
        // Stops if the adapter is null. It returns "" as soon as an item is not a StockNewsInfo,
        // so while the list still holds another tab's items the waits keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (!(o instanceof StockNewsInfo)) return "";
            b.append(((StockNewsInfo) o).getTitle()).append('|');
        }
        return b.toString();
    }

    @Test
    public void stockTabsShowItsPostsNewsNoticesAndReports() throws Exception {
        StockDetailActivity a = stock("600101").get();
        ListView list = a.findViewById(R.id.myLv);
        String news = serverTitles("xinwen"), notices = serverTitles("gonggao"), reports = serverTitles("yanbao");
        waitFor("news", () -> shownTitles(list).equals(news));
        // Tapping row 0 should open the web page for that item's id, passed as the "web_url"
        // extra.
        list.performItemClick(null, 0, 0);
        int first = ((StockNewsInfo) list.getAdapter().getItem(0)).getId();
        assertTrue(started(a).getStringExtra("web_url").endsWith("gp/news_view?id=" + first));
        MyTabView tabs = tabs(a, R.id.tab2);
        // Tab indices: 3 is notices, 4 is reports, 0 is live posts and 5 is the F10 web page.
        tabs.getChild(3).performClick();
        waitFor("notices", () -> shownTitles(list).equals(notices));
        tabs.getChild(4).performClick();
        waitFor("reports", () -> shownTitles(list).equals(reports));
        tabs.getChild(0).performClick();
        waitFor("live posts", () -> list.getAdapter() instanceof FeedsAdapter && list.getAdapter().getCount() > 0);
        // Every live post on the stock's tab must mention the stock's name.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertTrue(((Feed) list.getAdapter().getItem(i)).getFeed().contains("远山科技"));
        tabs.getChild(5).performClick();
        assertTrue(url(a.findViewById(R.id.web_news)).contains("gp/f10?symbol=sh600101"));
    }

    @Test
    public void anIndexHasNoTurnoverAndOnlyPostsNewsAndReportsTabs() {
        StockDetailActivity a = stock("sh000001").get();
        MyTabView tabs = tabs(a, R.id.tab2);
        // The market-value row being gone marks the index layout as applied, and turnover is
        // hidden too.
        waitFor("index layout", () -> a.findViewById(R.id.llShiZhi).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.tv_huanshoulv).getVisibility());
        // For an index only tabs 0 and 2 stay visible. Visibility is read from each tab's parent,
        // the view that is shown or hidden.
        for (int i = 0; i < 6; i++)
            assertEquals(tabs.getChild(i).getText() + "", i == 0 || i == 2, ((View) tabs.getChild(i).getParent()).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ job 19

    @Test
    public void watchlistAddAndRemoveAGuestIsAskedToLogIn() throws Exception {
        StockDetailActivity guest = stock("600202").get();
        waitFor("zixuan label", () -> text(guest, R.id.tv_zixuan).equals("+ 自选"));
        guest.findViewById(R.id.tv_zixuan).performClick();
        // A guest tapping the watchlist label gets the login dialog screen instead of a server
        // call.
        assertEquals(DialogActivity.class.getName(), screen(started(guest)));

        String token = loginAs(READER, READER_PSW);
        TextView zx = stock("600202").get().findViewById(R.id.tv_zixuan);
        waitFor("zixuan label", () -> zx.getText().toString().equals("+ 自选"));
        zx.performClick();
        waitFor("added", () -> zx.getText().toString().equals("- 自选"));
        assertEquals("添加成功", toast());
        // Checks the server's watchlist, not just the label. The code is matched with its quotes
        // so that a longer code containing it cannot match.
        assertTrue(server("pubapi1/get_zixuan_lists?token=" + token).contains("\"600202\""));
        zx.performClick();
        waitFor("removed", () -> zx.getText().toString().equals("+ 自选"));
        assertEquals("删除成功", toast());
        assertFalse(server("pubapi1/get_zixuan_lists?token=" + token).contains("\"600202\""));
    }

    // ------------------------------------------------------------------ job 20

    @Test
    public void publishersAtoZWithSearchAndSideIndex() {
        PubersActivity a = Robolectric.buildActivity(PubersActivity.class).setup().visible().get();
        ListView list = a.findViewById(R.id.country_lvcountry);
        // The three seed publishers, sorted by their first letter.
        waitFor("publishers", () -> list.getAdapter().getCount() == 3);
        String names = "";
        for (int i = 0; i < 3; i++) names += ((SortModel) list.getAdapter().getItem(i)).getName() + " ";
        assertEquals("短线小王 价值猎手 老周说股 ", names);                       // D, J, L
        View side = a.findViewById(R.id.sidrbar);
        // Each move lands in the middle of the letter's band, one of 27 equal bands; for L, y =
        // height × 11.5 / 27. L selects row 2, and X has no entry, so the selection stays at 2
        // while the overlay letter still changes to X.
        for (int letter : new int[]{11, 23}) {                                  // L, then X (nobody: the list stays)
            side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, side.getHeight() * (letter + .5f) / 27, 0));
            assertEquals(2, list.getSelectedItemPosition());
        }
        assertEquals("X", text(a, R.id.dialog));
        EditText search = a.findViewById(R.id.et_search);
        // A Latin-letter query and a Chinese one each narrow the list to one row.
        search.setText("jiazhi");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("老周");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The filtered row is the publisher with id 1, and tapping it passes that id on.
        assertEquals(1, started(a).getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------ job 21

    @Test
    public void publisherPageWithItsFiveTabs() throws Exception {
        PuberActivity a = puber(1, "老周说股");
        ListView list = a.findViewById(R.id.myLv);
        assertEquals("A0000000000001", text(a, R.id.tvlicense));
        int feeds = serverJson("pubapi1/get_feeds?puber_id=1").getJSONArray("data").length();
        // His post count must equal the length of the server's feed list for publisher 1.
        waitFor("his posts", () -> list.getAdapter().getCount() == feeds);
        MyTabView tabs = tabs(a, R.id.tab);
        tabs.getChild(1).performClick();
        // Tab 1 swaps in an FMsAdapter with his two FMs; tapping one opens PuberFMActivity.
        waitFor("his FMs", () -> list.getAdapter() instanceof FMsAdapter && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertEquals(PuberFMActivity.class.getName(), screen(started(a)));
        WebView web = a.findViewById(R.id.webView);
        tabs.getChild(2).performClick();
        assertTrue(url(web).contains("baogao/lists/?user_id=1"));
        // scrolled to the end, the page loads more; at its last page its script turns load-more off, on the bridge's thread
        ListView whole = a.findViewById(R.id.list);
        // Selecting the last row and idling 100 ms lets the list lay out, so its last child is the
        // load-more footer.
        whole.setSelection(whole.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup footer = (ViewGroup) whole.getChildAt(whole.getChildCount() - 1);
        footer.performClick();
        // A footer tap should run the page's loadDown script in the web view.
        assertEquals("javascript:loadDown()", url(web));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // stopLoadMore runs off the main looper, as the page's script would call it. Any throwable
        // is caught by the handler, and join makes sure the thread has ended before crash is
        // checked.
        Thread js = new Thread(a::stopLoadMore);
        js.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        js.start();
        js.join();
        assertNull(crash.get());
        waitFor("no more", () -> "没有更多了".equals(toast()));
        // The footer's first child being hidden means load-more is off.
        waitFor("load-more off", () -> footer.getChildAt(0).getVisibility() == View.GONE);
        tabs.getChild(4).performClick();
        assertTrue(url(web).contains("pubwap/jianjie?user_id=1"));

        PuberActivity custom = puber(3, "短线小王");                // a new page opens on his posts
        ListView posts = custom.findViewById(R.id.myLv);
        int feeds3 = serverJson("pubapi1/get_feeds?puber_id=3").getJSONArray("data").length();
        waitFor("his posts", () -> posts.getAdapter().getCount() == feeds3);
        posts.performItemClick(null, 0, 0);
        assertNotNull("a post opens", started(custom));
        // For this publisher tab 4 is labelled 私人定制 and leads to a dingzhi list, where publisher
        // 1's tab 4 gives the jianjie page.
        assertEquals("私人定制", tabs(custom, R.id.tab).getChild(4).getText().toString());
        tabs(custom, R.id.tab).getChild(4).performClick();
        assertTrue(url(custom.findViewById(R.id.webView)).contains("dingzhi/lists/3"));
    }

    @Test
    public void unknownPublisherOrAReaderIsAUserThatDoesNotExist() {
        // 999 is an id with no user and 4 is the seed reader. Both must give the not-found dialog,
        // and the FM tab then shows the no-data toast.
        for (int id : new int[]{999, 4}) {
            // Clears earlier dialogs so the one found belongs to this pass.
            ShadowDialog.reset();
            PuberActivity a = puber(id, null);
            waitFor("not-found dialog", () -> ShadowDialog.getLatestDialog() != null);
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("抱歉，此用户不存在！"));
            tabs(a, R.id.tab).getChild(1).performClick();
            assertEquals("未查询到数据", toast());
        }
    }

    // ------------------------------------------------------------------ job 22

    @Test
    public void subscribeThroughTheOrderPage() throws Exception {
        String token = loginAs(READER, READER_PSW);
        PuberActivity p = puber(2, "价值猎手");
        // The subscribe button starts OrderActivity, which is built from that very intent.
        p.findViewById(R.id.llPubIt).performClick();
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, started(p)).setup().get();
        // PullToRefreshWebView wraps the WebView that actually loads the page.
        WebView w = ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        String page = url(w);
        assertTrue(page, page.startsWith("http://www.api-host.example/zj/subinfo/2/?token=" + token));
        // the page's 30-day plan, followed as the web view would
        Matcher m = Pattern.compile("href=\"[^\"]*(zj/subinfo/2/buy\\?days=30[^\"]*)\"").matcher(server(page.substring(page.indexOf("zj/"))));
        assertTrue(m.find());
        // &amp; is turned back into & as a browser would before following the link; the response
        // must confirm the subscription.
        assertTrue(server(m.group(1).replace("&amp;", "&")).contains("您已成功订阅价值猎手"));
        // The server must now report the reader as subscribed to publisher 2.
        assertEquals(1, serverJson("pubapi1/get_puber?puber_id=2&token=" + token).getJSONObject("data").getInt("is_sub"));
        // the success page's link back to the publisher is the app's
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "weicaixun://user/?id=2"));
        Intent back = started(a);
        assertEquals(PuberActivity.class.getName(), screen(back));
        assertEquals(2, back.getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------ jobs 23, 24

    @Test
    public void privateChatWithAPublisher() throws Exception {
        signIn();
        PuberActivity p = puber(1, "老周说股");
        // Tab 3 is private chat. After signIn it starts ChatActivity directly.
        tabs(p, R.id.tab).getChild(3).performClick();
        Intent chat = started(p);
        // The chat id is the publisher id with the wcx_ prefix.
        assertEquals("wcx_1", chat.getStringExtra("userId"));
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, chat).setup().visible().get();
        assertEquals("老周说股", text(c, R.id.tv_title));
        ((EditText) c.findViewById(R.id.et_sendmessage)).setText("老师好，远山科技还能拿吗？");
        c.findViewById(R.id.btn_send).performClick();
        ListView list = c.findViewById(R.id.list);
        // Waits for both the single row and SUCCESS status, so the message has gone through the
        // chat server and is not only listed.
        waitFor("sent", () -> list.getAdapter().getCount() == 1 && ((EMMessage) list.getAdapter().getItem(0)).status() == EMMessage.Status.SUCCESS);
        assertEquals("老师好，远山科技还能拿吗？", ((EMMessage) list.getAdapter().getItem(0)).getText());
    }

    @Test
    public void privateChatNeedsALoginAndMyInfo() throws Exception {
        PuberActivity guest = puber(1, "老周说股");
        tabs(guest, R.id.tab).getChild(3).performClick();
        assertEquals(DialogActivity.class.getName(), screen(started(guest)));
        loginAs(READER, READER_PSW);                       // a token, but no cached info to log in to chat with
        PuberActivity p = puber(1, "老周说股");
        tabs(p, R.id.tab).getChild(3).performClick();
        assertEquals("登陆已失效，请重新登陆", toast());
        // Without cached info no screen is started at all.
        assertNull(started(p));
    }

    @Test
    public void conversationListFromTheChatLink() throws Exception {
        signIn();
        // A received text from wcx_1 carrying the nick attribute that the conversation list passes
        // on.
        EMMessage reply = EMMessage.createTxtReceiveMessage("明天开盘再看。", "wcx_1");
        reply.setAttribute("nick", "老周说股");
        EMChatManager.getInstance().receiveMessage(reply);               // the chat server delivers a reply
        Activity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", "http://www.app-host.example/pubwap/about_us/?")).setup().get();
        // toUi must claim the chat-list link and start the conversation history screen.
        assertTrue(new WebViewTool(web).toUi("weicaixun://chat/list/", false));
        Intent next = started(web);
        assertEquals(ChatAllHistoryActivity.class.getName(), screen(next));
        ChatAllHistoryActivity a = Robolectric.buildActivity(ChatAllHistoryActivity.class, next).setup().visible().get();
        ListView list = a.findViewById(R.id.list);
        // The one reply makes exactly one conversation.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent chat = started(a);
        assertEquals("wcx_1", chat.getStringExtra("userId"));
        // The nickname travels under the "nikeName" extra, spelled as the code reads it.
        assertEquals("老周说股", chat.getStringExtra("nikeName"));
    }
}
