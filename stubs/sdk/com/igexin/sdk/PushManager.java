// Stand-in for the Getui push SDK's PushManager, with no push gateway. initialize gives this install a client
// id (made once, kept in preferences), starts the app's push service and tells the app's intent service (the
// one given to registerPushIntentService, else the GTIntentService subclass declared in the manifest) its
// process id, client id and online state. deliver() is the gateway's side: it hands that intent service a
// transmitted payload. Intent-service callbacks run on the main thread, each on a new service object.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
	private static final String TAG = "PushManager";
	private static final String PREFS = "push_client";
	private static final PushManager INSTANCE = new PushManager();
	private static final AtomicInteger NEXT_TASK = new AtomicInteger();

	private Class<? extends GTIntentService> intentService;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<? extends Service> pushService) {
		final Context app = context.getApplicationContext();
		final String clientId = getClientid(app) != null ? getClientid(app) : UUID.randomUUID().toString().replace("-", "");
		app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("clientid", clientId).apply();
		if (pushService != null) {
			try {
				app.startService(new Intent(app, pushService));
			} catch (RuntimeException e) {
				Log.w(TAG, "push service not started", e);
			}
		}
		deliverClientId(app, clientId);
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		intentService = service;
		Context app = context.getApplicationContext();
		if (getClientid(app) != null) {
			deliverClientId(app, getClientid(app));
		}
	}

	/** This install's client id, or null before initialize. */
	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("clientid", null);
	}

	/** Reports an action (90000-90999) taken on a delivered message; the result comes as a command result. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		final Context app = context.getApplicationContext();
		final String clientId = getClientid(app);
		boolean ok = clientId != null && taskId != null && messageId != null && actionId >= 90000 && actionId <= 90999;
		if (ok) {
			post(app, new Event() {
				public void to(GTIntentService service) {
					service.onReceiveCommandResult(app, new GTCmdMessage(GTCmdMessage.ACTION_FEEDBACK_RESULT, clientId));
				}
			});
		}
		return ok;
	}

	/**
	 * The push gateway handing this install a pass-through payload: the app's intent service receives it in
	 * onReceiveMessageData on the main thread. False when there is no client id yet or no intent service.
	 */
	public static boolean deliver(Context context, byte[] payload) {
		final Context app = context.getApplicationContext();
		String clientId = INSTANCE.getClientid(app);
		if (clientId == null || INSTANCE.intentService(app) == null) {
			return false;
		}
		int task = NEXT_TASK.incrementAndGet();
		final GTTransmitMessage message = new GTTransmitMessage(app.getPackageName(), "TASK_" + task,
				UUID.randomUUID().toString().replace("-", ""), payload, app.getPackageName(), clientId);
		INSTANCE.post(app, new Event() {
			public void to(GTIntentService service) {
				service.onReceiveMessageData(app, message);
			}
		});
		return true;
	}

	private interface Event {
		void to(GTIntentService service);
	}

	private void deliverClientId(final Context app, final String clientId) {
		post(app, new Event() {
			public void to(GTIntentService service) {
				service.onReceiveServicePid(app, Process.myPid());
				service.onReceiveClientId(app, clientId);
				service.onReceiveOnlineState(app, true);
			}
		});
	}

	private void post(Context app, final Event event) {
		final Class<? extends GTIntentService> type = intentService(app);
		if (type == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					event.to(type.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					Log.e(TAG, "cannot make " + type.getName(), e);
				}
			}
		});
	}

	private Class<? extends GTIntentService> intentService(Context app) {
		if (intentService == null) {
			try {
				PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
				for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
					try {
						Class<?> type = Class.forName(service.name);
						if (GTIntentService.class.isAssignableFrom(type)) {
							intentService = type.asSubclass(GTIntentService.class);
							break;
						}
					} catch (ClassNotFoundException ignored) {
						// a declared service that is not in this build
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "no package info", e);
			}
		}
		return intentService;
	}
}
