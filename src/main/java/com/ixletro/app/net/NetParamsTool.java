/*
 * Builds a fresh map of the common request parameters on each call, reading the token and version
 * at that moment, so callers may change the returned map freely.
 */
package com.ixletro.app.net;

import android.content.Context;

import com.ixletro.app.MyApplication;
import com.ixletro.app.tools.Tools;

import java.util.HashMap;

/**
 * 访问网络时公用的参数: token(用户凭证)、myclient(终端类型, 值为 android)、myversion(终端版本号)。
 */
public class NetParamsTool {

	/**
	 * 返回公用的网络参数
	 */
	public static HashMap getNetParams(){
		HashMap<String,String>p=new HashMap<String,String>();
		Context context = MyApplication.getContext();
		p.put("token",Tools.getToken());
		p.put("myclient","android");
		p.put("myversion",Tools.getVersion(context));
		
		return p;
	}
	
	
}
