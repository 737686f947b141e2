/*
 * Keeps one shared NetTool that holds the app Context and a debug flag, and hands out fresh GET
 * and POST request builders. Call init before the cache is first used, because NetCachManager's
 * constructor reads the context from this object. Cache setup and clearing go to the
 * NetCachManager singleton, and cancellation goes to OkHttpUtils by tag.
 */
package com.sina.finance.net;

import android.content.Context;

import com.sina.finance.net.builder.NetGetBuilder;
import com.sina.finance.net.builder.NetPostBuilder;
import com.sina.finance.net.cache.NetCachManager;
import com.sina.finance.net.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 该类负责缓存，生成请求，设置debug模式，清除缓存
 * 
 * 
 */
public class NetTool {
	private Context context = null;
	private static NetTool instance = null;
	/**
	 * Starts true, so debug logging elsewhere is on until init replaces it with the value from
	 * NetUtil.
	 */
	private boolean isDebug = true;

	public Context getContext() {
		return context;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * 该方法是对netTool进行初始化，必须在应用启动时首先调用一次。或在后面第一次调用获取请求时调用一次。
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		// Reads the flag from the stored context, so the context must be set first, as on the line
		// above.
		isDebug = NetUtil.isApkDebugable(this.context);
	}

	public static NetTool getInstance() {
		if (instance == null) {
			synchronized (NetTool.class) {
				if (instance == null) {
					instance = new NetTool();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取一个get请求的请求对象和构建器
	 * @return
	 */
	public static NetGetBuilder get() {
		return new NetGetBuilder();
	}

	/**
	 * 获取一个post请求的构建器
	 * @return
	 */
	public static NetPostBuilder post() {
		return new NetPostBuilder();
	}

	/**
	 * 该方法设置缓存的路径，路径相对于手机的sd卡根目录，设置后的路径，将会是sd卡根目录+参数设置的路径
	 * 
	 * @param relativedir
	 */
	public void setNetCachDir(String relativedir) {
		// The directory is stored through NetConfig, and NetCachManager reads
		// NetConfig.getCacheDir only in its constructor, so a manager that already exists keeps
		// the directory it started with.
		NetCachManager.getInstance().setCachDir(relativedir);
	}

	/**
	 * 该方法清除本地存储的所有缓存
	 */
	public void clearCatch() {
		// Clearing runs on a new background thread, so this returns before the files are gone.
		NetCachManager.getInstance().clear();
	}

	/**
	 * 取消该Tag关联的请求 对于一些生命周期跟随页面无效的activity或fragment需要在页面销毁时取消所有的请求，否则请求完成后回掉更新UI可能会报错 
	 * 请在onDestroy中调用该方法，传入页面requesttag的值 
	 * 取消该tag值关联的请求
	 */
	public void cancelRequest(String tag) {
		OkHttpUtils.getInstance().cancelTag(tag);
	}

}
