/*
 * Entry screen that starts the Baidu and Getui push services, then routes the user from the token
 * and utype saved by the login screens. Without a saved token, it opens the reader tabs. With a
 * token, it starts chat login through get_user_info if the chat client is neither logged in nor
 * connected. It then opens the publisher tabs for utype 1 and the reader tabs otherwise. It
 * finishes itself on every path.
 */
package com.ixletro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.User;
import com.ixletro.app.push_another.GetuiService;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.ixletro.app.tools.Utils;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

public class MainActivity extends Activity {
	protected static final String TAG = "MainActivity";
	private String token=null;
	/**
	 * Starts at 0, but setData overwrites it from preferences, where a missing value reads as -1.
	 */
	private int utype =0;

	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setData();
	}

	private void setData() {
		// ================注册百度推送
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(
						MainActivity.this, "api_key"));
		// ====================注册个推
		com.igexin.sdk.PushManager.getInstance().initialize(
				this.getApplicationContext(), GetuiService.class);
		com.igexin.sdk.PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), com.ixletro.app.push_another.GetuiIntentService.class);
		
		MyApplication app = (MyApplication) getApplication();
		sp = SharedPreferencesUtil.getSharedPreferences(this);

		// Reads the keys the login screens write: a missing token is null and a missing utype is
		// -1.
		token = sp.getString("token", null);
		utype = Integer.valueOf(sp.getInt("utype", -1));
		// Both conditions read the same key, so this branch simply means no token is stored;
		// logged-out users reach the reader tabs with no extras.
		if (token == null
				&& sp.getString("token", null) == null) {// 未登录则跳入阅读者首页
			Intent intent = new Intent(this, TabsActivity.class);
			startActivity(intent);
		} else {// 已登录
			// Chat login is attempted only when the client is neither logged in nor connected;
			// get_user_info fetches the profile that supplies the chat id and password.
			if (EMChat.getInstance().isLoggedIn()
					|| EMChatManager.getInstance().isConnected()) {// 环信已连接

				LogUtil.i("main", "lianjie  cheng gong");
			} else {// 环信未连接，需要登录
				if (EMChat.getInstance().isLoggedIn()
						|| EMChatManager.getInstance().isConnected()) {
				} else {
					LogUtil.i("main", "xu yao login");
					get_user_info(token);
				}
			}
			
			// utype was just read from the same key, so both conditions agree. For example, a
			// stored 1 opens the publisher tabs, while a stored 0 or a missing value (-1) opens
			// the reader tabs with that value as the extra.
			if (utype == 1||sp.getInt("utype", -1) ==1) {// 为发布者
				
				if (sp.getInt("utype", -1) ==-1) {
					sp.putInt("utype", utype);
				}else {
					utype =  sp.getInt("utype", -1);
				}
				Intent intent = new Intent(this, PuberTabsActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("utype", utype);
				startActivity(intent);
				
			} else {// 为阅读者
				Intent intent = new Intent(this, TabsActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("utype", utype);
				startActivity(intent);
			}
		}
	
		
		
		// Runs after every branch, so this screen never stays behind the screen it opened.
		finish();
	}

	/**
	 * On success with a non-null user, caches the user under myselfInfo, signs into chat as wcx_
	 * plus the user id, and saves that name under userName. A failure changes nothing.
	 */
	private void get_user_info(final String token) {

		// 获取我的信息
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {

			@Override
			public void onSuccess(User user) {
				LogUtil.i("main", "qudengle");
				// =================================缓存个人资料
				if (user != null) {
					SharedPreferencesUtil.saveObject(MainActivity.this,
							"myselfInfo", user);
					Tools.loginHuanXin("wcx_" + user.getId(), "" + user.getChat_psw(),MainActivity.this);
					LogUtil.e(TAG, "wcx_"+user.getId());
					sp.putString("userName", "wcx_"+user.getId());
				}
			}
		}, new GetMyinfo.FailCallback() {

			@Override
			public void onFail(String erro) {
			}
		});
	}

}
