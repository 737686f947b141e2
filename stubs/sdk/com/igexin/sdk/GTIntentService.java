// Stand-in for the Getui push SDK's GTIntentService: the app's subclass gets the push events through these
// callbacks, which PushManager calls on the main thread (see PushManager).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientId);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

	/** Events come through PushManager, not through binding. */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
