/*
 * Builds GET requests. It makes the URL ready for appended query parameters, tags the parameter
 * map with a client marker, and turns itself into a NetRequestGet on build.
 */
package com.sina.finance.net.builder;

import com.sina.finance.net.request.NetRequestGet;
import com.sina.finance.net.request.RequestInter;
import com.sina.finance.net.result.NetParser;

import java.util.Map;

public class NetGetBuilder extends NetBuilder{
	
	@Override
	public RequestInter build(){
		return new NetRequestGet(this);
	}
	
	/**
	 * Writes "myclient"="android" into the caller's own map, replacing any earlier value, so the
	 * map must be non-null and mutable.
	 */
	public NetGetBuilder params(Map<String,String> params){
		params.put("myclient", "android");
		this.params = params;
		return this;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
	
	public NetGetBuilder tag(String tag){
		this.tag = tag;
		return this;
	}
	
	public NetGetBuilder requestCode(int requestCode){
		this.requestCode = requestCode;
		return this;
	}
	
	public NetGetBuilder needCache(boolean needCache){
		this.needCache = needCache;
		return this;
	}
	
	public NetGetBuilder url(String url){
		if(url!=null&&(!url.endsWith("?")&&!url.endsWith("&"))){
			url+=url.contains("?")?"&":"?";
		}
		this.url = url;
		return this;
	}
	
	public NetGetBuilder readTimeout(int readtimeout){
		this.readtimeout = readtimeout;
		return this;
	}
	
	public NetGetBuilder writeTimeOut(int writetimeout){
		this.writetimeout = writetimeout;
		return this;
	}
	
	public NetGetBuilder connectTimeOut(int connecttimeout){
		this.connecttimeout = connecttimeout;
		return this;
	}
	
	public NetGetBuilder parser(NetParser parser){
		this.parser = parser;
		return this;
	}
}
