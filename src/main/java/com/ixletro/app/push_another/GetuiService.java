package com.ixletro.app.push_another;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service handed to PushManager.initialize: the push SDK runs its connection
 * inside this process-level service, so it only has to stay alive once started.
 */
public class GetuiService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Restarted by the system if it is killed, so push keeps arriving.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
