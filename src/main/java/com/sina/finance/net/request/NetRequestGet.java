/*
 * Builds a GET call from the builder's URL, tag and query parameters, and applies the builder's
 * connect, read and write timeouts to this call alone. NetRequest supplies the checks, caching and
 * callbacks.
 */
package com.sina.finance.net.request;

import com.sina.finance.net.builder.NetBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

public class NetRequestGet extends NetRequest {
	
	public NetRequestGet(NetBuilder builder){
		super(builder);
	}
	
	protected RequestCall getRequestBuilder(){
		RequestCall builder = ((GetBuilder) OkHttpUtils
				.get()
				.url(netBuilder.getUrl())
				.tag(netBuilder.getTag()))
				.params(netBuilder.getParams())
				.build()
				.connTimeOut(netBuilder.getConnecttimeout())//链接超时时间
				.readTimeOut(netBuilder.getReadtimeout())//读数据超时时间
				.writeTimeOut(netBuilder.getWritetimeout());//写数据超时时间
		return builder ;
	}

}
