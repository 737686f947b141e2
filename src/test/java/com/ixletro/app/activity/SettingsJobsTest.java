/*
 * Robolectric tests drive the settings screen, the push-channel picker, the personal tab and the
 * deposit, subscription and order history lists against the stub server, logging in first wherever
 * a user is needed. Each result is checked on screen, through the view-tree search shows and the
 * latest dialog or toast, and also on the server, by reading the user's record back through myInfo
 * or the stub's push and puber endpoints. Navigation uses the screen helpers imported from
 * AccountJobsTest, and settingsFromTab5 reaches settings the way a user does, from the tabs
 * screen.
 */
package com.ixletro.app.activity;

import static com.ixletro.app.activity.AccountJobsTest.click;
import static com.ixletro.app.activity.AccountJobsTest.expectToast;
import static com.ixletro.app.activity.AccountJobsTest.open;
import static com.ixletro.app.activity.AccountJobsTest.root;
import static com.ixletro.app.activity.AccountJobsTest.sp;
import static com.ixletro.app.activity.AccountJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.fragment.SuberAdmin1Fragment;
import com.ixletro.app.push_my.TranService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 44-51: settings (nick, avatar, about/version/logout, push channel), personal center, histories. */
public class SettingsJobsTest extends JobTestBase {

    /**
     * Reads the logged-in user's record from the server's my_info answer, so a test can show that
     * a change reached the server and not only the screen; getJSONObject throws when the answer
     * has no data object.
     */
    private static JSONObject myInfo(String token) throws Exception {
        return serverJson("priapi1/my_info?token=" + token).getJSONObject("data");
    }

    /** True when some TextView under root shows exactly this text (list rows included). */
    private static boolean shows(View root, String text) {
        // A TextView matches only when its whole text is equal, so "100.0元" does not match a row
        // reading "100.0元 成功"; any other view that is not a ViewGroup ends the search with false.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        // Recurses depth first into every child and returns at the first hit, so lists are covered
        // through the rows they have laid out.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been recorded since the last ShadowDialog.reset; otherwise the
        // latest dialog must hold a tv_dialog_content TextView, or the cast or the lookup throws.
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    private static void waitShows(Activity a, String text) {
        // The label names the text, so a timeout shows which text never appeared.
        waitFor("'" + text + "' shown", () -> shows(root(a), text));
    }

    /** 设置 in the tabs' own bar, shown on the personal tab (tab 5) of a logged-in reader. */
    private static SettingActivity settingsFromTab5() {
        // The push service is bound before the tabs screen is built, as job48 does by hand through
        // the application shadow.
        bindPushServiceForReal();
        TabsActivity t = Robolectric.buildActivity(TabsActivity.class).setup().visible().get();
        click(root(t), R.id.rb_tab5);
        // tv_menu is looked up inside the tabs' own rl_actionBar, because the personal page can
        // carry a tv_menu of its own, which job48 expects to stay hidden.
        View menu = t.findViewById(R.id.rl_actionBar).findViewById(R.id.tv_menu);
        assertTrue(menu.isShown());
        assertEquals("设置", ((TextView) menu).getText().toString());
        menu.performClick();
        // waitStarted gives the intent the tabs screen fired, and open turns it into a running
        // SettingActivity.
        return open(waitStarted(t, SettingActivity.class));
    }

    @Test
    public void job44_changeNick() throws Exception {
        String token = loginAs(READER, READER_PSW);
        SettingActivity s = settingsFromTab5();
        // Reaching settings from tab 5, and not by opening SettingActivity directly, also checks
        // the menu route a user takes.
        click(root(s), R.id.llChangeNick);
        Dialog d = ShadowDialog.getLatestDialog();
        assertFullWidth(d);
        ((TextView) d.findViewById(R.id.et_dialog_content)).setText("稳健读者");
        d.findViewById(R.id.tv_confirm).performClick();
        // The new nick is checked three ways: the toast, the settings row and the server record,
        // so a change that only updates the screen still fails.
        waitFor("toast", () -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("稳健读者", ((TextView) s.findViewById(R.id.tvMyNick)).getText().toString());
        assertEquals("稳健读者", myInfo(token).getString("nick"));
    }

    @Test
    public void job45_changeAvatar_pickCropUpload() throws Exception {
        String token = loginAs(READER, READER_PSW);
        // head_img is read first so the last assertion can show that the server stored a different
        // image, whatever its new address is.
        String before = myInfo(token).getString("head_img");
        SettingActivity s = open(SettingActivity.class);
        click(root(s), R.id.llChangeHead);
        Intent pick = started(s);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric runs no gallery; receiveResult hands the pick intent back as if the user had
        // chosen an image content URI, and the screen must then ask for a crop.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = started(s);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries a 200×200 bitmap in the "data" extra; the success toast is
        // awaited because it follows the upload's server reply.
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        waitFor("toast", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, myInfo(token).getString("head_img"));
    }

    @Test
    public void job46_aboutVersionLogout() throws Exception {
        loginAs(READER, READER_PSW);
        SettingActivity s = open(SettingActivity.class);
        assertEquals("当前版本号：V4.5", ((TextView) s.findViewById(R.id.tvVersions)).getText().toString());
        click(root(s), R.id.llaboutus);
        // The about row opens a web screen whose web_url extra points at the about_us page.
        assertTrue(started(s).getStringExtra("web_url").contains("pubwap/about_us/"));
        expectToast(root(s), R.id.llVersions, "您当前已是最新版本");
        click(root(s), R.id.llLogout);
        // Logout must reopen the tabs, close settings, drop the stored token and sign the chat
        // user out.
        waitStarted(s, TabsActivity.class);
        assertTrue(s.isFinishing());
        assertNull(sp().getString("token", null));
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void job47_choosePushChannel_noIdRefused_getuiSwitched() throws Exception {
        sp().putString("token", newPuber("13700000347"));           // no channel in use: the first pick is no load event
        // The account made by newPuber has no push registration; the screen is built without being
        // shown, straight from a stored token.
        PushSettingActivity fresh = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        waitShows(fresh, "推送通道二");
        ((CompoundButton) fresh.findViewById(R.id.sb1)).performClick();
        assertEquals("未获取到渠道信息，设置渠道失败，请您选择其它渠道", dialogText());
        // Cleared so the dialogText reads below see only dialogs raised later.
        ShadowDialog.reset();

        String token = loginAs(READER, READER_PSW);
        Robolectric.buildActivity(MainActivity.class).setup();      // app start: getui id reported for the user
        // Polls the stub's push log until READER has a getui registration; any exception counts as
        // not yet, so the wait retries.
        waitFor("getui registered", () -> { try {
            return serverJson("stub/pushes?account=" + READER).getJSONObject("data").getJSONObject("registrations").has("getui");
        } catch (Exception e) { return false; } });
        SettingActivity s = settingsFromTab5();
        click(root(s), R.id.llSetPushChannel);
        PushSettingActivity p = open(waitStarted(s, PushSettingActivity.class));
        waitShows(p, "推送通道二");
        CompoundButton sb1 = (CompoundButton) p.findViewById(R.id.sb1), sb2 = (CompoundButton) p.findViewById(R.id.sb2);
        assertTrue(sb2.isChecked());                                  // the channel in use, set without posting
        sb1.performClick();                                           // baidu: this install has no id for it
        assertEquals("未获取到渠道信息，设置渠道失败，请您选择其它渠道", dialogText());
        sb2.performClick();                                           // the text shows once the server took the channel
        waitFor("switched", () -> dialogText().startsWith("已经切换到推送通道二，系统已经给您发了一条测试的通知"));
        // The last message the stub recorded must have gone out on getui, which shows the test
        // notice used the newly chosen channel.
        waitFor("test notice", () -> { try {
            JSONArray m = serverJson("stub/pushes?token=" + token).getJSONObject("data").getJSONArray("messages");
            return m.length() > 0 && m.getJSONObject(m.length() - 1).getString("channel").equals("getui");
        } catch (Exception e) { return false; } });
    }

    @Test
    public void job48_personalCenter_infoAndLinks() throws Exception {
        loginAs(READER, READER_PSW);
        Application app = RuntimeEnvironment.getApplication();      // what the system hands MyPushTool on binding
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TranService.class),
                Robolectric.buildService(TranService.class).create().get().onBind(null));
        TabsActivity first = Robolectric.buildActivity(TabsActivity.class).setup().get();   // site_info keeps the deposit switch
        // The first tabs screen stores can_deposit from the site info; it is then closed and a
        // second one built, whose personal tab reads the stored "1".
        waitFor("site info", () -> "1".equals(sp().getString("can_deposit", null)));
        first.finish();
        TabsActivity t = Robolectric.buildActivity(TabsActivity.class).setup().get();
        click(root(t), R.id.rb_tab5);
        View v = null;
        // The personal tab's views live in its SuberAdmin1Fragment; when several match, the last
        // one's view is kept.
        for (Fragment f : t.getSupportFragmentManager().getFragments()) if (f instanceof SuberAdmin1Fragment) v = f.getView();
        // Copied into an effectively final local so the lambda below can capture it.
        View c = v;
        waitFor("my info", () -> "股市新手".equals(((TextView) c.findViewById(R.id.tvMyNick)).getText().toString()));
        assertEquals("500.0", ((TextView) c.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("reader1@stub.example", ((TextView) c.findViewById(R.id.tvAccountNumber)).getText().toString());
        assertEquals(View.VISIBLE, c.findViewById(R.id.llDepositHis).getVisibility());
        // Drains every intent already queued, so each started(t) below sees only the screen that
        // its click opened.
        while (started(t) != null) { }
        click(c, R.id.llDepositHis);
        assertEquals(MyDepositActivity.class.getName(), started(t).getComponent().getClassName());
        click(c, R.id.llOrderHis);
        assertEquals(SuberOrdersActivity.class.getName(), started(t).getComponent().getClassName());
        click(c, R.id.llCountDetail);
        assertTrue(started(t).getStringExtra("web_url").contains("home/user_liushui/"));
        assertFalse("one title bar: the page's own header stays hidden", c.findViewById(R.id.tv_menu).isShown());
        click(c, R.id.llDeposit);
        assertTrue(started(t).getStringExtra("web_url").contains("home/deposit/"));
        click(c, R.id.llLogout);
        assertNull(sp().getString("token", null));
        // Logging out from the personal tab brings the tabs back to the first tab.
        assertTrue(((RadioButton) t.findViewById(R.id.rb_tab1)).isChecked());
    }

    @Test
    public void job49_depositHistory() throws Exception {
        loginAs(READER, READER_PSW);
        // The stub records a deposit with total=10000 paid by 支付宝 for READER; the list is expected
        // to show it as 100.0元, that is a hundredth of total.
        server("stub/deposit?account=" + READER + "&total=10000&method=" + enc("支付宝"));
        MyDepositActivity a = open(MyDepositActivity.class);
        waitShows(a, "100.0元");
        assertTrue(shows(root(a), "成功") && shows(root(a), "支付宝"));
    }

    @Test
    public void historiesLoggedOut_noRecordsOrLogin() {
        // Logged out, the deposit list answers with the no-records toast, while MyPubersActivity1
        // sends the user to login and closes itself.
        open(MyDepositActivity.class);
        waitFor("toast", () -> "没有充值记录".equals(ShadowToast.getTextOfLatestToast()));
        MyPubersActivity1 b = open(MyPubersActivity1.class);
        assertEquals(LoginActivity.class.getName(), started(b).getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void job50_subscriptionHistory_rowOpensPuber() throws Exception {
        loginAs(READER, READER_PSW);
        SuberOrdersActivity a = open(SuberOrdersActivity.class);
        waitShows(a, "老周说股");
        assertTrue(shows(root(a), "30天/198.0积分"));
        ListView l = (ListView) a.findViewById(R.id.list);
        // Clicking the row at position 1 must start a screen whose id extra equals the server's id
        // for that nick.
        l.performItemClick(l.getChildAt(1), 1, 0);
        assertEquals(puberId(), started(a).getIntExtra("id", -1));
    }

    private static int puberId() throws Exception {
        // Searches only the first 50 entries and returns -1 when no nick matches.
        JSONArray l = serverJson("pubapi1/get_pubers?page=1&limit=50").getJSONArray("data");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("nick").equals("老周说股")) return l.getJSONObject(i).getInt("id");
        return -1;
    }

    @Test
    public void job51_mySubscriptionsAndTradeRecords() throws Exception {
        loginAs(READER, READER_PSW);
        MyPubersActivity a = open(MyPubersActivity.class);
        waitShows(a, "老周说股");
        // The second radio button switches the list to the trade records, where the 30-day price
        // line appears.
        click(root(a), R.id.radioButton2);
        waitShows(a, "30天/198.0积分");

        MyPubersActivity1 b = open(MyPubersActivity1.class);
        waitShows(b, "擅长短线题材，专注热点龙头。");
        ListView l = (ListView) b.findViewById(R.id.list);
        // The row opens the puber's screen with the same server id that job50 checks.
        l.performItemClick(l.getChildAt(1), 1, 0);
        assertEquals(puberId(), started(b).getIntExtra("id", -1));
    }
}
