/*
 * Tests the app's push paths against the test server: registering the Getui client id at start and
 * at login, turning Getui payloads into notifications and sending receipts, routing notification
 * taps by scheme, and the app's own socket push with login, heartbeat, acknowledgement and on/off
 * switching. Each test begins in freshPush, which clears MyPushTool's static instance by
 * reflection and makes bindService for TranService hand back the binder of a service built here.
 * stopPush undoes this in a fixed order. The helpers read the server's push record for the reader
 * account, the shared preferences and the notification manager's shown notifications.
 */
package com.ixletro.app.push_another;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.igexin.sdk.PushManager;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.activity.LoginActivity;
import com.ixletro.app.activity.MainActivity;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.activity.PubersActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.push_my.MyPushTool;
import com.ixletro.app.push_my.NotifyEntity;
import com.ixletro.app.push_my.TranService;
import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * loginAs, waitFor, settle, server, serverJson, enc, started, closeScreens and the READER and
 * PUBER accounts are not defined here and come from JobTestBase.
 */
public class PushJobsTest extends JobTestBase {

    /**
     * The Robolectric application is the context for preferences, notifications, service binding
     * and broadcasts in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in each freshPush and destroyed in stopPush; its binder is what the app receives
     * from bindService.
     */
    private ServiceController<TranService> tran;

    /**
     * Each test is a fresh process: MyPushTool's one instance starts empty, and bindService hands over
     * TranService's binder as the system would (Robolectric binds nothing by itself).
     */
    @Before
    public void freshPush() throws Exception {
        // Clearing first keeps a MyPushTool instance left by an earlier test in the same JVM from
        // carrying over.
        dropPushTool();
        // Only create() is run, so the service gets onCreate but no onStartCommand.
        tran = Robolectric.buildService(TranService.class).create();
        // Any bindService whose intent equals this one now receives this component name and
        // binder; onBind is called directly because Robolectric binds nothing by itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TranService.class),
                new ComponentName(app, TranService.class), tran.get().onBind(null));
    }

    @After
    public void stopPush() throws Exception {
        closeScreens();   // the screens go before the services they bind
        // stopMyPush runs while the test's instance is still in the static field; the field is
        // cleared only after the service is destroyed.
        MyPushTool.stopMyPush();
        tran.destroy();
        dropPushTool();
    }

    /**
     * The field is static, so set takes null as the target object; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private static void dropPushTool() throws Exception {
        Field f = MyPushTool.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The launcher as the system starts it, then the screen it opens. */
    private Activity startApp() throws Exception {
        // setup() takes the launcher through create, start and resume, and started() gives the
        // intent it fired.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = started(main);
        // Builds whichever activity class that intent names, with the intent itself, so a
        // logged-in start yields TabsActivity, as job 66 asserts.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /**
     * Unlike the condition waitFor takes, this one may throw checked exceptions, as the server
     * calls do.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** waitFor with a condition that asks the server. */
    private static void until(String what, Check c) {
        waitFor(what, () -> {
            try {
                return c.holds();
            } catch (Exception e) {
                // Checked exceptions are rethrown wrapped, because the lambda given to waitFor
                // cannot declare them.
                throw new RuntimeException(e);
            }
        });
    }

    private JSONObject pushes() throws Exception {
        // The data object of the reader's push record; the tests read registrations, receipts,
        // messages, online and heartbeats from it.
        return serverJson("stub/pushes?account=" + READER).getJSONObject("data");
    }

    private String registered(String channel) throws Exception {
        JSONObject r = pushes().getJSONObject("registrations").optJSONObject(channel);
        // Null when the channel has no entry; getString throws if an entry lacks channel_id.
        return r == null ? null : r.getString("channel_id");
    }

    private String sp(String key) {
        // Null until the key is written, which the waits on getuiID and IP rely on.
        return SharedPreferencesUtil.getSharedPreferences(app).getString(key, null);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Notification notificationTitled(String prefix) {
        // Returns the first match in getAllNotifications order, or null, which the waits poll on.
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (title(n).startsWith(prefix)) return n;
        }
        return null;
    }

    private static String payload(String msgId, String title, String txt, String scheme) throws Exception {
        // The keys match NotifyEntity, which Gson fills from this JSON; msg_id is a string, and
        // "4711" becomes notification id 4711.
        return new JSONObject().put("msg_id", msgId).put("title", title).put("txt", txt).put("scheme", scheme).toString();
    }

    // ---------------------------------------------------------------- job 66

    /** Logged in at start: the Getui stand-in gives a client id, GetuiIntentService registers it for the user. */
    @Test
    public void job66_startRegistersTheGetuiClientId() throws Exception {
        loginAs(READER, READER_PSW);
        assertTrue(startApp() instanceof TabsActivity);
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        // Registration happens in the background, so the server is polled rather than read once.
        until("getui id kept by the server", () -> cid.equals(registered("getui")));
        assertEquals(cid, sp("getuiID"));
    }

    /** A guest start keeps the client id only on the device; logging in then sends it for the new user. */
    @Test
    public void job66_loginSendsTheIdGivenAtStart() throws Exception {
        Activity tabs = startApp();
        // As a guest the id is still stored on the device; settle then gives a registration the
        // chance to show up before its absence is asserted.
        waitFor("client id", () -> sp("getuiID") != null);
        settle(300);
        assertNull("no user, nothing registered", registered("getui"));

        // For a guest this menu button leads to the login screen.
        tabs.findViewById(R.id.tv_menu).performClick();
        Intent toLogin = started(tabs);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etEmailMobile)).setText(READER);
        ((EditText) login.findViewById(R.id.etPsw)).setText(READER_PSW);
        login.findViewById(R.id.btnLogin).performClick();
        // getuiID was seen non-null above, so equals cannot hit a null receiver.
        until("getui id kept after login", () -> sp("getuiID").equals(registered("getui")));
        // the channels that gave no id are not kept
        assertNull(registered("baidu"));
        assertNull(registered("xiaomi"));
    }

    // ---------------------------------------------------------------- job 67

    /** A transmitted payload: notification with its title and text, feedback to the server, tap opens the feed. */
    @Test
    public void job67_getuiPayloadNotifiesReportsAndOpensTheFeed() throws Exception {
        loginAs(READER, READER_PSW);
        startApp();
        waitFor("client id", () -> sp("getuiID") != null);
        String cid = sp("getuiID");

        // deliver returns whether the payload was handed to the app's receiver.
        assertTrue(PushManager.deliver(app, payload("4711", "新观点", "张三发布了新观点", "weicaixun://feed/?id=12")
                .getBytes(StandardCharsets.UTF_8)));
        // The notification id is msg_id read as a number.
        waitFor("notification", () -> shadowOf(notifications()).getNotification(4711) != null);
        Notification n = shadowOf(notifications()).getNotification(4711);
        assertEquals("新观点", title(n));
        assertEquals("张三发布了新观点", text(n));

        // Exactly one receipt: a second one would mean the payload was reported twice.
        until("feedback at the server", () -> pushes().getJSONArray("receipts").length() == 1);
        JSONObject receipt = pushes().getJSONArray("receipts").getJSONObject(0);
        assertEquals("4711", receipt.getString("msg_id"));
        assertEquals("getui", receipt.getString("channel_name"));
        assertEquals(cid, receipt.getString("channel_id"));

        // Firing the tap's PendingIntent records the started activity on the application's shadow.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tap.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, tap).setup().get();
        // The WebView sits inside the pull-to-refresh wrapper.
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        // Feed id 12 from the scheme becomes feed_detail/12, with myclient and the token added;
        // the URL doubles as the failure message.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl()
                .startsWith("http://www.app.example/zj/feed_detail/12?myclient=android&token="));
    }

    /** The older Getui receiver, with the extras of a pass-through broadcast (action 10001). */
    @Test
    public void job67_getuiReceiverExtrasNotifyAndReport() throws Exception {
        loginAs(READER, READER_PSW);
        // as the push SDK's broadcast reaches the manifest receiver
        new GetuiReceiver1().onReceive(app, new Intent("com.igexin.sdk.action.stub")
                .putExtra("action", 10001).putExtra("clientid", "cid-legacy").putExtra("taskid", "T1").putExtra("messageid", "M1")
                .putExtra("payload", payload("815", "公告", "系统维护通知", "weicaixun://allpubers").getBytes(StandardCharsets.UTF_8)));
        waitFor("notification", () -> shadowOf(notifications()).getNotification(815) != null);
        assertEquals("系统维护通知", text(shadowOf(notifications()).getNotification(815)));
        // The receiver also registers the clientid extra as the user's getui channel id.
        until("feedback and registration", () -> pushes().getJSONArray("receipts").length() == 1
                && "cid-legacy".equals(registered("getui")));
        assertEquals("815", pushes().getJSONArray("receipts").getJSONObject(0).getString("msg_id"));
    }

    /** NotifyTool's scheme -> screen rule, on the tap intents of notifications shown one after another. */
    @Test
    public void notificationTapRoutesByScheme() throws Exception {
        // Index i pairs with notification id 100 + i and title "t" + i.
        String[] schemes = {"weicaixun://user/?id=7", "weicaixun://feed/?id=12", "weicaixun://my_ask_replie/?id=3",
                "weicaixun://allpubers", "https://www.app.example/zj/news/5", "", "weicaixun://user/?id=abc", "weicaixun://fm/?id=2"};
        NotifyTool tool = new NotifyTool();
        for (int i = 0; i < schemes.length; i++) {
            tool.showNotifycation(app, new Gson().fromJson(payload(String.valueOf(100 + i), "t" + i, "x", schemes[i]), NotifyEntity.class));
        }
        Intent[] tap = new Intent[schemes.length];
        for (int i = 0; i < schemes.length; i++) {
            // getSavedIntent gives the intent wrapped in each tap's PendingIntent.
            tap[i] = shadowOf(shadowOf(notifications()).getNotification(100 + i).contentIntent).getSavedIntent();
        }
        assertEquals(PuberActivity.class.getName(), tap[0].getComponent().getClassName());
        // The id from the scheme is passed as an int extra, so "id=7" becomes 7.
        assertEquals(7, tap[0].getIntExtra("id", 0));
        assertTrue(tap[0].getBooleanExtra("push", false));
        assertEquals(WebActivity.class.getName(), tap[1].getComponent().getClassName());
        assertEquals("http://www.app.example/zj/feed_detail/12?", tap[1].getStringExtra("web_url"));
        assertTrue(tap[1].getBooleanExtra("isGoHome", false));
        // An answer id of 3 is placed into the ask plaza URL as "?3?".
        assertEquals("http://www.app.example/ask/plaza/?3?", tap[2].getStringExtra("web_url"));
        assertEquals(PubersActivity.class.getName(), tap[3].getComponent().getClassName());
        // An http or https scheme is passed through unchanged as the page address.
        assertEquals("https://www.app.example/zj/news/5", tap[4].getStringExtra("web_url"));
        // An empty scheme, a non-numeric id ("abc") and an unrecognised host ("fm") all fall back
        // to MainActivity.
        assertEquals(MainActivity.class.getName(), tap[5].getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), tap[6].getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), tap[7].getComponent().getClassName());
        // a msg_id that is no number shows as notification 0
        tool.showNotifycation(app, new Gson().fromJson(payload("x", "zero", "x", ""), NotifyEntity.class));
        // msg_id "x" cannot be read as a number, so the notification is posted under id 0.
        assertEquals("zero", title(shadowOf(notifications()).getNotification(0)));
    }

    // ---------------------------------------------------------------- job 68

    /** The app's own socket push: address from socket_service_info, login with the token, heartbeat, message + ack. */
    @Test
    public void job68_socketPushLogsInBeatsNotifiesAndAcks() throws Exception {
        loginAs(READER, READER_PSW);
        assertTrue(startApp() instanceof TabsActivity);
        // online counts the reader's logged-in socket connections at the server.
        until("logged in on the push port", () -> pushes().getInt("online") == 1);
        assertEquals("push.example", sp("IP"));
        // The port comes from wei_push_port in socket_service_info and is stored under PORT.
        assertEquals(serverJson("priapi1/socket_service_info").getJSONObject("data").getInt("wei_push_port"),
                SharedPreferencesUtil.getSharedPreferences(app).getInt("PORT", 0));

        // Advancing the main looper clock 100 ms past Config.heartTime lets a heartbeat scheduled
        // at that interval fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.heartTime + 100));
        until("a heartbeat", () -> pushes().getInt("heartbeats") >= 1);

        // The server sends the message over the reader's socket; delivered is false when it finds
        // no connection.
        JSONObject sent = serverJson("stub/push?account=" + READER + "&title=" + enc("盘中提示") + "&txt=" + enc("沪指站上3000点")
                + "&scheme=" + enc("weicaixun://allpubers")).getJSONObject("data");
        assertTrue(sent.getBoolean("delivered"));
        waitFor("notification", () -> notificationTitled("盘中提示") != null);
        assertEquals("沪指站上3000点", text(notificationTitled("盘中提示")));
        // The message only counts once the app has sent its acknowledgement back.
        until("ack at the server", () -> pushes().getJSONArray("messages").getJSONObject(0).getBoolean("acked"));
    }

    /** The socket push follows the server's switch and the login state the tabs are told of. */
    @Test
    public void socketPushFollowsSwitchAndLogin() throws Exception {
        // Push is switched off before the app starts.
        server("stub/config?enable_wei_push=0");
        loginAs(READER, READER_PSW);
        Activity tabs = startApp();
        waitFor("push address fetched", () -> sp("IP") != null);
        // The address is fetched even while switched off; the pause gives a wrong connection time
        // to appear.
        settle(500);
        assertEquals("switched off: no connection", 0, pushes().getInt("online"));

        server("stub/config?enable_wei_push=1");
        // The update_pager broadcast makes the tabs check the switch and login state again.
        app.sendBroadcast(new Intent("com.ixletro.app.update_pager"));   // as a login tells the tabs
        until("connected once switched on", () -> pushes().getInt("online") == 1);

        tabs.findViewById(R.id.llLogout).performClick();                 // 退出登录 on the personal tab
        // Logging out closes the reader's socket connection.
        until("disconnected after logout", () -> pushes().getInt("online") == 0);

        loginAs(PUBER, PUBER_PSW);                                         // another account logs in
        app.sendBroadcast(new Intent("com.ixletro.app.update_pager"));
        // The connection is made under the new account's token, which the PUBER record at the
        // server shows.
        until("the new account on the push port", () -> serverJson("stub/pushes?account=" + PUBER).getJSONObject("data").getInt("online") == 1);
        // The reader's record stays offline after the switch of account.
        assertEquals(0, pushes().getInt("online"));
    }
}
