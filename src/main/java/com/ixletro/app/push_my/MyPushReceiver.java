/*
 * Restarts push on any broadcast it receives: it gets the shared MyPushTool with the token saved
 * in preferences, or null if none is saved, and calls startMyPush.
 */
package com.ixletro.app.push_my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;

public class MyPushReceiver extends BroadcastReceiver {
 
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("TranService", "网络等变化，广播重新启动服务");
		MyPushTool myPush = MyPushTool.getInstance(context.getApplicationContext(), SharedPreferencesUtil.getSharedPreferences(context).getString("token", null));
		myPush.startMyPush();
	}
 
}
