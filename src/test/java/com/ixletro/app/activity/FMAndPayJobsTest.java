package com.ixletro.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.tools.FMService;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.WebViewTool;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 25-33: FM lists, listening, buying, commenting on and sharing an FM, the web comment box, deposit and pay. */
public class FMAndPayJobsTest extends JobTestBase {

    /**
     * Titles of three FMs on the test server. The constant names match the later tests: FREE plays
     * without buying, FIVE costs 5 points, and TEN is the one the reader has already bought.
     */
    private static final String FREE = "周末访谈：如何看待本轮行情", TEN = "独家：下周重点板块前瞻", FIVE = "价值投资入门第一课";

    /** The FM player service the system hands the FM page when the page binds it. */
    private ServiceController<FMService> fmService;

    /**
     * Runs after each test. The screens are closed before the FM service is destroyed because they
     * hold bindings to it.
     */
    @After
    public void stopFMService() {
        closeScreens();   // the screens go before the services they bind
        if (fmService != null) fmService.destroy();
    }

    private static Application app() { return RuntimeEnvironment.getApplication(); }
    private static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static String dialogText() { return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString(); }

    /**
     * Opens WebActivity on the given URL through its web_url extra.
     */
    private static WebActivity web(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("web_url", url)).setup().get();
    }

    /**
     * The web view sits inside the pull-to-refresh wrapper, so the wrapper's refreshable view is
     * unwrapped.
     */
    private static WebView webView(Activity a) {
        return ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    /** The screen a weicaixun:// link in a web page opens. */
    private static Intent link(String scheme) {
        // Any page on the app's host will do here. It only gives WebViewTool an activity from
        // which to start the screen the link names.
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        assertTrue(new WebViewTool(w).toUi(scheme, false));
        return started(w);
    }

    /**
     * Fails if the intent targets a different activity. Otherwise it builds that activity and also
     * makes it visible, which the layout and dialog checks need.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().visible().get();
    }

    /** A list's rows without the pull-to-refresh header. */
    private static ListAdapter rows(ListView l) {
        // Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter. Unwrapping it makes
        // getCount and getItem count data rows only, so row index 0 is the first item.
        ListAdapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Logs in as the launcher leaves a logged-in user: token kept, my info cached. */
    private static String signIn(String account) throws Exception {
        // All accounts used here share READER_PSW. Starting the launcher afterwards caches the
        // user info under "myselfInfo", which the buy and comment screens read.
        String token = loginAs(account, READER_PSW);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("my info", () -> SharedPreferencesUtil.getSharedPreferences(app()).readObject("myselfInfo") != null);
        return token;
    }

    /** An FM's page as the FM list opens it. */
    private PuberFMActivity fmPage(String title) {
        // The service is created only once per test. Robolectric is told to hand its binder to any
        // bindService call for FMService, so every FM page opened in the test shares one player.
        if (fmService == null) {
            fmService = Robolectric.buildService(FMService.class).create();
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), FMService.class),
                    new ComponentName(app(), FMService.class), fmService.get().onBind(null));
        }
        FMsActivity fms = open(FMsActivity.class, link("weicaixun://fm/list/"));
        ListView l = fms.findViewById(R.id.list);
        waitFor("FM list", () -> rows(l).getCount() > 0);
        int i = 0;
        while (!((FMInfo) rows(l).getItem(i)).getFeed().equals(title)) i++;
        // The list position is the row index plus one because of the pull-to-refresh header at
        // position 0.
        l.performItemClick(null, i + 1, 0);
        return open(PuberFMActivity.class, started(fms));
    }

    /** The FM as the server lists it for a viewer. */
    private static JSONObject fm(String title, String token) throws Exception {
        // Reads up to 50 FMs from the server, passing the viewer's token so fields such as is_buy
        // reflect that viewer. A null token is sent as the literal "null".
        JSONArray l = serverJson("pubapi1/get_baogao_lists?limit=50&token=" + token).getJSONArray("data");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("feed").equals(title)) return l.getJSONObject(i);
        throw new AssertionError(title);
    }

    /**
     * Counts the comments the server lists for the FM with this title.
     */
    private static int comments(String title) throws Exception {
        return serverJson("pubapi1/comment_list?baogao_id=" + fm(title, null).getString("id")).getJSONArray("data").length();
    }

    // ------------------------------------------------------------------ jobs 25, 26

    @Test
    public void fmListPagesAndOpensAnFM() throws Exception {
        FMsActivity a = open(FMsActivity.class, link("weicaixun://fm/list/"));
        ListView l = a.findViewById(R.id.list);
        // The screen's first page must match the server's page 1 of 10, in order. Loading more
        // then reports that nothing is left, which means the server has no more than one page
        // here.
        JSONArray all = serverJson("pubapi1/get_baogao_lists?page=1&limit=10").getJSONArray("data");
        waitFor("FM list", () -> rows(l).getCount() == all.length());
        for (int i = 0; i < all.length(); i++) assertEquals(all.getJSONObject(i).getString("feed"), ((FMInfo) rows(l).getItem(i)).getFeed());
        a.onLoadMore();
        waitFor("end of list", () -> toast().equals("没有更多了"));
        // Position 1 is the first data row after the header, so the started page must carry the
        // first FM's id.
        l.performItemClick(null, 1, 0);
        assertEquals(all.getJSONObject(0).getString("id"), ((FMInfo) started(a).getSerializableExtra("fmInfo")).getId());
    }

    @Test
    public void myBoughtFMs() throws Exception {
        loginAs(READER, READER_PSW);
        // The reader has bought exactly one FM, TEN, and opening it passes is_buy "1" to the FM
        // page.
        MyFMsActivity a = open(MyFMsActivity.class, link("weicaixun://my_buy_fm/"));
        ListView l = a.findViewById(R.id.list);
        waitFor("my FMs", () -> rows(l).getCount() == 1);
        assertEquals(TEN, ((FMInfo) rows(l).getItem(0)).getFeed());
        l.performItemClick(null, 1, 0);
        assertEquals("1", ((FMInfo) started(a).getSerializableExtra("fmInfo")).getIs_buy());
    }

    // ------------------------------------------------------------------ job 27

    @Test
    public void listenToAnFMThroughTheService() throws Exception {
        String voice = fm(FREE, null).getString("voice");
        assertTrue(server(voice).length() > 0);                                   // the server has the audio
        // Registers a 4000 ms clip for the audio URL, made of the media host plus the FM's voice
        // path, so the shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.finance-app.example/" + voice), new ShadowMediaPlayer.MediaInfo(4000, 0));
        PuberFMActivity a = fmPage(FREE);
        assertEquals("免费", text(a, R.id.tv_menu));
        assertEquals("老周说股的FM", text(a, R.id.tv_title));
        ListView related = a.findViewById(R.id.lv_jiemu), comments = a.findViewById(R.id.list);
        waitFor("related FMs and comments", () -> rows(related).getCount() == 2 && rows(comments).getCount() == 1);
        String title = text(a, R.id.tv_FMTitle);
        // This position belongs to the comments list, not the related programmes, so clicking it
        // must not change the title.
        comments.performItemClick(null, 2, 0);                                        // a comment is no programme
        assertEquals(title, text(a, R.id.tv_FMTitle));
        a.findViewById(R.id.iv_fmPlay).performClick();
        // Once prepared, the seek bar's maximum equals the clip length in milliseconds, and the
        // total-time label shows 4000 ms as "00:04".
        waitFor("playing", () -> ((SeekBar) a.findViewById(R.id.sb_fm)).getMax() == 4000);
        assertEquals("00:04", text(a, R.id.tv_time2));
    }

    // ------------------------------------------------------------------ job 28

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the start command's screen, text measured for real
    public void buyAnFMWithTheBalance() throws Exception {
        String token = signIn(READER);
        PuberFMActivity a = fmPage(FIVE);
        waitFor("price", () -> text(a, R.id.tv_menu).equals("购买"));
        a.findViewById(R.id.ll_jifen).performClick();
        assertEquals("您尚未购买此FM，确定用5积分购买此FM？", dialogText());
        assertFullWidth(ShadowDialog.getLatestDialog());
        assertEveryLineShows(ShadowDialog.getLatestDialog(), R.id.tv_dialog_content);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // the confirm button buys
        // Five points cost 500 units: suber_balance falls from 50000 to 49500. In the same units
        // the deposit page shows 50000 as a balance of 500.00.
        waitFor("bought", () -> toast().equals("您已购买成功"));
        assertEquals("已购买", text(a, R.id.tv_menu));
        assertEquals("1", fm(FIVE, token).getString("is_buy"));
        assertEquals(49500, serverJson("priapi1/my_info?token=" + token).getJSONObject("data").getInt("suber_balance"));
    }

    @Test
    public void buyingNeedsALoginAndEnoughBalance() throws Exception {
        // A guest pressing the price menu is sent to LoginActivity instead of buying.
        PuberFMActivity guest = fmPage(TEN);
        waitFor("price", () -> text(guest, R.id.tv_menu).equals("购买"));
        guest.findViewById(R.id.tv_menu).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        String token = signIn("13900000002");                                       // a reader with no balance
        PuberFMActivity a = fmPage(TEN);
        waitFor("price", () -> text(a, R.id.tv_menu).equals("购买"));
        // For an unbought paid FM, play opens the buy dialog. Confirming without enough balance
        // shows a toast and starts the deposit web page.
        a.findViewById(R.id.iv_fmPlay).performClick();                               // not bought: play offers to buy
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("余额不足，请充值", toast());
        assertTrue(started(a).getStringExtra("web_url").contains("home/deposit/"));
        // After waiting 300 ms the FM must still be unbought on the server.
        settle(300);
        assertEquals("0", fm(TEN, token).getString("is_buy"));
        // Destroying the FM page stops FMService, and that is the next stop the application
        // records.
        a.onDestroy();                                                                 // leaving stops the player, not the deposit page
        assertEquals(FMService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ jobs 29, 30

    @Test
    public void commentOnAnFM() throws Exception {
        String token = signIn(READER);
        PuberFMActivity a = fmPage(FREE);
        ListView list = a.findViewById(R.id.list);
        // The FM starts with one comment. A posted comment clears the box and is appended once
        // below it, showing the cached head image of the user.
        waitFor("comments", () -> rows(list).getCount() == 1);
        ((EditText) a.findViewById(R.id.et_comment)).setText("下周还听老师的FM");
        a.findViewById(R.id.tv_fabu).performClick();
        waitFor("posted", () -> toast().equals("评论成功"));
        assertEquals("", text(a, R.id.et_comment));
        assertEquals(2, rows(list).getCount());                                      // the new one below the old, once each
        assertEquals("the new row shows my head picture", ((com.ixletro.app.net.User) SharedPreferencesUtil.getSharedPreferences(app())
                .readObject("myselfInfo")).getHead_img(), ((com.ixletro.app.entity.FMCommentInfo) rows(list).getItem(1)).getHead_img());
        assertTrue(server("pubapi1/comment_list?baogao_id=" + fm(FREE, null).getString("id")).contains("下周还听老师的FM"));

        // eleven comments: the page shows the newest ten, load more brings the oldest, a new one keeps them all
        for (int i = 1; i <= 9; i++) server("priapi1/comment?token=" + token + "&baogao_id=" + fm(FREE, null).getString("id") + "&content=" + i);
        PuberFMActivity b = fmPage(FREE);
        ListView more = b.findViewById(R.id.list);
        waitFor("first page", () -> rows(more).getCount() == 10);
        b.onLoadMore();
        waitFor("the oldest", () -> rows(more).getCount() == 11);
        ((EditText) b.findViewById(R.id.et_comment)).setText("再来一条");
        b.findViewById(R.id.tv_fabu).performClick();
        waitFor("posted", () -> rows(more).getCount() == 12);
    }

    @Test
    public void commentingNeedsALoginAndText() throws Exception {
        PuberFMActivity guest = fmPage(FREE);
        // A guest is sent to log in. A logged-in user with an empty box is refused by the server,
        // and the comment count stays at 1.
        guest.findViewById(R.id.tv_fabu).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());
        signIn(READER);
        fmPage(FREE).findViewById(R.id.tv_fabu).performClick();                       // no text: the server refuses
        waitFor("refused", () -> toast().equals("评论内容不能为空"));
        assertEquals(1, comments(FREE));
    }

    @Test
    public void shareAnFM() throws Exception {
        fmPage(FREE).findViewById(R.id.ll_share).performClick();
        // Picks the first platform in the share sheet. ShareSDK keeps the last parameters, so
        // title, text and link can be checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);             // the first platform of the sheet
        assertEquals(FREE, ShareSDK.getLastShareParams().getTitle());
        assertTrue(ShareSDK.getLastShareParams().getText().contains("老周说股的FM－" + FREE));
        String url = ShareSDK.getLastShareParams().getUrl();                          // the shared link is this FM's page
        // The part of the shared URL from "fm/view/" onward is fetched from the test server and
        // must be the FM's own page.
        assertTrue(server(url.substring(url.indexOf("fm/view/"))).contains("<title>" + FREE + "</title>"));
    }

    // ------------------------------------------------------------------ job 31

    @Test
    public void webCommentBoxRefusesEmptyTextAndPosts() throws Exception {
        loginAs(READER, READER_PSW);
        String id = serverJson("pubapi1/get_news_list?pagesize=1").getJSONArray("data").getJSONObject(0).getString("id");
        // The news page embeds its comment settings in a script as "var bar={...};". The
        // non-greedy match stops at the first "};", and group 1 is the JSON object.
        Matcher bar = Pattern.compile("var bar=(\\{.*?\\});").matcher(server("news/view/" + id));
        assertTrue(bar.find());
        WebActivity w = web("http://www.newsapp.example/news/view/" + id);
        // setComment receives the JSON the page's script would pass, and the short settle lets the
        // screen apply it before the icon is clicked.
        w.setComment(bar.group(1));                                                  // what the page's script hands the app
        settle(50);
        w.findViewById(R.id.iv_comment).performClick();
        // The comment icon starts CommentActivity for a result. That intent is taken from the web
        // page's shadow and opened as a real activity.
        CommentActivity c = open(CommentActivity.class, shadowOf(w).getNextStartedActivityForResult().intent);
        c.findViewById(R.id.tv_submit).performClick();
        assertEquals("评论的内容不能为空", toast());
        ((EditText) c.findViewById(R.id.et_comment)).setText("政策利好，继续关注");
        c.findViewById(R.id.tv_submit).performClick();
        // A successful post finishes the comment screen with result code 1, and the newest item's
        // comment count on the server becomes "1".
        waitFor("posted", c::isFinishing);
        assertEquals("发表评论成功", toast());
        assertEquals(1, shadowOf(c).getResultCode());
        assertEquals("1", serverJson("pubapi1/get_news_list?pagesize=1").getJSONArray("data").getJSONObject(0).getString("comment_num"));
    }

    // ------------------------------------------------------------------ jobs 32, 33

    /** The logged-in reader tabs' 充值 menu opens the deposit page. */
    private static WebActivity depositPage() {
        bindPushServiceForReal();
        // With a logged-in user the launcher starts TabsActivity, whose menu turns into the
        // deposit entry only after it loads, hence the wait.
        TabsActivity tabs = open(TabsActivity.class, started(Robolectric.buildActivity(MainActivity.class).setup().get()));
        TextView menu = tabs.findViewById(R.id.tv_menu);
        waitFor("menu", () -> menu.getText().toString().equals("充值"));
        menu.performClick();
        return open(WebActivity.class, started(tabs));
    }

    /** Follows the deposit page's link for a method and 10 yuan, as the web view would, and gives the pay link of the page it gets. */
    private static String payLink(WebActivity deposit, String method) throws Exception {
        String url = shadowOf(webView(deposit)).getLastLoadedUrl();
        // total=1000 is 10 yuan, in the same hundredths that turn 50000 into 500.00 yuan.
        // HTML-escaped "&amp;" in the matched href is turned back into "&" before the pay page is
        // fetched.
        Matcher m = Pattern.compile("href=\"[^\"]*(home/deposit/pay\\?method=" + method + "&amp;total=1000[^\"]*)\"")
                .matcher(server(url.substring(url.indexOf("home/"))));
        assertTrue(m.find());
        Matcher l = Pattern.compile("href=\"(weicaixun://[^\"]*)\"").matcher(server(m.group(1).replace("&amp;", "&")));
        assertTrue(l.find());
        // "&quot;" is replaced before "&amp;", so a literal "&amp;quot;" in the page becomes
        // "&quot;" rather than a quote.
        return l.group(1).replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static boolean follow(WebActivity w, String link) {
        // Passes the link to the page's WebViewClient as the web view would. A true result means
        // the app took the link instead of loading it.
        return shadowOf(webView(w)).getWebViewClient().shouldOverrideUrlLoading(webView(w), link);
    }

    @Test
    public void depositPageCarriesTheReadersToken() throws Exception {
        String token = loginAs(READER, READER_PSW);
        String url = shadowOf(webView(depositPage())).getLastLoadedUrl();
        // The page is loaded with the client type and the reader's token in its query, and the
        // server shows that reader a balance of 500.00 yuan.
        assertTrue(url, url.startsWith("http://www.app.example/home/deposit/?myclient=android&token=" + token));
        assertTrue(server(url.substring(url.indexOf("home/"))).contains("账户余额：500.00元"));
    }

    @Test
    public void alipayFromThePageUnpaidThenPaid() throws Exception {
        String token = loginAs(READER, READER_PSW);
        WebActivity w = depositPage();
        String link = payLink(w, "alipay");
        assertTrue(link, link.startsWith("weicaixun://alipay?"));
        assertTrue(follow(w, link));
        // By default the Alipay task reports the payment as unpaid, so the page shows the failure
        // toast and the balance stays at 50000.
        waitFor("unpaid", () -> toast().equals("支付失败"));
        assertEquals(50000, serverJson("priapi1/my_info?token=" + token).getJSONObject("data").getInt("suber_balance"));
        // The flag makes the next payment report success. It is cleared in finally so later tests
        // get unpaid answers again.
        PayTask.answerPaidForTests = true;
        try {
            follow(w, link);
            waitFor("paid", () -> toast().equals("支付成功"));
        } finally {
            PayTask.answerPaidForTests = false;
        }
    }

    @Test
    public void weixinPayFromThePage() throws Exception {
        String token = loginAs(READER, READER_PSW);
        WebActivity w = depositPage();
        String link = payLink(w, "weixin");
        // Clearing the recorded dialogs makes the following wait see only a dialog raised by this
        // link.
        ShadowDialog.reset();
        assertTrue(follow(w, link));
        waitFor("WeChat missing", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您尚未安装微信或版本过低，请您安装最新的微信", dialogText());
        assertFullWidth(ShadowDialog.getLatestDialog());
        // The link creates a deposit trade on the server. The newest trade's id ends the link, and
        // it stays unpaid (pay_status 0) because WeChat is not installed.
        JSONObject trade = serverJson("priapi1/get_my_deposit?token=" + token).getJSONArray("data").getJSONObject(0);
        assertTrue(link.endsWith("trade_id=" + trade.getString("trade_id")));
        assertEquals(0, trade.getInt("pay_status"));
    }
}
