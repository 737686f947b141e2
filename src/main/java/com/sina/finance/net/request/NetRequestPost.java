/*
 * Builds a form POST from a NetPostBuilder, attaching files and form parameters, and applies the
 * builder's timeouts to this call.
 */
package com.sina.finance.net.request;

import com.sina.finance.net.builder.NetBuilder;
import com.sina.finance.net.builder.NetPostBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class NetRequestPost extends NetRequest {

	public NetRequestPost(NetBuilder builder) {
		super(builder);
	}

	@Override
	protected RequestCall getRequestBuilder() {
		PostFormBuilder requestBuilder = OkHttpUtils.post();
		// The builder must be a NetPostBuilder, or this cast throws ClassCastException.
		NetPostBuilder builder = (NetPostBuilder)netBuilder;
		//add files
		if (builder.getFilePathList() != null && builder.getFilePathList().size()>0){
			for (String path : builder.getFilePathList()){
				File file = new File(path);
				// Paths that do not exist are skipped silently, and every file that does exist is
				// sent under the same field name "mFile".
				if (file.exists()){
					requestBuilder.addFile("mFile", file.getName(), file);//文件上传，请保证当前手机文件存在
				}
			}
		}
		//add post
		RequestCall call = ((PostFormBuilder) requestBuilder
				.url(builder.getUrl())
				.tag(builder.getTag()))
				.params(builder.getParams())
				.build()
				.connTimeOut(netBuilder.getConnecttimeout())//链接超时时间
				.readTimeOut(netBuilder.getReadtimeout())//读数据超时时间
				.writeTimeOut(netBuilder.getWritetimeout());//写数据超时时间
		return call ;
	}

}
