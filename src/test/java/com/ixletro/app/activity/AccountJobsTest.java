/*
 * Drives the account screens end to end against the server that JobTestBase supplies. The screens
 * covered are password login, SMS-code login, registration, forgotten password and password
 * change. Each test opens real activities under Robolectric, types into their fields and clicks
 * their buttons, then checks three things: the toast a click produces, the next activity started,
 * and what the app stored in SharedPreferences. Server state is cross-checked with direct API
 * calls such as serverJson and serverLogin. Most flows that ask for a code use the same order
 * through getCode: account, captcha answer, "get code", then the code the server sent.
 */
package com.ixletro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.fragment.LoginFragment;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Jobs 34-40: log in (password, SMS code, reader tab), register, forgot password, change password. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Returns the app's own preference store, where the screens keep the token, utype, account and
     * cached user info that the tests read back.
     */
    static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the explicit intent for the class and defers to open(Intent), so both overloads start
     * activities the same way.
     */
    static <T extends Activity> T open(Class<T> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /**
     * Resolves the activity class from the intent's component name, which means the intent must be
     * explicit. It then runs the full create-start-resume lifecycle with that intent attached. An
     * unknown class name is rethrown unchecked, so callers need no throws clause.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Requires the view with that id to be a TextView or subclass such as EditText, or the cast
     * fails.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as validation
     * toasts, before the caller checks results.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Reads the string from app resources, so expected messages track the resource text rather
     * than a copy in the test.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks and expects exactly this toast (the click's own message, not an earlier one). */
    static void expectToast(View root, int id, String text) {
        // Clearing the recorded toasts first means a message left by an earlier click cannot
        // satisfy this wait.
        ShadowToast.reset();
        click(root, id);
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Polls started(a) until an intent aimed at class c turns up and returns that intent. Intents
     * for any other class are passed over.
     */
    static Intent waitStarted(Activity a, Class<?> c) {
        // A one-slot array lets the lambda record the matching intent, because a local captured by
        // a lambda cannot be reassigned.
        Intent[] got = new Intent[1];
        waitFor(c.getSimpleName() + " started", () -> {
            Intent i = started(a);
            if (i != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Types the captcha text the stand-in drew for the sid the screen asked the picture under. */
    private static void answerCaptcha(Activity a) throws Exception {
        // The activity keeps the captcha session id in its private field "random", and reflection
        // reads it so the answer for that same session can be looked up.
        Field f = a.getClass().getDeclaredField("random");
        f.setAccessible(true);
        String sid = (String) f.get(a);
        // Lookup errors count as "not drawn yet", so the wait keeps polling instead of failing on
        // the first exception.
        waitFor("captcha drawn", () -> { try { return captchaText(sid) != null; } catch (Exception e) { return false; } });
        type(root(a), R.id.et_ivCode, captchaText(sid));
    }

    /** Account, captcha, "get code" -> the code from the outbox is typed; the button counts down. */
    private static void getCode(Activity a, String account) throws Exception {
        // The order matters: the screen checks the account and then the captcha before it sends a
        // code, and the code can only be read back once the send has succeeded.
        type(root(a), R.id.etEmailMobile, account);
        answerCaptcha(a);
        expectToast(root(a), R.id.btnGetCode, str(R.string.suc_get_code));
        type(root(a), R.id.etCode, sentCode(account));
    }

    /**
     * Logs in straight against the server API, with account and password placed unencoded in the
     * query, and reports whether the result code is 1.
     */
    private static boolean serverLogin(String account, String psw) throws Exception {
        return serverJson("pubapi1/login?email_mobile=" + account + "&psw=" + psw).getInt("code") == 1;
    }

    @Test
    public void job34_loginWithPassword_readerAndPublisher() throws Exception {
        // Starting the launcher first lets the push client id reach preferences before login, so
        // the later check can match it against the server's registration.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // app start: push client id
        waitFor("getui id", () -> sp().getString("getuiID", null) != null);
        // Repeats until started(main) returns null, so the launcher's own starts are cleared
        // before the login screen is checked.
        while (started(main) != null) { }
        LoginActivity a = open(LoginActivity.class);
        type(root(a), R.id.etEmailMobile, READER);
        type(root(a), R.id.etPsw, READER_PSW);
        click(root(a), R.id.btnLogin);
        // A reader login leads to TabsActivity and closes the login screen. The preferences then
        // hold utype 0 and the account that was typed.
        waitStarted(a, TabsActivity.class);
        assertTrue(a.isFinishing());
        String token = sp().getString("token", null);
        assertEquals(0, sp().getInt("utype", -1));
        assertEquals(READER, sp().getString("accountNumber", null));
        int id = serverJson("priapi1/my_info?token=" + token).getJSONObject("data").getInt("id");
        // The user info and the chat login arrive after the tab screen starts, so both are waited
        // for. The chat user name is "wcx_" followed by the server's numeric user id, for example
        // id 17 gives "wcx_17".
        waitFor("user info and chat login", () -> sp().readObject("myselfInfo") != null
                && ("wcx_" + id).equals(EMChatManager.getInstance().getCurrentUser()));
        assertEquals("股市新手", ((User) sp().readObject("myselfInfo")).getNick());
        assertEquals("wcx_" + id, sp().getString("userName", null));
        // Polls the server's push record for the reader until it holds a getui entry whose
        // channel_id equals the id stored on the device. A missing key or a failed request counts
        // as not yet.
        waitFor("getui id sent", () -> { try {
            JSONObject regs = serverJson("stub/pushes?account=" + READER).getJSONObject("data").getJSONObject("registrations");
            return regs.has("getui") && regs.getJSONObject("getui").getString("channel_id").equals(sp().getString("getuiID", null));
        } catch (Exception e) { return false; } });

        // A second login screen pre-fills the last account used, here the reader's, before the
        // publisher's credentials replace it.
        LoginActivity p = open(LoginActivity.class);
        assertEquals(READER, ((TextView) root(p).findViewById(R.id.etEmailMobile)).getText().toString());
        type(root(p), R.id.etEmailMobile, PUBER);
        type(root(p), R.id.etPsw, PUBER_PSW);
        click(root(p), R.id.btnLogin);
        // A publisher login starts PuberTabsActivity instead, passing utype 1 both as an intent
        // extra and in preferences.
        assertEquals(1, waitStarted(p, PuberTabsActivity.class).getIntExtra("utype", -1));
        assertEquals(1, sp().getInt("utype", -1));
    }

    @Test
    public void job34_loginFromReaderTab() throws Exception {
        TabsActivity t = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Switching to the fifth tab while logged out shows the login fragment, and the title bar
        // menu turns into the register entry.
        click(root(t), R.id.rb_tab5);
        assertEquals("注册", ((TextView) t.findViewById(R.id.tv_menu)).getText().toString());
        View f = null;
        // Takes the view of the LoginFragment among the tab screen's fragments. If there are
        // several, the last one found wins.
        for (Fragment x : t.getSupportFragmentManager().getFragments()) if (x instanceof LoginFragment) f = x.getView();
        type(f, R.id.etEmailMobile, READER);
        type(f, R.id.etPsw, "wrong-psw");
        // A refused login shows the server's own error text and leaves no token stored.
        expectToast(f, R.id.btnLogin, "账号或密码错误");                    // the server's err_info
        assertNull(sp().getString("token", null));
        type(f, R.id.etPsw, READER_PSW);
        click(f, R.id.btnLogin);
        // A successful login from the tab restarts TabsActivity and finishes the old instance. The
        // stored token must then be accepted by the server's my_info call.
        waitStarted(t, TabsActivity.class);
        assertTrue(t.isFinishing());
        assertEquals(1, serverJson("priapi1/my_info?token=" + sp().getString("token", null)).getInt("code"));
        waitFor("account kept", () -> "reader1@stub.example".equals(sp().getString("accountNumber", null)));
    }

    @Test
    public void loginRefusals_wrongPasswordAndUnknownAccount() {
        LoginActivity a = open(LoginActivity.class);
        type(root(a), R.id.etEmailMobile, READER);
        type(root(a), R.id.etPsw, "wrong-psw");
        expectToast(root(a), R.id.btnLogin, "账号或密码错误");
        // An account the server does not know gets the same message as a wrong password.
        type(root(a), R.id.etEmailMobile, "13711112222");
        type(root(a), R.id.etPsw, READER_PSW);
        expectToast(root(a), R.id.btnLogin, "账号或密码错误");
        // Waiting 300 ms leaves time for any late reaction before checking that nothing was
        // started and no token was stored.
        settle(300);
        assertNull(started(a));
        assertNull(sp().getString("token", null));
    }

    @Test
    public void job35_loginWithSmsCode() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        // Once a code is sent, the button reads "重新发送(60)" and can't be clicked, and the ll_code
        // section is hidden.
        getCode(a, READER);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_code)).getDrawable());     // the captcha picture
        Button btn = (Button) a.findViewById(R.id.btnGetCode);
        assertEquals("重新发送(60)", btn.getText().toString());
        assertFalse(btn.isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.ll_code).getVisibility());
        // Advancing the main looper 61 seconds runs the 60-second countdown to its end, so the
        // label loses its count and the button can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", btn.getText().toString());
        assertTrue(btn.isClickable());
        // The code typed by getCode logs the reader in: TabsActivity starts with utype 0 and the
        // token works on the server.
        click(root(a), R.id.btnNext);
        assertEquals(0, waitStarted(a, TabsActivity.class).getIntExtra("utype", -1));
        assertEquals(1, serverJson("priapi1/my_info?token=" + sp().getString("token", null)).getInt("code"));
    }

    @Test
    public void smsCodeLoginChecks_emptyFieldsWrongCaptchaWrongCode() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        // Checks run in a fixed order: empty account, empty captcha, wrong captcha (the server
        // refuses "0000"), then for "next" an empty code and a wrong code. None of them starts a
        // screen.
        expectToast(root(a), R.id.btnGetCode, str(R.string.email_mobile_cant_be_empty));
        type(root(a), R.id.etEmailMobile, READER);
        expectToast(root(a), R.id.btnGetCode, str(R.string.ivcode_is_empty));
        type(root(a), R.id.et_ivCode, "0000");
        expectToast(root(a), R.id.btnGetCode, "图片验证码错误");
        expectToast(root(a), R.id.btnNext, str(R.string.code_is_empty));
        type(root(a), R.id.etCode, "000000");
        expectToast(root(a), R.id.btnNext, "验证码错误或已过期");
        assertNull(started(a));
    }

    @Test
    public void job36_37_registerWithCodeThenPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The menu on the login screen starts RegistActivity, which is opened from the intent the
        // click produced.
        click(root(login), R.id.tv_menu);
        RegistActivity r = open(started(login));
        assertEquals(str(R.string.suber_regist), r.tv_title.getText().toString());
        // Uses a mobile number that has no account yet, so the server sends a registration code.
        getCode(r, "13700000009");
        ((CheckBox) r.findViewById(R.id.cb)).setChecked(true);
        // With the terms box ticked, "next" checks the code on the server and passes the account
        // to RegistPswActivity as email_mobile.
        expectToast(root(r), R.id.btnRegistNext, str(R.string.suc_check_code));
        Intent next = waitStarted(r, RegistPswActivity.class);
        assertEquals("13700000009", next.getStringExtra("email_mobile"));
        RegistPswActivity p = open(next);
        type(root(p), R.id.etPsw, "newpass1");
        type(root(p), R.id.etRePsw, "newpass1");
        // Confirming matching passwords creates the account and returns to MainActivity with a
        // token. The server then reports the mobile number, utype 0 (reader) and a working
        // password login.
        click(root(p), R.id.btnConfirm);
        waitStarted(p, MainActivity.class);
        JSONObject me = serverJson("priapi1/my_info?token=" + sp().getString("token", null)).getJSONObject("data");
        assertEquals("13700000009", me.getString("mobile"));
        assertEquals(0, me.getInt("utype"));
        assertTrue(serverLogin("13700000009", "newpass1"));
    }

    @Test
    public void registerChecks_emptyFieldsTermsAndPasswords() throws Exception {
        RegistActivity r = open(RegistActivity.class);
        expectToast(root(r), R.id.btnGetCode, str(R.string.email_mobile_cant_be_empty));
        type(root(r), R.id.etEmailMobile, READER);
        expectToast(root(r), R.id.btnGetCode, str(R.string.ivcode_is_empty));
        answerCaptcha(r);
        // The reader's account already exists, so the server refuses to send a registration code.
        expectToast(root(r), R.id.btnGetCode, "该账号已注册");
        expectToast(root(r), R.id.btnRegistNext, str(R.string.code_is_empty));
        type(root(r), R.id.etCode, "123456");
        ((CheckBox) r.findViewById(R.id.cb)).setChecked(false);
        expectToast(root(r), R.id.btnRegistNext, "请查看免责申明，并同意");
        assertNull(started(r));

        // The password screen is opened directly with a code the server never issued. Local checks
        // (empty password, empty repeat, mismatch) run first, and only then does the server reject
        // the code.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegistPswActivity.class);
        RegistPswActivity p = open(i.putExtra("email_mobile", "13700000008").putExtra("code", "123456"));
        expectToast(root(p), R.id.btnConfirm, str(R.string.psw_is_empty));
        type(root(p), R.id.etPsw, "newpass1");
        expectToast(root(p), R.id.btnConfirm, str(R.string.repsw_is_empty));
        type(root(p), R.id.etRePsw, "newpass2");
        expectToast(root(p), R.id.btnConfirm, str(R.string.psw_repsw_not_equal));
        type(root(p), R.id.etRePsw, "newpass1");
        expectToast(root(p), R.id.btnConfirm, "验证码错误或已过期");
        assertNull(started(p));
    }

    @Test
    public void job38_39_forgotPasswordThenNewPasswordWorks() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The forgot-password link starts ForgotPswActivity, where getCode and "next" lead to
        // ForgotPswResetActivity.
        click(root(login), R.id.tvForgotPsw);
        ForgotPswActivity f = open(started(login));
        getCode(f, READER);
        click(root(f), R.id.btnNext);
        ForgotPswResetActivity r = open(waitStarted(f, ForgotPswResetActivity.class));
        type(root(r), R.id.etPsw, "fresh-pass");
        type(root(r), R.id.etRePsw, "fresh-pass");
        // Resetting sends the user back to LoginActivity. The new password then logs in on the
        // server and the old one no longer does.
        expectToast(root(r), R.id.btnConfirm, "修改密码成功");
        waitStarted(r, LoginActivity.class);
        assertTrue(serverLogin(READER, "fresh-pass"));
        assertFalse(serverLogin(READER, READER_PSW));
    }

    @Test
    public void forgotPasswordChecks() throws Exception {
        ForgotPswActivity f = open(ForgotPswActivity.class);
        expectToast(root(f), R.id.btnGetCode, str(R.string.email_mobile_cant_be_empty));
        type(root(f), R.id.etEmailMobile, "13711112222");
        expectToast(root(f), R.id.btnGetCode, str(R.string.ivcode_is_empty));
        answerCaptcha(f);
        // An unregistered number is refused when asking for a reset code, so "next" stops at the
        // empty-code check.
        expectToast(root(f), R.id.btnGetCode, "该账号尚未注册");
        expectToast(root(f), R.id.btnNext, str(R.string.code_is_empty));
        assertNull(started(f));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ForgotPswResetActivity.class);
        // A reset screen opened with a wrong code passes the local password checks and is then
        // refused by the server. The reader's original password still works afterwards.
        ForgotPswResetActivity r = open(i.putExtra("email_mobile", READER).putExtra("code", "000000"));
        expectToast(root(r), R.id.btnConfirm, str(R.string.psw_is_empty));
        type(root(r), R.id.etPsw, "fresh-pass");
        expectToast(root(r), R.id.btnConfirm, str(R.string.repsw_is_empty));
        type(root(r), R.id.etRePsw, "fresh-pas");
        expectToast(root(r), R.id.btnConfirm, str(R.string.psw_repsw_not_equal));
        type(root(r), R.id.etRePsw, "fresh-pass");
        expectToast(root(r), R.id.btnConfirm, "验证码错误或已过期");
        assertTrue(serverLogin(READER, READER_PSW));
    }

    @Test
    public void job40_changePasswordWhileLoggedIn() throws Exception {
        // Changing a password needs a logged-in user, so the settings screen is reached after
        // loginAs.
        loginAs(READER, READER_PSW);
        SettingActivity s = open(SettingActivity.class);
        click(root(s), R.id.llChangePsw);
        ChangePswActivity c = open(started(s));
        getCode(c, READER);
        type(root(c), R.id.etNewPsw, "changed-1");
        // Success closes ChangePswActivity. The new password then works on the server and the old
        // one is refused.
        expectToast(root(c), R.id.btnChangePsw, "修改密码成功");
        assertTrue(c.isFinishing());
        assertTrue(serverLogin(READER, "changed-1"));
        assertFalse(serverLogin(READER, READER_PSW));
    }

    @Test
    public void changePasswordChecks() throws Exception {
        loginAs(READER, READER_PSW);
        ChangePswActivity c = open(ChangePswActivity.class);
        expectToast(root(c), R.id.btnGetCode, str(R.string.email_mobile_cant_be_empty));
        type(root(c), R.id.etEmailMobile, READER);
        expectToast(root(c), R.id.btnGetCode, str(R.string.ivcode_is_empty));
        // Submitting checks the code and the new password together: either one empty gives the
        // same toast. A wrong code is refused by the server, the screen stays open and the
        // password is unchanged.
        expectToast(root(c), R.id.btnChangePsw, "请输入验证码和新密码");
        type(root(c), R.id.etCode, "000000");
        expectToast(root(c), R.id.btnChangePsw, "请输入验证码和新密码");
        type(root(c), R.id.etNewPsw, "changed-1");
        expectToast(root(c), R.id.btnChangePsw, "验证码错误或已过期");
        assertFalse(c.isFinishing());
        assertTrue(serverLogin(READER, READER_PSW));
    }
}
