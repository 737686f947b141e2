/*
 * Converts JSON to an object of a given class using one lazily created Gson instance, returning
 * null for null arguments or on any parse exception.
 */
package com.sina.finance.net.utils;

import com.google.gson.Gson;

public class JSONUtil {
	private static Gson gson = null;
	
	public static<T> T jsonToBean(String jsonString ,Class<T> cls) {
		T t = null ;
		if (jsonString == null || cls == null){
			return t;
		}
		if (gson == null){
			gson = new Gson();
		}
		try {
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
		}
		return t;
	}
	
}
