package com.ixletro.app.push_my;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Our own push connection: one TCP socket to the IP and PORT that MyPushTool saved from
 * socket_service_info. Each command and each message is one line of UTF-8 JSON. Incoming
 * messages go to the UI handler as what 0 (obj = the JSON text); what 1 = connected,
 * 2 = connect failed, 8 = connection lost. A heartbeat {"c":"1"} goes out every Config.heartTime;
 * a failed connect or a lost connection is retried after Config.reConTime until disConnect.
 */
public class TranService extends Service {

	private static final String TAG = "TranService";
	/** Heartbeat command; the peer may answer with the same line, which is not a message. */
	private static final String HEART_BEAT = "{\"c\":\"1\"}";
	private static final int CONNECT_TIMEOUT = 10000;

	private final ServiceBinder binder = new ServiceBinder();
	private HandlerThread workThread;
	/** Connects, beats and reconnects, one step at a time, off the main thread. */
	private Handler workHandler;
	private volatile Handler uiHandler;

	private final Object lock = new Object();
	private Socket socket;
	private OutputStream out;
	/** True from detect() until disConnect(): while it holds, a lost connection is made again. */
	private volatile boolean wanted;

	@Override
	public void onCreate() {
		super.onCreate();
		workThread = new HandlerThread(TAG);
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		wanted = false;
		workHandler.removeCallbacksAndMessages(null);
		close();
		workThread.quit();
		super.onDestroy();
	}

	public class ServiceBinder extends Binder {

		public void setUiHandler(Handler handler) {
			uiHandler = handler;
		}

		/** Connects if there is no live connection; a no-op while one is up. */
		public void detect() {
			wanted = true;
			workHandler.post(connectTask);
		}

		public void sendCommand(String command) throws Exception {
			write(command);
		}

		public void disConnect() {
			wanted = false;
			workHandler.removeCallbacksAndMessages(null);
			close();
			stopSelf();
		}
	}

	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			// One attempt at a time: a retry already queued is dropped.
			workHandler.removeCallbacks(this);
			if (!wanted || isConnected())
				return;
			SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(TranService.this);
			String ip = sp.getString("IP", null);
			int port = sp.getInt("PORT", 0);
			if (TextUtils.isEmpty(ip) || port <= 0) {
				LogUtil.e(TAG, "no push address saved");
				toUi(Config.HANDMSG_CONNECT_FAIL, null);
				return;
			}
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
				synchronized (lock) {
					if (!wanted) {
						try {
							s.close();
						} catch (IOException ignored) {
						}
						return;
					}
					socket = s;
					out = s.getOutputStream();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "connect " + ip + ":" + port + " failed: " + e);
				try {
					s.close();
				} catch (IOException ignored) {
				}
				toUi(Config.HANDMSG_CONNECT_FAIL, null);
				workHandler.postDelayed(this, Config.reConTime);
				return;
			}
			LogUtil.i(TAG, "connected " + ip + ":" + port);
			startReading(s);
			workHandler.postDelayed(heartTask, Config.heartTime);
			toUi(Config.HANDMSG_CONNECTED, null);
		}
	};

	private final Runnable heartTask = new Runnable() {
		@Override
		public void run() {
			if (!isConnected())
				return;
			try {
				write(HEART_BEAT);
				workHandler.postDelayed(this, Config.heartTime);
			} catch (IOException e) {
				LogUtil.e(TAG, "heartbeat failed: " + e);
				lost(currentSocket());
			}
		}
	};

	private void startReading(final Socket s) {
		new Thread(TAG + "-read") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						line = line.trim();
						if (line.length() == 0 || isHeartBeat(line))
							continue;
						toUi(Config.HANDMSG_READ, line);
					}
				} catch (IOException e) {
					LogUtil.i(TAG, "read ended: " + e);
				}
				lost(s);
			}
		}.start();
	}

	private static boolean isHeartBeat(String line) {
		try {
			return "1".equals(new JSONObject(line).optString("c"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The connection s has gone: drop it, tell the UI, and connect again if still wanted. */
	private void lost(Socket s) {
		synchronized (lock) {
			if (s == null || s != socket)
				return; // already replaced or closed on purpose
			closeLocked();
		}
		workHandler.removeCallbacks(heartTask);
		toUi(Config.HANDMSG_SEND_NOCONNECT, null);
		if (wanted) {
			workHandler.postDelayed(connectTask, Config.reConTime);
		}
	}

	private void write(String command) throws IOException {
		synchronized (lock) {
			if (out == null)
				throw new IOException("not connected");
			out.write((command + "\n").getBytes("UTF-8"));
			out.flush();
		}
	}

	private boolean isConnected() {
		synchronized (lock) {
			return socket != null && socket.isConnected() && !socket.isClosed();
		}
	}

	private Socket currentSocket() {
		synchronized (lock) {
			return socket;
		}
	}

	private void close() {
		synchronized (lock) {
			closeLocked();
		}
	}

	private void closeLocked() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
		socket = null;
		out = null;
	}

	private void toUi(int what, Object obj) {
		Handler h = uiHandler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, what, obj));
		}
	}
}
