/*
 * Abstract fluent builder that holds the settings for one HTTP request: tag, request code, cache
 * flag, URL, result parser, three timeouts, parameters and upload file paths. Subclasses implement
 * the setters so each returns the builder itself. build() passes the builder to a request object,
 * which reads the settings back through the getters below.
 */
package com.sina.finance.net.builder;

import com.sina.finance.net.request.RequestInter;
import com.sina.finance.net.result.NetParser;

import java.util.List;
import java.util.Map;

public abstract class NetBuilder {
	/**
	 * This is the value NetTool.cancelRequest matches when it cancels in-flight requests.
	 */
	protected String tag = null;// 请求的标识
	protected int requestCode = 0;// 请求吗
	protected boolean needCache = false;// 是否需要缓存
	protected String url = null;// 请求的url地址
	protected NetParser parser = null;// 请求结果解析器
	/**
	 * Timeouts are in milliseconds: 10 s to read, 15 s to write and 10 s to connect unless a
	 * setter changes them.
	 */
	protected int readtimeout = 10 * 1000;// 请求返回的超时时间，单位ms
	protected int writetimeout = 15 * 1000;// 写入请求信息的超时时间，单位ms
	protected int connecttimeout = 10 * 1000;// 连接的超时时间，单位ms
	protected Map<String, String> params = null;// 请求的参数
	protected List<String> filePathList = null;// 上传的文件列表地址
	
	public NetBuilder(){
		
	}
	
	/**
	 * Each subclass returns a request object constructed from this builder, so later changes to
	 * the builder are not copied at build time.
	 */
	public abstract RequestInter build();
	
	public abstract NetBuilder tag(String tag);
	
	public abstract NetBuilder requestCode(int requestCode);
	
	/**
	 * The base version stores nothing and returns null; only NetPostBuilder overrides it to record
	 * the list.
	 */
	public NetBuilder files(List<String> filePathList) {
		return null;
	}
	
	public abstract NetBuilder needCache(boolean needCache);
	
	public abstract NetBuilder url(String url);
	
	public abstract NetBuilder readTimeout(int readTimeout);
	
	public abstract NetBuilder writeTimeOut(int writeTimeout);
	
	public abstract NetBuilder connectTimeOut(int connectTimeout);
	
	public abstract NetBuilder parser(NetParser parser);
	

	public String getTag() {
		return tag;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public boolean isNeedCache() {
		return needCache;
	}

	public String getUrl() {
		return url;
	}

	public int getReadtimeout() {
		return readtimeout;
	}
	
	public int getWritetimeout() {
		return writetimeout;
	}
	
	public int getConnecttimeout() {
		return connecttimeout;
	}

	public NetParser getParser() {
		return parser;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public List<String> getFilePathList() {
		return filePathList;
	}
}
