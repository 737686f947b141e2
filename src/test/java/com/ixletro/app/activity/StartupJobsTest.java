/*
 * Robolectric tests run the app from its launcher: routing by login state, the update check and
 * APK download, the site notice and deposit switches, double-back exit, the chat connection
 * listener, the in-app link router, the web screen's bridge and the guest gate. launch builds
 * MainActivity, follows the intent it fires and keeps that screen's controller in last; for a
 * stored token it first binds TranService, whose controller push lives until stopPush destroys it
 * after closeScreens. Links are fed through a page's WebViewClient by tap, and the screens they
 * start are read back through next or requestCodeOf.
 */
package com.ixletro.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.fragment.SuberFaxianFragment;
import com.ixletro.app.net.DownloadService;
import com.ixletro.app.net.User;
import com.ixletro.app.push_another.GetuiService;
import com.ixletro.app.push_my.TranService;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.ChatActivity;
import com.ixletro.msg.ChatAllHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 1-5 and 41-43: start-up and routing, update check, site notice, exit, chat watch, link router, web page, guest gate. */
public class StartupJobsTest extends JobTestBase {

    /**
     * Tests reach stored values (token, getuiID, userName, site switches) through the sp wrapper
     * on this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(app);
    /**
     * Controller of the screen the latest launch opened; job5 tears it down to show its chat
     * listener goes with it.
     */
    private ActivityController<? extends Activity> last;
    /**
     * Created at most once per test, on the first launch that finds a token; later launches reuse
     * that binding.
     */
    private ServiceController<TranService> push;

    @After
    public void stopPush() {
        closeScreens();   // the screens go before the services they bind
        // Null when no launch ran with a stored token.
        if (push != null) push.destroy();
    }

    /** The launcher as the system starts it; returns the screen it opened, started with the intent it built. */
    private Activity launch() throws Exception {
        if (sp.getString("token", null) != null && push == null) {
            // the system binds the socket push service for a logged-in start (Robolectric binds nothing itself)
            push = Robolectric.buildService(TranService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TranService.class),
                    new ComponentName(app, TranService.class), push.get().onBind(null));
        }
        // Setup runs MainActivity's whole start, which decides the route from the stored login
        // state.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("MainActivity stays open", main.isFinishing());
        Intent next = started(main);
        // The class named in the started intent is loaded, and the target screen is built with
        // that very intent, so extras such as token or utype reach it.
        last = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible();
        return last.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void noNetwork() {
        // A null active network is how the app sees no connection; tests call this before launch
        // or before a connection event.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static int likesOfFeed(int id) throws Exception {
        // Reads like_num from the first 50 free feeds and fails the test when the id is absent, so
        // a missing feed cannot pass as a count.
        JSONArray feeds = serverJson("pubapi1/free_feeds?limit=50").getJSONArray("data");
        for (int i = 0; i < feeds.length(); i++) {
            if (feeds.getJSONObject(i).getInt("feed_id") == id) return feeds.getJSONObject(i).getInt("like_num");
        }
        throw new AssertionError("no feed " + id);
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads the APK address directly, so the file DownloadService saved can be compared
        // byte for byte; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private WebActivity web(String url) {
        // Opens a WebActivity the way other screens do, through the web_url extra, and shows it.
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("web_url", url))
                .setup().visible().get();
    }

    private static WebView webView(WebActivity w) {
        return ((PullToRefreshWebView) w.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    /** A link tapped in the page: the WebView asks the screen's client whether the app handles it. */
    private static boolean tap(WebActivity w, String url) {
        WebView v = webView(w);
        // Returns the client's answer: true means the app handled the link itself, false means the
        // WebView loads it.
        return shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
    }

    /** The request code the screen started a class for result with, or -1. */
    private static int requestCodeOf(Activity a, Class<?> c) {
        ShadowActivity.IntentForResult r;
        // Consumes queued for-result starts until it meets class c; starts passed on the way are
        // dropped, so a second call for the same class returns -1.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent().getClassName().equals(c.getName())) return r.requestCode;
        }
        return -1;
    }

    private static Intent next() {
        // Pops the next started activity from the application's queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- job 1: start-up and routing by login state

    @Test
    public void job1_guestStartOpensReaderTabsAndStartsPush() throws Exception {
        Activity tabs = launch();
        assertTrue(tabs instanceof TabsActivity);
        // A guest start must start GetuiService; the next started service is read, so no other
        // service may come first.
        assertEquals(GetuiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The getui client id arrives later and is stored under getuiID.
        waitFor("getui client id", () -> sp.getString("getuiID", null) != null);
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("push started for com.ixletro.app"));
        RadioGroup rg = tabs.findViewById(R.id.main_radio);
        String[] names = new String[rg.getChildCount()];
        for (int i = 0; i < names.length; i++) names[i] = ((RadioButton) rg.getChildAt(i)).getText().toString();
        // The five tabs in this order; the title on tab 1 ends with its name.
        assertArrayEquals(new String[]{"首页", "直播", "行情", "发现", "我的"}, names);
        assertTrue(text(tabs, R.id.tv_title).endsWith("首页"));
        // A guest sees login in the menu; on the personal tab it becomes register and the tab
        // hosts the login form.
        assertEquals("登录", text(tabs, R.id.tv_menu));
        tabs.findViewById(R.id.rb_tab5).performClick();
        assertEquals("个人中心", text(tabs, R.id.tv_title));
        assertEquals("注册", text(tabs, R.id.tv_menu));
        assertNotNull("the login page is the guest's personal tab", tabs.findViewById(R.id.etPsw));
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void job1_readerStartFetchesInfoLogsIntoChatAndRegistersPush() throws Exception {
        String token = loginAs(READER, READER_PSW);
        int id = serverJson("priapi1/my_info?token=" + token).getJSONObject("data").getInt("id");
        Activity tabs = launch();
        assertTrue(tabs instanceof TabsActivity);
        // The launcher hands the stored token to the tabs screen through the intent.
        assertEquals(token, tabs.getIntent().getStringExtra("token"));
        assertEquals("充值", text(tabs, R.id.tv_menu));
        waitFor("chat login", () -> EMChat.getInstance().isLoggedIn());
        // The chat user name is "wcx_" plus the server id, e.g. id 12 gives wcx_12; it is also
        // stored under userName.
        assertEquals("wcx_" + id, EMChatManager.getInstance().getCurrentUser());
        assertEquals("wcx_" + id, sp.getString("userName", null));
        // The user record is kept as a serialized User under myselfInfo.
        assertEquals("股市新手", ((User) sp.readObject("myselfInfo")).getNick());
        // The server's getui registration must carry the same channel_id the client stored; a
        // failed lookup throws and ends the wait instead of counting as not yet, unlike job47.
        waitFor("getui channel kept by the server", () -> {
            try {
                JSONObject regs = serverJson("stub/pushes?token=" + token).getJSONObject("data").getJSONObject("registrations");
                return regs.has("getui") && regs.getJSONObject("getui").getString("channel_id").equals(sp.getString("getuiID", null));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void job1_publisherStartOpensPublisherTabs() throws Exception {
        loginAs(PUBER, PUBER_PSW);
        Activity tabs = launch();
        assertTrue(tabs instanceof PuberTabsActivity);
        // utype 1 in the intent goes with the route to PuberTabsActivity.
        assertEquals(1, tabs.getIntent().getIntExtra("utype", -1));
        assertTrue(text(tabs, R.id.tv_title).endsWith("首页"));
        tabs.findViewById(R.id.rb_tab3).performClick();
        assertEquals("发布", text(tabs, R.id.tv_title));
    }

    @Test
    public void job1_chatLoginWithoutNetworkTellsTheUser() throws Exception {
        loginAs(READER, READER_PSW);
        // The network is removed after login and before launch, so the chat login that launch
        // starts sees no connection.
        noNetwork();
        launch();
        waitFor("no-network toast", () -> "当前网络不可用，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(EMChat.getInstance().isLoggedIn());
    }

    // ---- job 2: update check

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the start command's screen, text measured for real
    public void job2_newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        String log = "1. 分时图与K线图加载更快，页面切换更加顺畅\n2. 修复已知问题";
        // The stub config announces 4.6 above the app's 4.5, with a two-line change log sent
        // URL-encoded.
        server("stub/config?version=4.6&version_log=" + enc(log));
        // Granted up front so the download is not held by a permission request; the refusal path
        // is the next test's.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(log, dialogText(d, R.id.umeng_update_content));
        assertEveryLineShows(d, R.id.umeng_update_content);
        d.findViewById(R.id.umeng_update_id_ok).performClick();
        assertFalse(d.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        // Other services start along the way, GetuiService at least, so the queue is read until
        // DownloadService appears.
        while (!DownloadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        String apkUrl = "http://www.app-host.example/download/app-4.6.apk";
        assertEquals(apkUrl, service.getStringExtra("apkUrl"));
        // Robolectric only records started services, so the download is driven by hand: no flags,
        // start id 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The expected file name is the last segment of the APK address, inside the app's external
        // Downloads directory.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-4.6.apk");
        // An ACTION_VIEW start means the download finished and was handed to the installer.
        waitFor("installer opened", () -> {
            Intent i = next();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        assertArrayEquals(fetch(apkUrl), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void job2_updateRules_cancelWaitsADay_sameVersionSaysLatest_refusedStorageExplains() throws Exception {
        // No permission is granted here, so the update dialog comes with a storage request.
        server("stub/config?version=4.6");
        Activity tabs = launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertFullWidth(first);
        // the storage permission was asked for under 166; the user refuses it
        assertEquals(166, shadowOf(tabs).getLastRequestedPermission().requestCode);
        tabs.onRequestPermissionsResult(166, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal explains itself in an alert titled 权限申请.
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        first.findViewById(R.id.umeng_update_id_ok).performClick();
        // Confirming without storage starts no download and leaves the dialog open.
        assertTrue("no download without storage", first.isShowing());
        first.findViewById(R.id.umeng_update_id_cancel).performClick();
        // Cancel stores a nonzero time under Cur_Time, which the next start measures against.
        assertTrue(sp.getLong("Cur_Time", 0) > 0);
        // a new start within 24 hours does not ask again
        launch();
        settle(1500);
        // No new dialog was shown, so the latest dialog is still the permission alert.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
        // the server's version equals ours: the manual check (weicaixun://upgrade/) says so
        server("stub/config?version=4.5");
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        // tap returns true: the upgrade link is handled by the app, not loaded as a page.
        assertTrue(tap(w, "weicaixun://upgrade/"));
        waitFor("latest-version toast", () -> "您当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- job 3: site notice and deposit switches

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the start command's screen, text measured for real
    public void job3_siteInfoHidesDepositAndShowsItsAlertOnce() throws Exception {
        String notice = "周六系统维护，暂停充值，周日上午恢复";   // a little longer than one line
        // can_deposit=0 hides the deposit menu and app_alert_info becomes the site notice; the
        // text is URL-encoded for the stub.
        server("stub/config?can_deposit=0&app_alert_info=" + enc(notice));
        loginAs(READER, READER_PSW);
        Activity tabs = launch();
        waitFor("site notice", () -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(notice, dialogText(d, R.id.tv_dialog_content));
        assertFullWidth(d);
        assertEveryLineShows(d, R.id.tv_dialog_content);
        // With deposits off, the reader's menu is gone.
        assertEquals(View.GONE, tabs.findViewById(R.id.tv_menu).getVisibility());
        assertEquals("0", sp.getString("can_deposit", null));
        // The shown notice is stored under TextContent; the relaunch below must not show the same
        // text again.
        assertEquals(notice, sp.getString("TextContent", null));
        d.findViewById(R.id.tv_confirm).performClick();
        assertFalse(d.isShowing());
        launch();
        settle(1500);
        assertSame("the same notice is not shown twice", d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void job3_depositMenuFollowsBothSwitchesForReadersOnly() throws Exception {
        // show_deposit_page=0 alone hides the menu only for a reader; the guest's menu stays
        // visible.
        server("stub/config?show_deposit_page=0");
        Activity guest = launch();
        waitFor("site info", () -> "0".equals(sp.getString("show_deposit_page", null)));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tv_menu).getVisibility());
        loginAs(READER, READER_PSW);
        Activity reader = launch();
        // Waited for, because the reader's menu hides only after the site info arrives.
        waitFor("menu hidden", () -> reader.findViewById(R.id.tv_menu).getVisibility() == View.GONE);
        server("stub/config?show_deposit_page=1");
        Activity open = launch();
        waitFor("site info", () -> "1".equals(sp.getString("show_deposit_page", null)));
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_menu).getVisibility());
        // A config with no notice shows no dialog at all.
        assertNull("an empty notice shows no dialog", ShadowDialog.getLatestDialog());
        open.findViewById(R.id.tv_menu).performClick();
        // For a reader with the page switched on, the menu opens the deposit page in a web screen.
        assertTrue(next().getStringExtra("web_url").contains("/home/deposit/"));
    }

    // ---- job 4: exit

    @Test
    public void job4_backTwiceLeavesTheApp() throws Exception {
        TabsActivity tabs = (TabsActivity) launch();
        // A second screen is opened on top, so the exit can be seen closing every screen.
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(tabs.isFinishing());
        // Moving exitTime back 2500 ms puts the first press more than two seconds in the past, so
        // the next press counts as a new first press.
        tabs.exitTime -= 2500;
        // Cleared so the next assertion sees a toast raised by the next press.
        ShadowToast.reset();
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("more than two seconds later it asks again", ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(tabs.isFinishing());
        // A third press falls within two seconds of the second and leaves the app.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
        assertTrue("every open screen closes", w.isFinishing());
    }

    // ---- job 5: chat connection watch

    @Test
    public void job5_connectionLossTellsOnlyWhenOffline() throws Exception {
        loginAs(READER, READER_PSW);
        Activity tabs = launch();
        waitFor("chat login", () -> EMChatManager.getInstance().isConnected());
        // Three connection losses are reported from a thread other than the main one, all while
        // the network is up.
        Thread server = new Thread(() -> {
            EMChatManager.getInstance().connectionLost(-1014);
            EMChatManager.getInstance().connectionLost(-1023);
            EMChatManager.getInstance().connectionLost(-1003);
        });
        server.start();
        server.join();
        // Lets work posted by the listener run before the toast check.
        settle(300);
        assertFalse("online, a dropped connection passes silently", ShadowToast.showedToast("当前网络不可用，请检查您的网络"));
        assertFalse(tabs.isFinishing());
        noNetwork();
        EMChatManager.getInstance().connectionLost(-1003);
        settle(100);
        assertEquals("当前网络不可用，请检查您的网络", ShadowToast.getTextOfLatestToast());
        // Destroying the tabs screen must unregister its listener; a later loss then shows no
        // toast even offline.
        last.pause().stop().destroy();
        ShadowToast.reset();
        EMChatManager.getInstance().connectionLost(-1003);
        settle(100);
        assertNull("the listener goes with the screen", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 41: the in-app link router

    @Test
    public void job41_eachAppLinkOpensItsScreen() throws Exception {
        loginAs(READER, READER_PSW);
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        Object[][] links = {
                {"weicaixun://user/?id=1", PuberActivity.class, "id", 1},
                {"weicaixun://stock/mocktrade/", SimulateStockHome.class, "iv_back", true},
                {"weicaixun://fm/list/?user_id=2", PuberFMsActivity.class, "puberId", "2"},
                {"weicaixun://fm/list/", FMsActivity.class, null, null},
                {"weicaixun://my_buy_fm/", MyFMsActivity.class, null, null},
                {"weicaixun://comment/?type=feed_id&id=7&title=x", CommentActivity.class, "schema", "weicaixun://comment/?type=feed_id&id=7&title=x"},
                {"http://www.app-host.example/gp/hq?code=600101&from=page", StockDetailActivity.class, "stockNum", "600101"},
                {"/pubwap/tiaokuan?window=new", WebActivity.class, "web_url", "http://www.app-host.example/pubwap/tiaokuan?"},
        };
        for (Object[] l : links) {
            assertTrue((String) l[0], tap(w, (String) l[0]));
            Intent i = next();
            assertEquals((String) l[0], ((Class<?>) l[1]).getName(), i.getComponent().getClassName());
            // Values are compared with equals, so the type counts: 1 and "1" differ.
            if (l[2] != null) assertEquals((String) l[0], l[3], i.getExtras().get((String) l[2]));
            // Each target is built from its own intent, to show it does not close at once on those
            // extras.
            Activity screen = Robolectric.buildActivity(((Class<?>) l[1]).asSubclass(Activity.class), i).setup().get();
            assertFalse((String) l[0] + " opens", screen.isFinishing());
        }
        // The comment link was started for result under request code 1.
        assertEquals(1, requestCodeOf(w, CommentActivity.class));
        assertFalse("an ordinary link stays in the page", tap(w, "http://www.app-host.example/pubwap/about_us/"));
        assertNull(next());
        // share: the share sheet lists the platforms
        assertTrue(tap(w, "weicaixun://share?title=t&url=" + enc("http://www.app-host.example/x") + "&content=c&img="));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0);
        // the login page drops the token and replaces the caller
        assertTrue(tap(w, "weicaixun://login_page"));
        // The login link opens LoginActivity, clears the token and closes the web screen that held
        // it.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(sp.getString("token", null));
        assertTrue(w.isFinishing());
    }

    @Test
    public void job41_chatLinksFollowLoginState() throws Exception {
        String chat = "weicaixun://chat/?user_id=1&nick=" + enc("老周说股") + "&head_img=" + enc("http://www.feedsite.example/upload/head/1.png");
        WebActivity guest = web("http://www.app-host.example/pubwap/about_us/?");
        assertTrue(tap(guest, chat));
        // With no login, a chat link opens the guest gate instead.
        assertEquals("a guest meets the login gate", DialogActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(tap(guest, "weicaixun://chat/list/"));
        // The chat-list link starts nothing for a guest.
        assertNull(next());

        String token = loginAs(READER, READER_PSW);
        JSONObject me = serverJson("priapi1/my_info?token=" + token).getJSONObject("data");
        // The user record is stored under myselfInfo as a reader's start would store it, without a
        // launch.
        SharedPreferencesUtil.saveObject(app, "myselfInfo", new com.google.gson.Gson().fromJson(me.toString(), User.class));
        WebActivity reader = web("http://www.app-host.example/pubwap/about_us/?");
        assertTrue(tap(reader, chat));
        assertNull("first the chat login", next());
        waitFor("chat login", () -> EMChat.getInstance().isLoggedIn());
        // The first tap only logs into chat, as wcx_ plus the reader's id.
        assertEquals("wcx_" + me.getInt("id"), EMChatManager.getInstance().getCurrentUser());
        // A second tap, now logged in, opens ChatActivity; user_id 1 becomes wcx_1, and nick and
        // head_img pass through decoded.
        assertTrue(tap(reader, chat));
        Intent i = next();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("wcx_1", i.getStringExtra("userId"));
        assertEquals("老周说股", i.getStringExtra("nikeName"));
        assertEquals("http://www.feedsite.example/upload/head/1.png", i.getStringExtra("avatar"));
        assertTrue(tap(reader, "weicaixun://chat/list/"));
        assertEquals(ChatAllHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void job41_discoveryLinkSwitchesTabOrOpensTabs() throws Exception {
        TabsActivity tabs = (TabsActivity) launch();
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        assertTrue(tap(w, "weicaixun://discovery"));
        Intent i = next();
        assertEquals(TabsActivity.class.getName(), i.getComponent().getClassName());
        // tab_num 3 picks the fourth tab, 发现, counting from 0.
        assertEquals(3, i.getIntExtra("tab_num", -1));
        // Opening the tabs from a web screen closes that web screen.
        assertTrue(w.isFinishing());
        TabsActivity opened = Robolectric.buildActivity(TabsActivity.class, i).setup().visible().get();
        assertEquals("发现", text(opened, R.id.tv_title));
        for (Fragment f : opened.getSupportFragmentManager().getFragments()) {
            if (f instanceof SuberFaxianFragment) {
                WebView page = ((PullToRefreshWebView) f.getView().findViewById(R.id.pull_refresh_webview)).getRefreshableView();
                // Logged out, the discovery page's address carries token=null.
                assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://www.portal.example/gp/hqzx/?token=null&myclient=android"));
            }
        }
        // with the tabs on top the link only switches the tab
        opened.findViewById(R.id.rb_tab1).performClick();
        // With the tabs on top, toUi returns true, starts nothing and only checks rb_tab4.
        assertTrue(new com.ixletro.app.tools.WebViewTool(opened).toUi("weicaixun://discovery", false));
        assertNull(next());
        // radioGroup is read as a static field of TabsActivity.
        assertEquals(R.id.rb_tab4, TabsActivity.radioGroup.getCheckedRadioButtonId());
        assertFalse(opened.isFinishing());
        // Neither tabs screen is closed by the switch.
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void job41_discoveryNewWindowLinkOpensWithItsTitleUnlessTheScreenClosed() throws Exception {
        // The tabs start straight on tab_num 3, the discovery page.
        ActivityController<TabsActivity> c = Robolectric.buildActivity(TabsActivity.class, new Intent(app, TabsActivity.class).putExtra("tab_num", 3)).setup().visible();
        Fragment f = c.get().getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof SuberFaxianFragment).findFirst().get();
        WebView page = ((PullToRefreshWebView) f.getView().findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        String about = "http://www.app-host.example/pubwap/about_us/?window=new";
        // A window=new link in the discovery page opens a WebActivity only after the page's title
        // is fetched.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, about));
        waitFor("page opened", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(about, i.getStringExtra("web_url"));
        // The expected title is cut from the served page's <title> with a regex.
        assertEquals(server("pubwap/about_us/").replaceAll("(?s).*<title>(.*?)</title>.*", "$1"), i.getStringExtra("web_title"));
        // the user leaves while the next link's title is still on its way
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // A loopback socket with a backlog of 1 accepts the title fetch but answers only when the
        // test writes, holding the fetch open.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A 15-second timeout makes a fetch that never comes fail the test instead of hanging.
            slow.setSoTimeout(15000);
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "http://" + slow.getInetAddress().getHostAddress() + ":" + slow.getLocalPort() + "/x?window=new"));
            Thread fetch;
            try (Socket s = slow.accept()) {
                // The fetching thread is found by a class name that starts with the fragment's
                // class name, which covers its nested and anonymous classes.
                fetch = Thread.getAllStackTraces().keySet().stream()
                        .filter(t -> t.getClass().getName().startsWith(SuberFaxianFragment.class.getName())).findFirst().get();
                // Any exception thrown on that thread after its screen is gone is kept for the
                // check below.
                fetch.setUncaughtExceptionHandler((t, e) -> crash.set(e));
                // The screen is destroyed before the answer is written, so the title arrives for a
                // closed screen.
                c.pause().stop().destroy();
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<title>要闻</title>\n".getBytes("UTF-8"));
            }
            fetch.join(15000);
            assertFalse(fetch.isAlive());
        }
        // No crash and no page opened once the screen closed.
        assertNull(crash.get());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // ---- job 42: a web page in WebActivity

    @Test
    public void job42_webPageLoadsWithClientParamsAndItsBarLikes() throws Exception {
        String token = loginAs(READER, READER_PSW);
        int before = likesOfFeed(7);
        WebActivity w = web("http://www.app-host.example/zj/feed_detail/7?");
        WebView v = webView(w);
        String url = shadowOf(v).getLastLoadedUrl();
        // The app appends myclient, token and myversion to an address that ends in "?".
        assertEquals("http://www.app-host.example/zj/feed_detail/7?myclient=android&token=" + token + "&myversion=4.5", url);
        // the page's script hands its bar to the app's bridge, on the bridge's own thread
        String page = server(url.substring(url.indexOf("zj/")));
        // Cuts the bar's JSON object out of the page script: the braces between "var bar=" and
        // ";appInit=".
        String bar = page.replaceAll("(?s).*var bar=(\\{.*?\\});appInit=.*", "$1");
        // The bridge registered as appInstance is the WebActivity itself.
        WebActivity bridge = (WebActivity) shadowOf(v).getJavascriptInterface("appInstance");
        Thread js = new Thread(() -> bridge.setComment(bar));
        js.start();
        js.join();
        waitFor("bar shown", () -> w.findViewById(R.id.ll_pinlun).getVisibility() == View.VISIBLE);
        // Feed 7's bar reports one comment.
        assertEquals("1", text(w, R.id.tv_num));
        w.findViewById(R.id.iv_dianzan).performClick();
        waitFor("like toast", () -> "点赞+1".equals(ShadowToast.getTextOfLatestToast()));
        // The like reaches the server as one more like_num for feed 7.
        assertEquals(before + 1, likesOfFeed(7));
        w.findViewById(R.id.tv_comment).performClick();
        // The comment button starts the comment screen for result under request code 1.
        assertEquals(1, requestCodeOf(w, CommentActivity.class));
        w.findViewById(R.id.iv_fenxiang).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0);
        // a link opens feed 8, with two comments, in the same view; with the bar laid out, its script hands that bar
        for (String c : new String[] {"看好", "同意"}) server("priapi1/comment?feed_id=8&content=" + enc(c) + "&token=" + token);
        int before8 = likesOfFeed(8);
        // Idles the main looper for 100 ms so work posted by the clicks runs before the next bar
        // is handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String bar8 = server("zj/feed_detail/8?").replaceAll("(?s).*var bar=(\\{.*?\\});appInit=.*", "$1");
        Thread js8 = new Thread(() -> bridge.setComment(bar8));
        js8.start();
        js8.join();
        // Waiting for "2" shows that feed 8's bar replaced feed 7's.
        waitFor("feed 8's count", () -> "2".equals(text(w, R.id.tv_num)));
        ShadowToast.reset();
        w.findViewById(R.id.iv_dianzan).performClick();
        waitFor("like toast", () -> "点赞+1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the like goes to the page shown", before8 + 1, likesOfFeed(8));
    }

    @Test
    public void job42_httpsAddressStaysWholeAndTitleScriptReachesTheBridge() throws Exception {
        WebActivity w = web("https://www.stockpal.example/pubwap/about_us/?");
        WebView v = webView(w);
        // The https address is kept whole and only gains the client parameters.
        assertEquals("https://www.stockpal.example/pubwap/about_us/?myclient=android&token=null&myversion=4.5", shadowOf(v).getLastLoadedUrl());
        // Finishing the page makes the screen load its title script as a javascript: address.
        shadowOf(v).getWebViewClient().onPageFinished(v, shadowOf(v).getLastLoadedUrl());
        // From javascript:window.NAME.METHOD(...) the regex keeps NAME and METHOD.
        String[] call = shadowOf(v).getLastLoadedUrl().replaceAll("javascript:window\\.(\\w+)\\.(\\w+)\\(.*", "$1 $2").split(" ");
        Object bridge = shadowOf(v).getJavascriptInterface(call[0]);
        assertNotNull("the page script calls the bridge the screen registered", bridge);
        // METHOD must take one String and carry @JavascriptInterface, without which the WebView
        // does not expose it to page scripts.
        assertNotNull(bridge.getClass().getMethod(call[1], String.class).getAnnotation(android.webkit.JavascriptInterface.class));
    }

    @Test
    public void job42_barRulesGuestGateAndNoNetworkPage() throws Exception {
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?window=new");
        WebView v = webView(w);
        // window=new is removed from the query and the parameters are joined with "&", so
        // "…?window=new" becomes "…?&myclient=android&…".
        assertEquals("http://www.app-host.example/pubwap/about_us/?&myclient=android&token=null&myversion=4.5", shadowOf(v).getLastLoadedUrl());
        // show_share_btn 0 hides share, and comment_num "0" hides the count.
        Thread js = new Thread(() -> w.setComment("{\"show_like_btn\":1,\"show_share_btn\":0,\"show_comment_btn\":1,\"comment_num\":\"0\","
                + "\"like_url\":\"http://www.feedservice.example/priapi1/like_feed?feed_id=7\",\"comment_scheme\":\"weicaixun://comment/?type=feed_id&id=7\"}"));
        js.start();
        js.join();
        waitFor("bar shown", () -> w.findViewById(R.id.ll_pinlun).getVisibility() == View.VISIBLE);
        assertEquals("no count for no comments", View.GONE, w.findViewById(R.id.tv_num).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.iv_fenxiang).getVisibility());
        // For a guest, like and comment both open the guest gate instead of acting.
        w.findViewById(R.id.iv_dianzan).performClick();
        assertEquals(DialogActivity.class.getName(), next().getComponent().getClassName());
        w.findViewById(R.id.iv_comment).performClick();
        assertEquals(DialogActivity.class.getName(), next().getComponent().getClassName());
        // a page that fails to load shows the no-network page
        shadowOf(v).getWebViewClient().onReceivedError(v, -2, "net::ERR_INTERNET_DISCONNECTED", "http://www.portal.example/x");
        // The error swaps the page for the bundled no_network.html.
        assertEquals("file:///android_asset/no_network.html", shadowOf(v).getLastLoadedUrl());
        // The progress bar is hidden once the error page is in.
        assertEquals(View.GONE, w.findViewById(R.id.pb).getVisibility());
        assertTrue(new String(app.getAssets().open("no_network.html").readAllBytes(), "UTF-8").contains("网络"));
    }

    @Test
    public void job42_closeAndBackLeaveThePage() throws Exception {
        WebActivity w = web("http://www.app-host.example/pubwap/about_us/?");
        w.findViewById(R.id.tv_menu).performClick();                                   // 关闭
        assertTrue(w.isFinishing());
        // With isGoHome set, back with no page history goes to MainActivity and closes the web
        // screen.
        WebActivity fromPush = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("web_url", "http://www.app-host.example/pubwap/about_us/?").putExtra("isGoHome", true)).setup().visible().get();
        fromPush.findViewById(R.id.title_icon).performClick();                        // back, with no page to go back to
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(fromPush.isFinishing());
    }

    // ---- job 43: the guest gate

    @Test
    public void job43_guestGateOffersLoginRegisterOrCancel() throws Exception {
        // Parallel arrays: button k must open opens[k], and null for cancel means nothing starts.
        int[] buttons = {R.id.tv_login, R.id.tv_regist, R.id.tv_cancel};
        Class<?>[] opens = {LoginActivity.class, RegistActivity.class, null};
        for (int k = 0; k < buttons.length; k++) {
            DialogActivity gate = Robolectric.buildActivity(DialogActivity.class).setup().visible().get();
            // Idles 200 ms so the popup that the gate shows is up before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(buttons[k]).performClick();
            Intent i = next();
            // Class names are compared with null standing for nothing started.
            assertEquals(opens[k] == null ? null : opens[k].getName(), i == null ? null : i.getComponent().getClassName());
            assertFalse(pop.isShowing());
            // Idles 400 ms so the gate has time to finish after its popup closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertTrue("the gate closes", gate.isFinishing());
        }
    }
}
