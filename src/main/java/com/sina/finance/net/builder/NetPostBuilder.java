/*
 * Builds POST requests. It keeps the URL exactly as given, adds the same client marker to the
 * parameters, also accepts file paths to upload, and turns itself into a NetRequestPost on build.
 */
package com.sina.finance.net.builder;

import com.sina.finance.net.request.NetRequestPost;
import com.sina.finance.net.request.RequestInter;
import com.sina.finance.net.result.NetParser;

import java.util.List;
import java.util.Map;

public class NetPostBuilder extends NetBuilder{
	
	@Override
	public RequestInter build(){
		return new NetRequestPost(this);
	}
	
	/**
	 * Adds "myclient"="android" to the caller's map, so a null or read-only map fails here.
	 */
	public NetPostBuilder params(Map<String,String> params){
		params.put("myclient", "android");
		this.params = params;
		return this;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
	
	public NetPostBuilder tag(String tag){
		this.tag = tag;
		return this;
	}
	
	public NetPostBuilder requestCode(int requestCode){
		this.requestCode = requestCode;
		return this;
	}
	
	public NetPostBuilder needCache(boolean needCache){
		this.needCache = needCache;
		return this;
	}
	
	public NetPostBuilder url(String url){
		this.url = url;
		return this;
	}
	
	public NetPostBuilder readTimeout(int readTimeout){
		this.readtimeout = readTimeout;
		return this;
	}
	
	public NetPostBuilder writeTimeOut(int writeTimeout){
		this.writetimeout = writeTimeout;
		return this;
	}
	
	public NetPostBuilder connectTimeOut(int connectTimeout){
		this.connecttimeout = connectTimeout;
		return this;
	}
	
	public NetPostBuilder parser(NetParser parser){
		this.parser = parser;
		return this;
	}
	
	/**
	 * The declared return type is NetBuilder, so calls chained after files reach only NetBuilder
	 * methods such as tag or url, not params.
	 */
	public NetBuilder files(List<String> filePathList){
		this.filePathList = filePathList;
		return this;
	}
}
