package com.ixletro.app.tools;

import android.util.Log;

/**
 * The app's logging front: one switch (isDebug) turns every log line on or off. A null tag or
 * message is logged as "null" instead of throwing, since callers log values that may be absent.
 */
public class LogUtil {

	/** Set to false to silence all logging of the app. */
	public static boolean isDebug = true;

	public static void v(String tag, String msg) {
		if (isDebug) Log.v(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug) Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug) Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (isDebug) Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug) Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
