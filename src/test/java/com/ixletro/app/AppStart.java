/*
 * Screenshots the app under Robolectric. It opens the launcher activity, builds the screen that
 * activity starts, and saves it and each of its radio tabs. It then walks every manifest activity.
 * For each one, the SCREENS table picks a login and the extras, written into the app's shared
 * preferences before the activity is built. The Extras lambdas may query the server with the token
 * from that login. Each screen runs through its lifecycle, waits for callbacks, is drawn to a PNG
 * together with any popup or dialog it shows, and is closed. Failures are gathered and asserted
 * only after the last screen.
 */
package com.ixletro.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixletro.app.activity.MainActivity;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.entity.FansInfo;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.tools.FMService;
import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the launcher activity as the system would, follows it to the screen it
 * opens and saves a PNG of that screen and of each of its tabs under target/screens/; then opens every activity of
 * the manifest with the intent its caller builds (as the reader or the publisher where the screen needs one) and
 * saves one PNG per screen (its simple name). Not named *Test, so the normal test run skips it; run it with
 * -Dtest=AppStart while the stand-in server is up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends JobTestBase {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume with the intent the system would send to the
        // launcher.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The first intent the launcher activity started; the assert fails when there is none.
        Intent next = started(main);
        assertNotNull("the launcher opened no screen", next);
        // visible() attaches the window so the decor view gets a real size; save builds a bitmap
        // of that size, which cannot be zero.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().visible().get();
        // Runs the main looper for four seconds so network callbacks can fill the screen.
        settle(4000);
        String name = screen.getClass().getSimpleName();
        save(screen, "start-" + name);
        // Without a main_radio group the loop is skipped and only the start shot is saved.
        RadioGroup tabs = screen.findViewById(R.id.main_radio);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle(3000);
            // Tabs are numbered from 1, so the first is saved as the screen name followed by
            // -tab1.
            save(screen, name + "-tab" + (i + 1));
        }
        everyScreen();
    }

    /**
     * Receives the fresh intent and the login token (null for a guest) and returns the intent to
     * launch.
     */
    private interface Extras { Intent add(Intent i, String token) throws Exception; }

    /** Who a screen opens for (null: a guest) and the extras its caller puts; screens not listed open as a guest. */
    private static final Map<String, Object[]> SCREENS = new HashMap<>();
    /**
     * Each row is {account or null, Extras}; a second call for the same name replaces the first.
     */
    private static void screen(String name, String who, Extras e) { SCREENS.put(name, new Object[]{who, e}); }
    static {
        Extras none = (i, t) -> i;
        screen("StockDetailActivity", READER, (i, t) -> i.putExtra("stockNum", "600101"));
        screen("CommentActivity", READER, (i, t) -> i.putExtra("schema", "weicaixun://comment/?type=feed_id&id=7&title=评论"));
        screen("FMFabuActivity", PUBER, (i, t) -> i.putExtra("voice_len", "00:05").putExtra("voicePath", new File("target/voice.mp3").getAbsolutePath()));
        screen("ForgotPswResetActivity", null, (i, t) -> i.putExtra("email_mobile", READER).putExtra("code", "000000"));
        screen("RegistActivity", null, (i, t) -> i.putExtra("utype", 0));
        screen("RegistPswActivity", null, (i, t) -> i.putExtra("utype", 0).putExtra("email_mobile", "13700000008").putExtra("code", "123456"));
        screen("OrderActivity", READER, (i, t) -> i.putExtra("token", t).putExtra("nick", "老周说股").putExtra("puber_id", "1"));
        screen("PuberActivity", READER, (i, t) -> i.putExtra("id", 1));
        // The first entry of the list the server returns for publisher 1, parsed by Gson; an empty
        // list throws, and that screen is then recorded as failed.
        screen("PuberFMActivity", READER, (i, t) -> i.putExtra("fmInfo", new Gson().fromJson(
                serverJson("pubapi1/get_baogao_lists?puber_id=1&token=" + t).getJSONArray("data").getString(0), FMInfo.class)));
        // Shared by three screens; each use makes two server calls with the token of that screen's
        // login.
        Extras hold = (i, t) -> i.putExtra("stockHoldEntrustInfo", new Gson().fromJson(
                serverJson("priapi1/gp_chicang?token=" + t).getJSONArray("data").getString(0), StockHoldEntrustInfo.class))
                .putExtra("can_buy_money", serverJson("priapi1/gp_user_info?token=" + t).getJSONObject("data").getString("can_use_cny"));
        for (String s : new String[]{"SimulatePanelBuyActivity", "SimulatePanelSellActivity", "SimulateStockDetail"}) screen(s, READER, hold);
        screen("SimulateStockHistory", READER, (i, t) -> i.putExtra("lable", "gp_order_history"));
        screen("WebActivity", READER, (i, t) -> i.putExtra("web_url", "http://www.app-host.example/pubwap/about_us/?"));
        screen("Web_StcokActivity", READER, (i, t) -> i.putExtra("web_url", "http://www.app-host.example/pubwap/about_us/?"));
        screen("PuberFMsActivity", READER, (i, t) -> i.putExtra("puberId", "1"));
        screen("ChoosePhotoActivity", PUBER, (i, t) -> i.putStringArrayListExtra("choosedList", new ArrayList<String>()));
        screen("GalleryUrlActivity", null, (i, t) -> i.putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(
                "http://www.feedsite.example/upload/feed/seed_0.jpg", "http://www.feedsite.example/upload/feed/seed_1.jpg"))).putExtra("position", 0));
        screen("PayMethodActivity", READER, (i, t) -> i.putExtra("puber_id", 1).putExtra("nick", "老周说股").putExtra("puber_price", 980)
                .putExtra("amount", 1).putExtra("total", 980));
        screen("ChatActivity", READER, (i, t) -> i.putExtra("userId", "wcx_1").putExtra("nikeName", "老周说股").putExtra("avatar", ""));
        // Flattens every contact group's inner data array into one list of fans.
        screen("ChatGroupActivity", PUBER, (i, t) -> {
            ArrayList<FansInfo> fans = new ArrayList<>();
            JSONArray groups = serverJson("priapi1/get_puber_contacters?token=" + t).getJSONArray("data");
            for (int g = 0; g < groups.length(); g++) for (int f = 0; f < groups.getJSONObject(g).getJSONArray("data").length(); f++)
                fans.add(new Gson().fromJson(groups.getJSONObject(g).getJSONArray("data").getString(f), FansInfo.class));
            return i.putExtra("fans", fans);
        });
        for (String s : new String[]{"TabsActivity", "ChangePswActivity", "FMsActivity", "MyDepositActivity", "MyFMsActivity", "MyPubersActivity",
                "MyPubersActivity1", "PushSettingActivity", "SettingActivity", "SimulateStockHome", "SuberOrdersActivity", "ChatAllHistoryActivity"}) {
            screen(s, READER, none);
        }
        for (String s : new String[]{"PuberTabsActivity", "PuberOrdersActivity", "FansActivity", "FeedFabuActivity"}) screen(s, PUBER, none);
    }

    /** Opens every activity of the manifest and saves its PNG; fails at the end with the screens that failed. */
    private void everyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindPushServiceForReal();   // as on a device, a bound service hands back its binder (the push socket, the FM player)
        // Hands FMService's binder to whoever binds FMService, like the push service binder above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FMService.class),
                new ComponentName(app, FMService.class), Robolectric.buildService(FMService.class).create().get().onBind(null));
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(app);
        List<String> failed = new ArrayList<>();
        // Walks the activities the package manager lists for the app's own package.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
            // Unlisted screens open as a guest with a bare intent.
            Object[] row = SCREENS.getOrDefault(c.getSimpleName(), new Object[]{null, (Extras) (i, t) -> i});
            ActivityController<? extends Activity> a = null;
            try {
                String token = null;
                if (row[0] == null) {
                    // For a guest, the token is cleared and utype set to 0, so no earlier login
                    // carries over.
                    sp.putString("token", null);
                    sp.putInt("utype", 0);
                } else {
                    // The password follows the account: the publisher's for PUBER, the reader's
                    // otherwise.
                    token = loginAs((String) row[0], row[0].equals(PUBER) ? PUBER_PSW : READER_PSW);
                }
                // The intent is built after login because the Extras may query the server with the
                // new token.
                a = Robolectric.buildActivity(c, ((Extras) row[1]).add(new Intent(app, c), token));
                a.setup().visible();
                // Advances the looper clock one second so delayed posts run; settle then waits
                // real time for network replies.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // what is shown a moment later (delayed posts)
                settle(2500);
                save(a.get(), c.getSimpleName());
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(c.getSimpleName() + ": " + e);
            }
            try {
                // A separate try records close failures apart from open failures; a stays null
                // when building failed.
                if (a != null) a.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(c.getSimpleName() + " on close: " + e);
            }
        }
        // Fails once, after every screen has been tried, listing all failures.
        assertTrue("screens that failed: " + failed, failed.isEmpty());
    }

    private static boolean owns(Activity a, Context c) {
        while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == a;
    }

    private static void save(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        // ARGB_8888 bitmap the size of the decor view, which must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        // a popup or dialog the screen shows sits in a window of its own: draw it over the screen where it stands
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest popup and the latest dialog are considered, and only while showing.
        for (View top : new View[]{pop != null && pop.isShowing() ? pop.getContentView().getRootView() : null,
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null}) {
            if (top == null || !owns(a, top.getContext())) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) top.getLayoutParams();
            Rect at = new Rect();
            // Places the window inside the bitmap by its gravity and x/y offsets. Example: at
            // w360dp xhdpi the bitmap is 720x1280, so a centred 600x400 dialog lands at left 60,
            // top 440.
            Gravity.apply(lp.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
            // save and restore keep the translation from shifting the next window.
            canvas.save();
            canvas.translate(at.left, at.top);
            top.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        // Creates target/screens if needed; a file of the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
