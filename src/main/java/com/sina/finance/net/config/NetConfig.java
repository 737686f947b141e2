/*
 * Stores and reads the network cache directory path in the app's private SharedPreferences file,
 * named after the package, under CACH_DIR_NET_TAG. getCacheDir returns null until a path is saved,
 * and NetTool must already hold a context.
 */
package com.sina.finance.net.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.finance.net.NetTool;

public class NetConfig {

	public static final String CACH_DIR_NET_TAG = "CACH_DIR_NET_TAG";
	
	public static SharedPreferences getSharePref()	{
		Context context = NetTool.getInstance().getContext();
		return context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}
	
	public static void putCacheDir( String path)	{
		getSharePref().edit().putString(CACH_DIR_NET_TAG,path).apply();
	}
	
	public static String getCacheDir(){
		return getSharePref().getString(CACH_DIR_NET_TAG, null);
	}
	
}
