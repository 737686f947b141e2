/*
 * Stores and reads the image cache directory path in the same package-named private
 * SharedPreferences file that NetConfig uses, under its own key CACH_DIR_TAG. getCacheDir returns
 * null until ImageLoder.setCachDir saves a path.
 */
package com.sina.finance.net.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.finance.net.NetTool;

public class ImageConfig {

	public static final String CACH_DIR_TAG = "CACH_DIR_TAG";
	
	public static SharedPreferences getSharePref()	{
		Context context = NetTool.getInstance().getContext();
		return context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}
	
	public static void putCacheDir( String path)	{
		getSharePref().edit().putString(CACH_DIR_TAG,path).apply();
	}
	
	public static String getCacheDir(){
		return getSharePref().getString(CACH_DIR_TAG, null);
	}
	
}
