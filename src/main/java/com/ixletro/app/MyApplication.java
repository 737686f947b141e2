package com.ixletro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.easemob.chat.EMChat;
import com.ixletro.app.activity.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.finance.net.NetTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/**
 * The application object (android:name in the manifest). It starts what every screen relies on:
 * the image loader behind every displayImage, the chat client, sharing and the
 * com.sina.finance.net request layer. It also keeps the list of open screens (so exit() can close
 * them all), a small in-memory key/value store, and the "SETTINGS" preferences.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** Open screens, oldest first. */
	private final List<Activity> activities = new ArrayList<Activity>();
	/** Values shared between screens for the life of the process. */
	private final Map<String, Object> values = new HashMap<String, Object>();
	private Settings settings;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * The application context, for code that has no Context of its own (it may run on any
	 * thread).
	 */
	public static Context getContext() {
		return instance == null ? null : instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// A fresh Application in a process where the loader was already set up (an app started
		// again in one test run) sets it up anew with its own context.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.build());

		EMChat.getInstance().init(this);
		ShareSDK.initSDK(this);
		NetTool.getInstance().init(this);

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				addActivity(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activities) {
					activities.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * Registers an open screen so exit() closes it. Every screen is registered when it is created
	 * and dropped when it is destroyed; registering one twice has no effect.
	 */
	public void addActivity(Activity activity) {
		synchronized (activities) {
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	/**
	 * Quits the app: finishes every open screen, newest first.
	 */
	public void exit() {
		List<Activity> open;
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (int i = open.size() - 1; i >= 0; i--) {
			Activity activity = open.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** The value stored under key by put, or null. */
	public Object get(String key) {
		synchronized (values) {
			return values.get(key);
		}
	}

	public void put(String key, Object value) {
		synchronized (values) {
			values.put(key, value);
		}
	}

	/**
	 * The app's "SETTINGS" preferences (e-mail or mobile of the last login, push channel and user
	 * ids).
	 */
	public synchronized Settings getSettings() {
		if (settings == null) {
			settings = new Settings(this);
		}
		return settings;
	}
}
