package com.ixletro.app.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixletro.app.MyApplication;

/**
 * One short Toast for the whole app: a new message replaces the one on screen instead of
 * queueing behind it. Safe to call from any thread; the Toast is shown on the main thread.
 */
public class ToastAlone {

	private static Toast toast;

	public static void show(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(text);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow(text);
				}
			});
		}
	}

	private static void showNow(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
