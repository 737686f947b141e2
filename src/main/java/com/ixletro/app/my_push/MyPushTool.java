/*
 * Connects to a socket push service and turns the messages it delivers into system notifications.
 * startMyPush fetches the push host, port and an enable flag over HTTP, saves host and port in
 * shared preferences and, when enabled, starts and binds TranService through a ServiceCon. When
 * the service connects, the binder gets this class's handler and a keeper thread runs initThread
 * then connect. Messages reaching the handler drive the protocol: code 1 sends a login command
 * carrying the token, code 0 shows a notification and acknowledges it, and codes 6, 7 and 8 clear
 * the sending flag. stopMyPush ends the keeper loop and disconnects.
 */
package com.ixletro.app.my_push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixletro.app.MainActivity;
import com.ixletro.app.PuberActivity;
import com.ixletro.app.PubersActivity;
import com.ixletro.app.R;
import com.ixletro.app.WebActivity;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.MD5Tool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushTool {

	protected static final String TAG = null;
	private Context cxt;
	private String token;
	private TranService.ServiceBinder binder;
	/**
	 * Static, so stopMyPush on any instance reaches the connection created by the latest
	 * startMyPush.
	 */
	public static ServiceCon serviceCon;

	public MyPushTool(Context cxt, String token) {
		this.cxt = cxt;
		this.token = token;
	}

	/**
	 * Serves as both the PendingIntent request code and the notification id, then is incremented,
	 * so each notification gets its own tap intent: the first uses 1, the next 2.
	 */
	int mNotificationId = 1;

	public void sendNotifycation(NotifyEntity ne) {
		if (ne != null) {
			String scheme = ne.getScheme();
			Intent intent = new Intent();
			if (scheme != null && scheme.contains("user")) {
				String id = scheme.replace("weicaixun://user/?id=", "");
				intent.setClass(cxt, PuberActivity.class);
				intent.putExtra("push", true);
				intent.putExtra("id", Integer.parseInt(id));
			} else if (scheme != null && scheme.contains("feed")) {
				String id = scheme.replace("weicaixun://feed/?id=", "");
				intent.setClass(cxt, WebActivity.class);
				intent.putExtra("web_url", "http://www.pushnews.example/zj/feed_detail/" + Integer.parseInt(id) + "?");
			} else if (scheme != null && scheme.contains("my_ask_replie")) {
				String id = scheme.replace("weicaixun://my_ask_replie/?id=", "");
				intent.setClass(cxt, WebActivity.class);
				intent.putExtra("web_url", "http://www.pushnews.example/ask/plaza/?" + Integer.parseInt(id) + "?");
			} else if (scheme != null && scheme.contains("allpubers")) {
				scheme.replace("weicaixun://allpubers/?id=", "");
				intent.setClass(cxt, PubersActivity.class);
			} else {
				intent.setClass(cxt, MainActivity.class);
			}

			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
			// request code.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					cxt,
					mNotificationId,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new NotificationCompat.Builder(cxt)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(ne.getTitle())
					.setContentText(ne.getTxt())
					.setContentIntent(resultPendingIntent).build();

			notification.defaults |= Notification.DEFAULT_SOUND;// 默认铃声

			AudioManager audioManager = (AudioManager) cxt
					.getSystemService(Context.AUDIO_SERVICE);
			Vibrator vibrator = (Vibrator) cxt
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates only when the ringer is not silent; with repeat -1 the pattern plays once:
			// 0 ms wait, 150 ms on, 0 ms off, 350 ms on.
			if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {

				long[] pattern = { 0, 150, 0, 350 };
				vibrator.vibrate(pattern, -1);
			}

			NotificationManager mNotifyMgr = (NotificationManager) cxt
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(mNotificationId++, notification);
		}
	}

	/**
	 * send drops the command while this is true; the handler resets it to false on results 6, 7
	 * and 8.
	 */
	private boolean sendingCommand = false;

	/**
	 * The command goes out on a new thread, which posts 6 on success or 7 on any exception,
	 * including a null binder before the service has connected. An empty command only shows a
	 * toast.
	 */
	public void send(final String command, final boolean sendingCommand) {
		if (!sendingCommand) {
			if (TextUtils.isEmpty(command)) {
				Toast.makeText(cxt, R.string.send_null, Toast.LENGTH_SHORT).show();
			} else {
				new Thread() {
					public void run() {
						try {
							binder.sendCommand(command);
							handler.sendEmptyMessage(6);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7);
						}
					}
				}.start();
			}
		}
	}

	class ServiceCon implements ServiceConnection {

		/**
		 * Volatile so the keeper thread sees the field cleared or replaced from another thread.
		 */
		private volatile Thread keeper;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (TranService.ServiceBinder) service;
			binder.setUiHandler(handler);
			Thread keep = new Thread() {
				public void run() {
					binder.initThread();
					binder.connect();
					// keeps this thread alive while the service is bound
					while (keeper == this) {
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			keeper = keep;
			keep.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			keeper = null;
		}
	}

	public void stopMyPush() {
		if (serviceCon != null) {
			serviceCon.keeper = null;
		}
		if (binder != null) {
			binder.disConnect();
		}
	}

	public void startMyPush() {
		// Sends the token as a request parameter; a failed request is ignored, so the service is
		// not started.
		new NetConnection("http://www.pushnews.example/priapi1/socket_service_info", HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG,"启动推送");
				LogUtil.i("TranService", result + "  path:" + "http://www.pushnews.example/priapi1/" + "socket_service_info");
				try {
					JSONObject dataObject = new JSONObject(result).getJSONObject("data");
					SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(cxt);
					if (dataObject != null) {
						sp.putString("IP", dataObject.getString("wei_push_host"));
						sp.putInt("PORT", dataObject.getInt("wei_push_port"));
						int enable = dataObject.getInt("enable_wei_push");
						// Only an enable value of 1 starts the service; startService keeps it
						// running independently of the binding, and bindService delivers the
						// binder to serviceCon.
						if (1 == enable) {
							serviceCon = new ServiceCon();
							Intent intent = new Intent(cxt, TranService.class);
							cxt.startService(intent);
							cxt.bindService(intent, serviceCon, Context.BIND_AUTO_CREATE);
							LogUtil.e("TranceService", "启动service成功");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.e("TranceService", "启动service失败：" + e + " path:http://www.pushnews.example/priapi1/socket_service_info");
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
			}
		}, "token", token);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating this object, so every
	 * message below is handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// msg.obj holds the notification as JSON; the acknowledgement is {"c":"4","id":MD5
				// of the text}.
				case 0:
					Gson gson = new Gson();
					NotifyEntity ne = gson.fromJson((String) msg.obj, NotifyEntity.class);
					sendNotifycation(ne);

					Code code = new Code();
					code.c = "4";
					code.id = MD5Tool.md5(ne.getTxt());
					send(gson.toJson(code), sendingCommand);
					Log.i(TAG, "消息：" + ne.toString() + "  返回给服务端数据：" + gson.toJson(code));
					break;
				// Logs in by sending {"c":"2","t":token} through send.
				case 1:
					PushInfo pi = new PushInfo();
					pi.c = "2";
					pi.t = token;
					String command = new Gson().toJson(pi);
					send(command, sendingCommand);
					LogUtil.v(TAG, "连接成功...");
					break;
				case 2:
					LogUtil.v(TAG, "连接失败...");
					break;
				case 6:
					sendingCommand = false;
					LogUtil.v(TAG, "命令发送成功...");
					break;
				case 7:
					sendingCommand = false;
					LogUtil.v(TAG, "命令发送失败...");
					break;
				case 8:
					sendingCommand = false;
					LogUtil.v(TAG, "连接已断开了...");
					break;
				default:
			}
		};
	};

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {
		}
	}

	/**
	 * Gson names the JSON keys after these fields, giving "c" and "t".
	 */
	static class PushInfo {
		String c;
		String t;
	}

	/**
	 * Serialized with keys "c" and "id" for the message acknowledgement.
	 */
	static class Code {
		String c;
		String id;
	}
}
