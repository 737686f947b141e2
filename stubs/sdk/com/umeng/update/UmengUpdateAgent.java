// Stand-in for the Umeng update SDK's UmengUpdateAgent, with no update server: the check runs on a worker
// thread, reads the installed version and finds no newer one. update() stays silent then; forceUpdate(),
// the user's own request, says so in a toast on the main thread.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {

	public static void update(Context context) {
		check(context, false);
	}

	public static void forceUpdate(Context context) {
		check(context, true);
	}

	private static void check(Context context, final boolean tellUser) {
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version = "";
				try {
					String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
					version = name == null ? "" : name;
				} catch (PackageManager.NameNotFoundException e) {
					Log.w("UmengUpdateAgent", "no package info", e);
				}
				Log.i("UmengUpdateAgent", "no newer version than " + version);
				if (tellUser) {
					final String installed = version;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(app, ("当前已是最新版本 " + installed).trim(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, "update-check").start();
	}
}
