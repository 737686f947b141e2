// Stand-in for the Baidu push SDK's PushManager, with no push service: startWork checks the API key and
// logs that push was started for the app (or refused for want of a key); no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		if (apiKey == null || apiKey.isEmpty()) {
			Log.w("PushManager", "startWork without an api key: push not started");
		} else {
			Log.i("PushManager", "push started for " + context.getPackageName() + " (login type " + loginType + ")");
		}
	}
}
