/*
 * Static helpers that other screens call for device, package, network and UI chores. getVersion
 * supplies the installed version name that both update checks parse as a float and compare with
 * the server's "version" field. getToken, the update throttle and other callers read values
 * through the SharedPreferencesUtil wrapper. Network work is either blocking (getTitle,
 * getHttpBitmap) or asynchronous through NetConnection and the Easemob chat manager, whose
 * callbacks only log failures or show prompts.
 */
package com.ixletro.app.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.AnalyticsConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static methods and a log tag, so it is never instantiated for state.
 */
public class Tools {
	private static final String TAG = "Tool";

	// 得到网页的标题
	public static String getTitle(String open_url) {
		String inputLine;
		BufferedReader bufIn = null;
		try {
			URL url = new URL(open_url);
			URLConnection conn = url.openConnection();
			bufIn = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// Reads the page line by line and stops at the first line containing a title element,
			// so later lines are never downloaded into the reader.
			inputLine = bufIn.readLine();
			// The pattern is greedy and applied per line: a title whose opening and closing tags
			// sit on different lines is never matched.
			String mailreg = "<title>.*</title>";
			Pattern p;
			Matcher m;

			while (inputLine != null) {
				p = Pattern.compile(mailreg);
				m = p.matcher(inputLine);
				if (m.find()) {
					String title = m.group();
					// 7 is the length of the opening tag; for "<title>Home</title>" the substring
					// runs from index 7 to the last '<', giving "Home".
					String s = title.substring(7, title.lastIndexOf("<"));
					LogUtil.e(TAG, "获取到网页标题：" + s + " ---url: " + url);
					return s;
				}
				inputLine = bufIn.readLine();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufIn != null) {
				try {
					bufIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when no line matched, the URL was malformed or reading failed, so callers get an
		// empty string rather than null.
		return "";
	}

	/**
	 * 得到应用版本信息
	 * 
	 * @param cxt
	 *            上下文
	 * @return 返回应用版本名
	 */
	public static String getVersion(Context cxt) {
		// Stays null if the package lookup throws; the update checks pass this straight to
		// Float.parseFloat, so a name such as "1.2" works while "1.2.3" makes their callback
		// throw.
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = cxt.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					cxt.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 得到接口凭证
	 */
	public static String getToken() {
		// Null when no token has been saved or the preferences read throws.
		String token = null;
		try {
			Context context = MyApplication.getContext();
			token = SharedPreferencesUtil.getSharedPreferences(context)
					.getString("token", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 检测是否存在应用
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean appIsAvilible(Context context, String packagename) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<String> package_name_list = new ArrayList<String>();
		// Copies every installed package name, then tests exact, case-sensitive membership with
		// String.equals.
		for (int i = 0; i < packages.size(); i++) {
			package_name_list.add(packages.get(i).packageName);
		}
		return package_name_list.contains(packagename);
	}

	/**
	 * 检测服务是否开启
	 * 
	 * @param mContext
	 *            上下文
	 * @param className
	 *            启动的类或action的名字
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a matching service beyond that count
		// yields false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// className must be the fully qualified class name; it is compared exactly with the
			// running service's component.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static void loginHuanXin(String userName, String password,
			final Activity act) {
		// With no network the user gets a toast and login is never attempted.
		if (!NetWorkUtil.isNetworkAvailable()) {
			Toast.makeText(act, "当前网络不可用，请检查您的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Login is asynchronous, so this method returns before any callback runs.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// Conversation loading after a successful login is posted onto the
						// activity's UI thread.
						act.runOnUiThread(new Runnable() {
							public void run() {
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
						// Failures are only logged; the caller receives no signal that login
						// failed.
						LogUtil.e("sixin", "异常：" + message + "    code:" + code);
					}
				});
		return;
	}

	/**
	 * Takes milliseconds and returns "MM:SS", or "HH:MM:SS" once an hour is reached.
	 */
	public static String getTimeStr(int time) {
		String times = "";
		// Anything below 1000 ms, including zero and negatives, is shown as one second, i.e.
		// "00:01".
		if (time >= 1000) {
			time = time / 1000;
		} else {
			time = 1;
		}
		// Example: 3725000 ms gives 3725 s, so hour 1, fenz 2, miao 5, producing "01:02:05"; 65000
		// ms has hour 0, so the hour part is omitted and the result is "01:05".
		int hour = time / 3600;
		int fenz = (time - hour * 3600) / 60;
		int miao = time - hour * 3600 - fenz * 60;
		if (hour <= 0) {
			times += "";
		} else if (hour < 10) {
			times += "0" + hour + ":";
		} else {
			times += hour + ":";
		}
		if (fenz <= 0) {
			times += "00:";
		} else if (fenz < 10) {
			times += "0" + fenz + ":";
		} else {
			times += fenz + ":";
		}
		if (miao <= 0) {
			times += "00";
		} else if (miao < 10) {
			times += "0" + miao;
		} else {
			times += "" + miao;
		}
		return times;
	}

	public static Bitmap getHttpBitmap(String url, Context cxt) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL returns the bundled click_refresh image instead of null.
			bitmap = BitmapFactory.decodeResource(cxt.getResources(),
					R.drawable.click_refresh);
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 means no limit, and the call blocks the calling thread, so it
			// must not run on the main thread.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream yields null when the bytes are not an image; the placeholder is
			// substituted only when an IOException is thrown.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = BitmapFactory.decodeResource(cxt.getResources(),
					R.drawable.click_refresh);
		}
		return bitmap;
	}

	/**
	 * 显示虚拟键盘
	 * 
	 * @param v
	 */
	public static void showKeyboard(View v) {
		InputMethodManager m = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, for example through
		// hideKeyboard.
		m.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏虚拟键盘
	 * 
	 * @param v
	 */
	public static void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is only sent when the input method manager reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	public static String getUUid() {
		String uuid = Settings.System.getString(MyApplication
				.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		LogUtil.i("xxx", "uuid:--" + uuid);
		TelephonyManager tm = (TelephonyManager) MyApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 没有 ANDROID_ID 时使用 MAC 地址
		if (TextUtils.isEmpty(uuid)) {
			final WifiManager wifi = (WifiManager) MyApplication
					.getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Falls back to the Wi-Fi MAC address only when ANDROID_ID is null or empty.
			uuid = info.getMacAddress();
		}
		return uuid;
	}

	/**
	 * 检测更新
	 */
	public static void toUpdate(final Activity cxt) {
		String url = "http://www.app-host.example/pubapi1/get_version";
		NetConnection.getInstance().requestData(url, HttpMethod.GET,
				new NetConnection.MyCallback() {
					@Override
					public void onMyCallback(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// Both versions are compared as floats, so "1.10" parses as 1.1 and
							// ranks below "1.9".
							float version = Float
									.parseFloat(getVersion(cxt));
							float version2 = (float) jsonObject
									.getDouble("version");
							String content = jsonObject.getString("log");
							String url = jsonObject.getString("url");
							// 拿到上次检测更新的时间
							Long time1 = SharedPreferencesUtil
									.getSharedPreferences(cxt).getLong(
											"Cur_Time", 0);
							// 这次检测更新的时间
							Long time2 = System.currentTimeMillis();
							//进行时间的差值
							Long time = (time2 - time1) / 1000;
							LogUtil.i("xxx", "time:" + (time2 - time1) / 1000 + "    " +
									"time1:" + time1 / 1000 + "    " + "time2:" + time2 / 1000);
							// Automatic check: the prompt shows only when the server version is
							// higher and either no Cur_Time was ever stored (time1 == 0) or more
							// than 86400 seconds have passed since it; e.g. time1 set 3600 s ago
							// suppresses the prompt. Any failure is only logged.
							if (version2 > version &&  (time1 == 0 || time > 24*60*60)) {
								PromptManager.showUpdate(cxt, content, url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 手动检测更新
	 */
	public static void checkUpdate(final Activity cxt) {
		String url = "http://www.app-host.example/pubapi1/get_version";
		NetConnection.getInstance().requestData(url, HttpMethod.GET,
				new NetConnection.MyCallback() {
					@Override
					public void onMyCallback(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							float version = Float
									.parseFloat(getVersion(cxt));
							float version2 = (float) jsonObject
									.getDouble("version");
							String content = jsonObject.getString("log");
							String url = jsonObject.getString("url");
							// Manual check, with no time throttle; unlike toUpdate, it tells the
							// user both when already current and when the check fails.
							if (version2 > version) {
								PromptManager.showUpdate(cxt, content, url);
							}
							else {
								ToastAlone.show("您当前已是最新版本");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.show("检测更新失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * 得到渠道名称
	 * @param ctx
	 * @return
	 */
	public static String getChannelName(Context ctx) {
		// A null context returns null without calling the analytics library.
		if (ctx == null) {
			return null;
		}
		return AnalyticsConfig.getChannel(ctx);
	}


}
