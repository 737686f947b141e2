package com.ixletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: each runs the app's own classes under Robolectric against the stand-in server
 * (stubs/start.sh, reached through stubs/hosts), which is reset to its seed state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** Seed accounts of the stand-in server. */
    public static final String PUBER = "13800000001", PUBER_PSW = "puber123";
    public static final String READER = "13900000001", READER_PSW = "reader123";

    @Before
    public void resetServer() throws Exception {
        server("stub/reset");
    }

    /** The screens the test opened and not yet destroyed, each with its state: 1 created, 2 started, 3 resumed. */
    private final Map<Activity, Integer> openScreens = new LinkedHashMap<>();

    /**
     * As on a device, the running task's top activity is the one last created or resumed (the app reads it through
     * ActivityManager.getRunningTasks, which Robolectric leaves empty), so it holds from an activity's first frame on;
     * and Activity.getCurrentFocus answers the view that has the window's focus (Robolectric answers only what a test
     * sets).
     */
    @Before
    public void trackTopActivity() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                openScreens.put(a, 1);
                setTop(a);
            }
            @Override public void onActivityResumed(Activity a) {
                openScreens.put(a, 3);
                setTop(a);
                View window = a.getWindow().peekDecorView();
                shadowOf(a).setCurrentFocus(window == null ? null : window.findFocus());
            }
            @Override public void onActivityStarted(Activity a) { openScreens.put(a, 2); }
            @Override public void onActivityPaused(Activity a) { openScreens.put(a, 2); }
            @Override public void onActivityStopped(Activity a) { openScreens.put(a, 1); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { openScreens.remove(a); }
        });
    }

    private static void setTop(Activity a) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /**
     * Finishes what the test opened, as the system does when the task goes away: each open screen is paused, stopped
     * and destroyed (last opened first), every window left (screens, dialogs, pop-ups) is removed, and the main looper
     * drains. No frame of this test's screens can then reach the next test's set-up.
     */
    @After
    public void closeScreens() {
        Instrumentation ins = ShadowInstrumentation.getInstrumentation();
        List<Map.Entry<Activity, Integer>> open = new ArrayList<>(openScreens.entrySet());
        Collections.reverse(open);
        for (Map.Entry<Activity, Integer> e : open) {
            Activity a = e.getKey();
            int state = e.getValue();
            a.finish();
            if (state == 3) ins.callActivityOnPause(a);
            if (state >= 2) ins.callActivityOnStop(a);
            ins.callActivityOnDestroy(a);
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric hands a bound service no binder unless told: give the push socket service's real binder to
     * whoever binds it (the logged-in tabs start MyPushTool, which binds TranService).
     */
    public static void bindPushServiceForReal() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, com.ixletro.app.push_my.TranService.class),
                new android.content.ComponentName(app, com.ixletro.app.push_my.TranService.class),
                org.robolectric.Robolectric.buildService(com.ixletro.app.push_my.TranService.class).create().get().onBind(null));
    }

    /** GET on the stand-in server (any of its host names), body as text. */
    public static String server(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.stockpal.example/" + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static JSONObject serverJson(String pathAndQuery) throws Exception {
        return new JSONObject(server(pathAndQuery));
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from worker threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending callbacks arrive for a while, for checks that something does NOT happen. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last code the stand-in's SMS and mail gateway sent to an account (its outbox). */
    public static String sentCode(String account) throws Exception {
        String code = null;
        for (String line : outbox()) {
            if (line.contains("\tcode\t") && line.contains("account=" + account + "\t")) {
                code = line.substring(line.indexOf("code=") + 5).trim();
            }
        }
        return code;
    }

    /** The text of the captcha image the stand-in drew for a sid. */
    public static String captchaText(String sid) throws Exception {
        String text = null;
        for (String line : outbox()) {
            if (line.contains("\tcaptcha\t") && line.contains("sid=" + sid + "\t")) {
                text = line.substring(line.indexOf("text=") + 5).trim();
            }
        }
        return text;
    }

    private static List<String> outbox() throws Exception {
        return Files.readAllLines(Paths.get("target/stub-outbox.txt"), StandardCharsets.UTF_8);
    }

    /** Logs in on the server and keeps the token and user type where the app keeps them. */
    public static String loginAs(String account, String psw) throws Exception {
        JSONObject r = serverJson("pubapi1/login?email_mobile=" + account + "&psw=" + psw);
        JSONObject data = r.getJSONObject("data");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
        sp.putString("token", data.getString("token"));
        sp.putInt("utype", data.getInt("utype"));
        return data.getString("token");
    }

    /** Registers a publisher on the server the way the register screens do (captcha, SMS code, utype 1); returns its token. */
    public static String newPuber(String mobile) throws Exception {
        String sid = "reg" + mobile;
        server("pub/check_pic?sid=" + sid);
        server("pubapi1/get_regist_code?mobile=" + mobile + "&sid=" + sid + "&check_pic=" + captchaText(sid));
        return serverJson("pubapi1/regist?email_mobile=" + mobile + "&psw=puber123&utype=1&code=" + sentCode(mobile))
                .getJSONObject("data").getString("token");
    }

    /** The next screen an activity started, or null. */
    public static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The dialog's content is laid out at the 280dp its layout asks for, so its text and buttons show whole. */
    protected static void assertFullWidth(Dialog d) {
        shadowOf(Looper.getMainLooper()).idle();
        View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("width " + content.getWidth(), content.getWidth() >= 280 * d.getContext().getResources().getDisplayMetrics().density);
    }

    /** Every line of the dialog's text lies inside its view: laid out no wider than the view, and as tall as it. */
    protected static void assertEveryLineShows(Dialog d, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = d.findViewById(id);
        assertTrue("text " + t.getLayout().getWidth() + " px wide in " + t.getWidth(),
                t.getLayout().getWidth() <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
        assertEquals("every line shows", t.getLayout().getHeight(), t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom());
    }
}
