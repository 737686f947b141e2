/*
 * Picks the first screen on launch and then finishes itself. It starts the push service with the
 * api_key metadata and reads token and utype from the application object, falling back to the
 * saved preferences. With no token anywhere, it opens the reader tabs without extras. With a
 * token, it fetches the profile and logs into chat when chat is neither logged in nor connected,
 * syncs the token between memory and preferences, and opens the publisher tabs for utype 1 or the
 * reader tabs otherwise.
 */
package com.ixletro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Utils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 首页
 * 
 */
public class MainActivity extends Activity {
	private String token = null;
	private int utype = 0;
	private SharedPreferencesUtil sp;
	protected static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 设置百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(MainActivity.this, "api_key"));

		MyApplication app = (MyApplication) getApplication();
		token = (String) app.get("token");
		// The cast unboxes the stored value, so the application must hold an Integer under utype
		// before this screen starts.
		utype = (Integer) app.get("utype");
		sp = SharedPreferencesUtil.getSharedPreferences(this);

		if (token == null && sp.getString("token", null) == null) {
			// 直接进入读者的主界面
			Intent tabsbar = new Intent(MainActivity.this, TabsActivity.class);
			startActivity(tabsbar);
		} else {
			// The chat login uses the in-memory token, or the one saved in
			// preferences when memory has none.
			if(!EMChat.getInstance().isLoggedIn()&&!EMChatManager.getInstance().isConnected()){
				get_user_info(token != null ? token : sp.getString("token", null));
			}
			// Memory wins over preferences: a token from the application object overwrites the
			// saved one. Otherwise the saved token is used for the extras below.
			if (token != null) {
				sp.putString("token", token);
			} else
				token = sp.getString("token", null);
			// A value of 1 from either source selects the publisher tabs. A stored value wins over
			// memory, and the memory value is saved only when none is stored. For example, memory
			// 1 with nothing stored saves 1, while memory 0 with 1 stored sets utype to 1.
			if (utype == 1 || sp.getInt("utype", -1) == 1) {
				if (sp.getInt("utype", -1) == -1) {
					sp.putInt("utype", utype);
				} else
					utype = sp.getInt("utype", -1);
				// 发布者主界面
				Intent tabsbar = new Intent(MainActivity.this,
						PuberTabsActivity.class);
				tabsbar.putExtra("token", token);
				tabsbar.putExtra("utype", utype);
				startActivity(tabsbar);
			} else {
				// 读者主界面
				Intent tabsbar = new Intent(MainActivity.this,
						TabsActivity.class);
				tabsbar.putExtra("token", token);
				tabsbar.putExtra("utype", utype);
				startActivity(tabsbar);
			}
		}
		// finish runs on every path, so Back from the tab screens does not return here.
		finish();
	}

	private void get_user_info(String token) {
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {

			@Override
			public void onSuccess(User user) {
				if (user != null) {
					// 保存用户us信息
					SharedPreferencesUtil.saveObject(MainActivity.this,
							"myselfInfo", user);
					login("wcx_" + user.getId(), user.getChat_psw() + "");
					LogUtil.e(TAG, "wcx_" + user.getId());
					sp.putString("userName", "wcx_" + user.getId());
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
				MainActivity.this.runOnUiThread(new Runnable() {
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
