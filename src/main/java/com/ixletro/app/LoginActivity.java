/*
 * Signs a user in. confirmLogin sends the email or mobile and the password through Login, and a
 * non-empty token in the reply is cached in Config and in SharedPreferencesUtil together with the
 * user type. It then fetches the profile through get_user_info, which saves it and logs into the
 * chat SDK with a name built from the user id. It also registers the push channel with SetPushInfo
 * and opens the publisher or reader tabs before finishing. The screen also links to password
 * recovery and registration.
 */
package com.ixletro.app;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.Login;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class LoginActivity extends BaseActivity {
	private TextView tvForgotPsw = null;
	private TextView tvSuberRegist = null;
	private EditText etEmailMobile = null;
	private EditText etPsw = null;
	private Button btnLogin = null;
	private User user_info = null;
	private GetMyinfo get_my_info = null;
	/**
	 * Supplies the push channel id and push user id that are reported to the server after login.
	 */
	private MyApplication app;
	private SharedPreferencesUtil sp;
	protected static final String TAG = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		this.tvForgotPsw = (TextView) findViewById(R.id.tvForgotPsw);
		this.tvSuberRegist = (TextView) findViewById(R.id.tvSuberRegist);
		this.etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		this.etPsw = (EditText) findViewById(R.id.etPsw);
		this.btnLogin = (Button) findViewById(R.id.btnLogin);
		app = (MyApplication) this.getApplication();
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		// Pre-fills the account from the saved accountNumber entry; a null value leaves the field
		// empty.
		etEmailMobile.setText(sp.getString(
				"accountNumber", null));
		this.tvForgotPsw.setOnClickListener(this);
		this.tvSuberRegist.setOnClickListener(this);
		this.btnLogin.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("微财讯");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon: {
			finish();
			break;
		}
		case R.id.btnLogin: {
			confirmLogin();
			break;
		}
		case R.id.tvForgotPsw: {
			Intent forgotPsw = new Intent(LoginActivity.this,
					ForgotPswActivity.class);
			startActivity(forgotPsw);
			break;
		}
		case R.id.tvSuberRegist: {
			Intent regist = new Intent(LoginActivity.this, RegistActivity.class);
			// Registration started from this screen always passes utype 0.
			regist.putExtra("utype", 0);
			startActivity(regist);
			break;
		}
		}

	}

	/**
	 * 确定登陆
	 */
	private void confirmLogin() {
		new Login(etEmailMobile.getText().toString(), etPsw.getText()
				.toString(), new Login.SuccessCallback() {

			@Override
			public void onSuccess(String token, int utype, String err_info) {

				// An empty token counts as a refused login: err_info is shown and nothing is
				// cached.
				if (token.length() > 0) {
					// 缓存用户token
					Config.cacheToken(LoginActivity.this, token);

					// 缓存用户类型 发布者 or 读者
					Config.cacheUtype(LoginActivity.this, utype + "");
					// The profile fetch and the push registration run asynchronously. This screen
					// finishes below without waiting for either, so their callbacks can arrive
					// after finish.
					get_user_info(token);
					// The token and utype also go to the preferences that MainActivity reads on
					// the next launch to skip this screen.
					sp.putString("token", token);
					sp.putInt("utype", utype);
					// 保存到服务器用于推送
					String channelId = app.getSettings().getPush_channel_id();
					String userId = app.getSettings().getPush_userid();
					// Both callbacks are empty, so the outcome of the push registration has no
					// effect on the login flow.
					new SetPushInfo(token, channelId, userId,
							new SetPushInfo.SuccessCallback() {
								@Override
								public void onSuccess() {
								}
							}, new SetPushInfo.FailCallback() {
								@Override
								public void onFail() {

								}
							});
					Intent tabsbar = null;
					// utype 1 is a publisher. Any other value opens the reader tabs, after
					// broadcasting "com.ixletro.app.update_pager" so open pages refresh.
					if (utype == 1) {
						tabsbar = new Intent(LoginActivity.this,
								PuberTabsActivity.class);
					} else {
						// 发送广播更新page
						Intent intent = new Intent();
						intent.setAction("com.ixletro.app.update_pager");
						sendBroadcast(intent);
						tabsbar = new Intent(LoginActivity.this,
								TabsActivity.class);
					}
					// Both tab screens receive the same utype and token extras.
					tabsbar.putExtra("utype", utype);
					tabsbar.putExtra("token", token);
					startActivity(tabsbar);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, err_info,
							Toast.LENGTH_SHORT).show();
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
	 * Stores the fetched user in user_info. When the user is not null, it saves the user under
	 * myselfInfo, logs into chat as wcx_ plus the user id with the user's chat password, and saves
	 * that name as userName; for user id 42 the chat name is wcx_42. A null user or a failure
	 * leaves the saved data unchanged.
	 */
	private void get_user_info(String token) {
		get_my_info = new GetMyinfo(token, new GetMyinfo.SuccessCallback() {

			@Override
			public void onSuccess(User user) {
				user_info = user;
				if (user != null) {
					// 保存用户us信息
					SharedPreferencesUtil.saveObject(LoginActivity.this,
							"myselfInfo", user);
					login("wcx_" + user.getId(), user.getChat_psw() + "");
					LogUtil.e(TAG, "wcx_" + user.getId());
					SharedPreferencesUtil
							.getSharedPreferences(LoginActivity.this).putString(
									"userName", "wcx_" + user.getId());
				}
			}
		}, new GetMyinfo.FailCallback() {
			@Override
			public void onFail(String e) {

			}
		});
	}

	/**
	 * 环信登陆
	 * 
	 * @param userName
	 * 
	 */
	private void login(String userName, String password) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Loading the conversations is posted to the UI thread with runOnUiThread. A chat
				// login error is only logged and does not undo the app login.
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 加载所有会话到内存
						EMChatManager.getInstance().loadAllConversations();
						LogUtil.d("main", "登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.d("main", "登陆聊天服务器失败！");
			}
		});

	}

}
