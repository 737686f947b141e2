/*
 * Login by one-time code, where the user must solve an image captcha before a code is sent to the
 * account. Each captcha image is downloaded on a background thread under a random session id kept
 * in random. The handler shows the image on the main thread, and getCode sends the same id with
 * the captcha answer. After a code is sent, TimeCount locks the send button for a 60-second
 * countdown. A successful code check parses token and utype, caches them, fetches the profile,
 * registers push IDs and opens the publisher or reader tabs.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.CheckCode;
import com.ixletro.app.net.GetCode;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;

import java.util.Random;

import org.json.JSONObject;

public class LoginCodeActivity extends BaseActivity {

	/** 邮箱/手机 */
	private EditText etEmailMobile = null;

	/** 验证码 */
	private EditText etCode = null;
	private Button btnNext = null;
	private Button btnGetCode = null;

	/** 忘记密码 */
	private TextView tvForgotPsw = null;
	private TextView tvCodeLogin;
	private TextView tv_FAQ;
	private EditText et_ivCode;
	/**
	 * Session id of the captcha currently requested. A new value is generated for every image
	 * request, and getCode sends it with the typed answer.
	 */
	private String random;
	/**
	 * Latest captcha image; the download thread writes it and handler shows it on the main thread.
	 */
	private Bitmap bitmap;
	private ImageView iv_code;
	/**
	 * Row holding the captcha input and image. getCode makes it visible when it is hidden, and
	 * hides it again once a code has been sent.
	 */
	private LinearLayout llIvCode;
	private MyApplication app;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login_code);
		MyApplication.getInstance().addActivity(this);

		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		etCode = (EditText) findViewById(R.id.etCode);

		et_ivCode = (EditText) findViewById(R.id.et_ivCode);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		llIvCode = (LinearLayout) findViewById(R.id.ll_code);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		tv_FAQ = (TextView) findViewById(R.id.tv_FAQ);
		tvCodeLogin = (TextView) findViewById(R.id.tv_codeLogin);
		tvForgotPsw = (TextView) findViewById(R.id.tvForgotPsw);

		// 60 000 ms with a 1 000 ms tick gives about sixty one-second updates of the send button.
		// It is created here, before any click can reach time.start() in getCode.
		time = new TimeCount(60000L, 1000L);

		tv_FAQ.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		tvForgotPsw.setOnClickListener(this);
		tvCodeLogin.setOnClickListener(this);

		app = (MyApplication) getApplication();
		// 图片验证码的会话标识
		random = "a" + new Random().nextInt(1000000000);
		final String sid = random;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = Tools.getHttpBitmap(
						"http://www.portal.example/pub/check_pic?sid="
								+ sid, LoginCodeActivity.this);
				// Only a download whose sid still equals random publishes its image. If the user
				// asked for another captcha meanwhile, this older image is dropped instead of
				// overwriting the newer one.
				if (sid.equals(random)) {
					bitmap = b;
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		// 设置标题
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("验证码登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.iv_code:
			// Same refresh as in initView: the new id makes any captcha download still in progress
			// discard its result when it returns.
			random = "a" + new Random().nextInt(1000000000);

			final String sid = random;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap b = Tools.getHttpBitmap(
							"http://www.portal.example/pub/check_pic?sid="
									+ sid, LoginCodeActivity.this);
					if (sid.equals(random)) {
						bitmap = b;
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
			break;
		case R.id.btnGetCode:
			// An account is required before the captcha and code request in getCode are even
			// checked.
			if (TextUtils.isEmpty(etEmailMobile.getText())) {
				Toast.makeText(this, R.string.email_mobile_cant_be_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			getCode();
			LogUtil.i("timecount", "tttttttttt");
			break;
		case R.id.btnNext:
			confirmNext();
			break;

		case R.id.tv_FAQ:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("web_url",
					"http://www.portal.example/pub/help_lists/?");
			startActivity(intent);
			break;
		case R.id.tv_codeLogin:
			finish();
			break;
		case R.id.tvForgotPsw:
			// 跳转
			startActivity(new Intent(this, ForgotPswActivity.class));
			break;
		default:
			break;
		}
	}

	private void confirmNext() {

		// The success body is read as JSON with a data object; for example,
		// {"data":{"utype":1,"token":"t"}} caches the token and opens the publisher tabs. An empty
		// token string shows the wrong-account toast instead.
		if (TextUtils.isEmpty(etCode.getText())) {
			Toast.makeText(this, R.string.code_is_empty, Toast.LENGTH_SHORT)
					.show();
		} else {
			new CheckCode("http://www.portal.example/pubapi1/login_by_code",
					etEmailMobile.getText().toString(), etCode.getText()
							.toString(),
					new CheckCode.SuccessCallback() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject dataObject = jsonObject
										.getJSONObject("data");
								int utype = dataObject.getInt("utype");
								String token = dataObject.getString("token");

								if (token.length() > 0) {
									// Token and utype are cached through Config, with utype passed
									// as a string, and also written to sp below, with utype stored
									// as an int.
									Config.cacheToken(LoginCodeActivity.this,
											token);
									Config.cacheUtype(LoginCodeActivity.this, ""
											+ utype);
									get_user_info(token);
									// 保存用户token
									sp.putString("token", token);
									// 保存用户utype
									sp.putInt("utype", utype);
									sp.putString("accountNumber",
											etEmailMobile.getText().toString());
									String channel_name = null;
									String push_channel_id = app.getSettings()
											.getPush_channel_id();
									String app_version = Tools
											.getVersion(LoginCodeActivity.this);
									// One SetPushInfo call per channel. Pass 0 uses the ID from
									// the app settings, and passes 1 and 2 use the IDs stored
									// under getuiID and xiaomiID, possibly null. The empty
									// callbacks mean a failure does not affect login.
									for (int i = 0; i < 3; i++) {
										if (i == 0) {
											push_channel_id = app.getSettings()
													.getPush_channel_id();
											channel_name = "baidu";
										} else if (i == 1) {
											push_channel_id = LoginCodeActivity.this.sp
													.getString("getuiID", null);
											channel_name = "getui";
										} else {
											push_channel_id = LoginCodeActivity.this.sp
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
									if (utype == 1) {// 发布者
										intent = new Intent(
												LoginCodeActivity.this,
												PuberTabsActivity.class);
									} else {// 阅读者
										Intent myintent = new Intent();// 创建Intent对象
										myintent.setAction("com.ixletro.app.update_pager");
										LoginCodeActivity.this
												.sendBroadcast(myintent);

										intent = new Intent(
												LoginCodeActivity.this,
												TabsActivity.class);
									}
									intent.putExtra("utype", utype);
									intent.putExtra("token", token);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(LoginCodeActivity.this,
											"账号或密码错误", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								// Any exception in the block above, such as a missing data, utype
								// or token field, is reported as a failed code check. Preference
								// writes made before the exception remain in place.
								e.printStackTrace();
								Toast.makeText(LoginCodeActivity.this,
										R.string.fail_check_code,
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new CheckCode.FailCallback() {
						@Override
						public void onFail(String erro) {
							// Shows the server's error text when one is given, otherwise the
							// generic failure message.
							if (erro != null) {
								Toast.makeText(LoginCodeActivity.this, erro,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(LoginCodeActivity.this,
										R.string.fail_check_code,
										Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
	}

	private void getCode() {
		// An empty captcha answer stops here with a toast. With an answer typed but the row
		// hidden, the row is shown and no request is sent. So a code is requested only when the
		// row is visible and the answer is non-empty.
		if (TextUtils.isEmpty(et_ivCode.getText())) {
			Toast.makeText(this, R.string.ivcode_is_empty, Toast.LENGTH_SHORT)
					.show();
			et_ivCode.setText("");
			return;
		}
		if (llIvCode.getVisibility() == View.GONE) {
			llIvCode.setVisibility(View.VISIBLE);
			ToastAlone.show("请输入图片验证码");
			return;
		}
		// Sends the account, the captcha answer and the current session id in random, together
		// with the type value mobile.
		new GetCode("http://www.portal.example/pubapi1/get_login_code",
				etEmailMobile.getText().toString(), et_ivCode.getText()
						.toString(), random, "mobile",
				new GetCode.SuccessCallback() {
					@Override
					public void onSuccess() {
						// Hides the captcha row and starts the countdown. The next getCode call
						// with an answer still typed only reveals the row again, so the user has
						// to press send once more.
						llIvCode.setVisibility(View.GONE);
						time.start();
						Toast.makeText(LoginCodeActivity.this,
								R.string.suc_get_code, Toast.LENGTH_SHORT)
								.show();
					}
				}, new GetCode.FailCallback() {
					@Override
					public void onFail(String erro) {
						if (erro != null) {
							Toast.makeText(LoginCodeActivity.this, erro,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginCodeActivity.this,
									R.string.fail_get_code, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/** 显示下载好的图片验证码 */
	private Handler handler = new Handler() {
		// The Handler is created while the activity is being constructed, so it is bound to the
		// main thread's looper and may update iv_code.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iv_code.setImageBitmap(bitmap);
		}
	};

	/** 倒计时 */
	private TimeCount time;

	/**
	 * 自定义的倒计时类
	 */
	private class TimeCount extends CountDownTimer {
		/**
		 * 自定义的倒计时类
		 * 
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button becomes clickable again with the resend label
			// and normal styling.
			btnGetCode.setClickable(true);
			btnGetCode.setText("重新发送");
			btnGetCode.setTextColor(getResources().getColor(
					R.color.title_background));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.text_view_boder));
		}

		/**
		 * 计时过程
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows whole seconds left; for example, 42 800 ms
			// left shows 42, because the division drops the remainder.
			btnGetCode.setClickable(false);
			btnGetCode.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
			btnGetCode.setTextColor(getResources().getColor(
					R.color.bg_stock_btn_grary));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_edittext));
		}
	}

	/**
	 * On success with a non-null user, saves the user under myselfInfo, signs into chat as wcx_
	 * plus the user id with the user's chat password, and stores that name under userName. A
	 * failed request is ignored.
	 */
	private void get_user_info(final String token) {

		// 获取我的信息
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {

			@Override
			public void onSuccess(User user) {
				// =================================缓存个人资料
				// ======================================
				if (user != null) {
					SharedPreferencesUtil.saveObject(LoginCodeActivity.this,
							"myselfInfo", user);
					Tools.loginHuanXin("wcx_" + user.getId(), ""
							+ user.getChat_psw(), LoginCodeActivity.this);
					LogUtil.e(TAG, "wcx_" + user.getId());
					SharedPreferencesUtil
							.getSharedPreferences(LoginCodeActivity.this)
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
