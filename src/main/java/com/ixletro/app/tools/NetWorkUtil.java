package com.ixletro.app.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixletro.app.MyApplication;

/**
 * Whether the device has a connected network, asked of the system's ConnectivityManager.
 */
public class NetWorkUtil {

	public static boolean isNetworkAvailable() {
		Context context = MyApplication.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Like isNetworkAvailable, and tells the user (a Toast) when there is no network.
	 */
	public static boolean checkNetWork() {
		boolean available = isNetworkAvailable();
		if (!available) {
			ToastAlone.show("网络状态不佳");
		}
		return available;
	}
}
