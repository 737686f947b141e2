/*
 * Runs one HTTP request described by a builder and reports the outcome to a result callback.
 * excute first checks the network, the URL and the parameters. It may then answer from the
 * serialized cache, keyed by URL; otherwise it lets the subclass build the call and runs it.
 * Network results are parsed and passed on with isCache false, and when caching is on they are
 * stored for later runs. Every outcome is bracketed by doBefore and ends with doAfter.
 */
package com.sina.finance.net.request;

import android.annotation.TargetApi;
import android.util.Patterns;
import android.view.InflateException;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.builder.NetBuilder;
import com.sina.finance.net.builder.NetPostBuilder;
import com.sina.finance.net.cache.NetCachManager;
import com.sina.finance.net.result.NetResultCallBack;
import com.sina.finance.net.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public abstract class NetRequest implements RequestInter {
	
	protected NetBuilder netBuilder = null ;
	public NetRequest(NetBuilder netBuilder){
		this.netBuilder = netBuilder;
		// These timeouts are set again on the shared client every time a request is constructed.
		OkHttpUtils.getInstance().setReadTimeout(10000, TimeUnit.MILLISECONDS);//读取数据超时，默认10秒
		OkHttpUtils.getInstance().setWriteTimeout(15000, TimeUnit.MILLISECONDS);//写数据超时，默认15妙
        OkHttpUtils.getInstance().setConnectTimeout(10000, TimeUnit.MILLISECONDS);//链接超时，默认10秒
	}

	@Override
	public void excute(final NetResultCallBack callBack) {
		final int code = checkValidity() ;
		// && binds tighter, so the request goes ahead when it is valid, or when it is offline (3)
		// but a cached copy may answer. A code of 1, for example, goes straight to the else
		// branch.
		if (code == 0 || code ==3 && netBuilder.isNeedCache()){
			callBack.doBefore(netBuilder.getRequestCode());
			
			final RequestCall builder = getRequestBuilder() ;
			
			if (netBuilder.isNeedCache()){
				NetCachManager.getInstance().getSerial(builder.getOkHttpRequest().getUrl(), new NetCachManager.ReadCatchDataCallBack() {
					
					@Override
					public void returnCatchData(Object data) {
						if (NetTool.getInstance().isDebug()){
							System.out.println("returnCatchData:"+System.currentTimeMillis());
						}
						if (data != null){
							callBack.doSuccess(netBuilder.getRequestCode(),data,true);
							callBack.doAfter(netBuilder.getRequestCode());
						}else if (code == 3){
							callBack.doError(netBuilder.getRequestCode(),code);
							callBack.doAfter(netBuilder.getRequestCode());
						}else{
							//excute request
							excuteRequest(builder, callBack);
						}
						
					}
				});
			}else{
				//excute request
				excuteRequest(builder , callBack);
			}
		}else{
			callBack.doBefore(netBuilder.getRequestCode());
			callBack.doError(netBuilder.getRequestCode(),code);
			callBack.doAfter(netBuilder.getRequestCode());
		}
	}

	private void excuteRequest(final RequestCall builder, final NetResultCallBack callBack) {
		builder.execute(new Callback(){
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                callBack.doAfter(netBuilder.getRequestCode());
            }

			@Override
			public Object parseNetworkResponse(Response response, int id)
					throws Exception {
				if (response != null && response.body() != null){
					if (netBuilder.getParser() == null){
						// Without a parser, the callback receives the raw body string.
						return response.body().string();
					}else{
						return netBuilder.getParser().parse(response.body().string());
					}
				}
				return null;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				int e_type = NetUtil.getErrorCode(e);
				callBack.doError(netBuilder.getRequestCode(), e_type);
			}

			@Override
			public void onResponse(Object response, int id) {
				if (response == null){
					// 8 signals an empty result, for example a parser that returned null.
					callBack.doError(netBuilder.getRequestCode(),8);
				}else{
					callBack.doSuccess(netBuilder.getRequestCode(),response,false);
					//cache data
					if (netBuilder.isNeedCache()){
						NetCachManager.getInstance().asyn_putObject(builder.getOkHttpRequest().getUrl(), response);
					}
				}
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				super.inProgress(progress, total, id);
				// Converts the fraction to a truncated percent, so 0.456 becomes 45.
				callBack.doProgress(netBuilder.getRequestCode(),(int)(progress*100));
			}
		});
	}
	
	protected abstract RequestCall getRequestBuilder();

	/**
	 * check url and parameters
	 * @return 0,valid ;1, error url ; 2,error parameters ; 3,nonetwork ; 20,unkonw
	 */
	@TargetApi(8)
	private int checkValidity(){
		// Fallback result for when the network check throws.
		int i = 20;
		try {
			if (!NetUtil.isNetworkAvailable(NetTool.getInstance().getContext())){
				return 3;
			}
		} catch (InflateException e) {
			return i;
		}

		// Being offline is reported before any URL or parameter problem, so a bad URL with no
		// network yields 3.
		if (!Patterns.WEB_URL.matcher(netBuilder.getUrl()).matches()){
			return 1;
		}
		if (netBuilder instanceof NetPostBuilder){
			NetPostBuilder postBuilder = (NetPostBuilder)netBuilder;
			Map<String,String> params = postBuilder.getParams();
			// An empty map passes; only a missing map fails.
			if (params == null){
				return 2;
			}
		}
		return 0;
	}
}
