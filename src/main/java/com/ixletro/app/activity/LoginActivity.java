/*
 * Password login screen that pre-fills the last saved account and lets the user clear it, show or
 * hide the password, or open registration, FAQ, code login and password recovery. Pressing login
 * sends the account and password through Login. A non-empty token then starts the profile fetch
 * and saves token, utype and account in preferences. It also registers the push channel IDs and
 * opens the publisher or reader tabs according to utype, then finishes. MainActivity reads the
 * same token and utype keys on the next launch to decide whether this screen is needed.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.Login;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	/** 忘记密码 */
	private TextView tvForgotPsw = null;

	protected static final String TAG = null;

	/**
	 * Whether the password is currently shown as plain text; it starts false, so the first tap on
	 * iv_secret reveals the password.
	 */
	private boolean mbDisplayFlg;
	/** 邮箱/手机 */
	private EditText etEmailMobile = null;

	/** 密码 */
	private EditText etPsw = null;

	/** 登录操作 */
	private Button btnLogin = null;
	private TextView tvCodeLogin;
	private TextView tv_FAQ;
	private ImageView iv_secret;
	private ImageView iv_delete;
	private MyApplication app;
	private SharedPreferencesUtil sp;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);

		tvForgotPsw = (TextView) findViewById(R.id.tvForgotPsw);
		tv_FAQ = (TextView) findViewById(R.id.tv_FAQ);
		tvCodeLogin = (TextView) findViewById(R.id.tv_codeLogin);
		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		etPsw = (EditText) findViewById(R.id.etPsw);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		iv_secret = (ImageView) findViewById(R.id.iv_secret);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);

		app = (MyApplication) getApplication();
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		// Restores the account stored under accountNumber by the last successful login; if nothing
		// is stored, the field shows no text.
		etEmailMobile.setText(sp.getString("accountNumber", null));
		tvForgotPsw.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		iv_secret.setOnClickListener(this);
		tv_FAQ.setOnClickListener(this);
		tvCodeLogin.setOnClickListener(this);
		iv_secret.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		// The watcher is added after the pre-fill above, so the pre-fill does not change
		// iv_delete's visibility. After that, the clear icon is visible only while the account
		// field holds text.
		etEmailMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(etEmailMobile.getText())) {
					iv_delete.setVisibility(View.INVISIBLE);
				} else {
					iv_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 设置标题
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("金融通");
		tv_menu.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.tv_menu:
			Intent intent = new Intent(this, RegistActivity.class);
			// Registration is opened with utype 0; after login, utype 1 selects the publisher
			// screens and any other value the reader screens.
			intent.putExtra("utype", 0);
			startActivity(intent);
			break;
		case R.id.tv_FAQ:
			Intent intent1 = new Intent(this, WebActivity.class);
			intent1.putExtra("web_url",
					"http://www.portal.example/pub/help_lists/?");
			startActivity(intent1);
			break;
		case R.id.iv_delete:
			etEmailMobile.setText("");
			break;
		case R.id.iv_secret:
			// With the flag false, the password is revealed and the visible icon is shown; with it
			// true, the password is masked again. The flag is flipped afterwards so the next tap
			// does the opposite.
			if (!mbDisplayFlg) {
				iv_secret.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_psw_visible));
				etPsw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				iv_secret.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_psw_invisible));
				etPsw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			mbDisplayFlg = mbDisplayFlg ? false : true;

			// 修改完成后，一定要再次更新

			etPsw.postInvalidate();
			break;
		case R.id.btnLogin:
			confirmLogin();
			break;
			
		case R.id.tv_codeLogin:
			Intent intent2 = new Intent(this, LoginCodeActivity.class);
			startActivity(intent2);
			break;
		case R.id.tvForgotPsw:
			// 跳转
			startActivity(new Intent(this, ForgotPswActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录确认
	 */
	private void confirmLogin() {
		// 登录操作
		new Login(
						etEmailMobile.getText().toString(),
						etPsw.getText().toString(),
						new Login.SuccessCallback() {

							@Override
							public void onSuccess(final String token,
									int utype, String err_info) {
								// An empty token counts as a wrong account or password and only
								// shows a toast; a failed request is reported separately by
								// Login.FailCallback.
								if (token.length() > 0) {
									LogUtil.i("xxxxA", "token received");
									// On success, get_user_info caches the profile under
									// myselfInfo and signs into chat; the preference writes and
									// navigation below are not tied to its callback.
									get_user_info(token);
									// 保存用户token
									sp.putString("token", token);
									// 保存用户utype
									sp.putInt("utype", utype);
									sp.putString("accountNumber",
											etEmailMobile.getText().toString());
									String channel_name = null;
									String push_channel_id = null;
									String app_version = Tools
											.getVersion(LoginActivity.this);
									// Registers one push ID per channel, each with its own
									// SetPushInfo call using the same token and app version. Pass
									// 0 takes the ID from the app settings, and passes 1 and 2
									// take the IDs stored under getuiID and xiaomiID, which are
									// null if never stored. Both callbacks are empty, so a failed
									// registration is silent and does not hold up login.
									for (int i = 0; i < 3; i++) {
										if (i == 0) {
											push_channel_id = app.getSettings()
													.getPush_channel_id();
											channel_name = "baidu";
										} else if (i == 1) {
											push_channel_id = LoginActivity.this.sp
													.getString("getuiID", null);
											channel_name = "getui";
										} else {
											push_channel_id = LoginActivity.this.sp
													.getString("xiaomiID", null);
											channel_name = "xiaomi";
										}

										new SetPushInfo(token, push_channel_id,
												channel_name, app_version,
												new SetPushInfo.SuccessCallback() {

													@Override
													public void onSuccess() {
													}
												},
												new SetPushInfo.FailCallback() {

													@Override
													public void onFail() {
													}
												});
									}

									Intent intent = null;
									// utype 1 opens the publisher tabs; any other value, including
									// 0, opens the reader tabs.
									if (utype == 1) {// 发布者
										intent = new Intent(LoginActivity.this,
												PuberTabsActivity.class);
									} else {// 阅读者
										// Before the reader tabs open, the update_pager action is
										// broadcast so any receiver registered for it can refresh.
										Intent myintent = new Intent();// 创建Intent对象
										myintent.setAction("com.ixletro.app.update_pager");

										LoginActivity.this
												.sendBroadcast(myintent);

										intent = new Intent(LoginActivity.this,
												TabsActivity.class);
									}
									// Both tab screens get token and utype as extras. finish
									// removes this screen, so pressing back from the tabs does not
									// return to the login form.
									intent.putExtra("utype", utype);
									intent.putExtra("token", token);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(LoginActivity.this,
											"账号或密码错误", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, new Login.FailCallback() {

							@Override
							public void onFail() {
								Toast.makeText(LoginActivity.this, "登录失败",
										Toast.LENGTH_SHORT).show();
							}
						});

	}

	/**
	 * On success with a non-null user, the user is saved under myselfInfo, chat login uses wcx_
	 * plus the user id with the user's chat password, and that name is stored under userName. A
	 * null user or a failed request changes nothing.
	 */
	private void get_user_info(final String token) {

		// 获取我的信息
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {

			@Override
			public void onSuccess(User user) {
				// =================================缓存个人资料
				// ======================================
				if (user != null) {
					SharedPreferencesUtil.saveObject(LoginActivity.this,
							"myselfInfo", user);
					Tools.loginHuanXin("wcx_" + user.getId(), ""
							+ user.getChat_psw(), LoginActivity.this);
					LogUtil.e(TAG, "wcx_" + user.getId());
					SharedPreferencesUtil
							.getSharedPreferences(LoginActivity.this)
							.putString("userName", "wcx_" + user.getId());
				}
			}
		}, new GetMyinfo.FailCallback() {

			@Override
			public void onFail(String erro) {
			}
		});
	}
}
