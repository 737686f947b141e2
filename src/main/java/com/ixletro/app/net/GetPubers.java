/*
 * Loads a page of pubers from either the new-puber or the regular endpoint chosen by isNewPuber,
 * sending page, limit and hash as hash_0. dealData parses code 1 replies into Puber objects, hands
 * back the err_info string as the hash alongside them, then caches the raw reply per URL when more
 * than eight pubers arrive. On network failure the fail callback fires first and a cached reply
 * for the same URL, if any, is then replayed through dealData.
 */
package com.ixletro.app.net;

import android.content.Context;

import com.ixletro.app.MyApplication;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPubers {
	/**
	 * 获取作者数据
	 * @param cxt 上下文
	 * @param page 第几页		
	 * @param limit 每页返回的作者数量
	 * @param isNewPuber 是否为新手专卖
	 * @param hash 以 "hash_0" 参数传给服务器
	 * @param successCallback 获取正确数据的回调函数
	 * @param failCallback 获取失败的回调函数
	 */
	public GetPubers(final Context cxt,int page,int limit,boolean isNewPuber, String hash, final SuccessCallback successCallback,
			final FailCallback failCallback) {

		// 是否是在用新手专卖接口
		String urlStr;
		if (isNewPuber){
			urlStr = "http://www.feedservice.example/pubapi1/get_new_pubers/";
		} else {
			urlStr = "http://www.feedservice.example/pubapi1/get_pubers/";
		}
		
		// This final copy is what the anonymous callbacks capture and use as the cache key.
		final String s = urlStr;
		NetConnection.getInstance().requestData(
				urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
				@Override
				public void onSuccess(String result) {
					dealData(result, successCallback, cxt, s,failCallback);
				}
			}, new NetConnection.FailCallback() {
				@Override
				public void onFail() {
					if (failCallback != null) {
						failCallback.onFail();
						// 请求失败时使用缓存的数据
						String result = SharedPreferencesUtil.getSharedPreferences(MyApplication.getContext()).getString(s, null);
						// The replay ignores page, so a failed request for any page can receive
						// the stored list.
						if(result != null ){
							dealData(result, successCallback, cxt, s,failCallback);
						}
					}
				}
			}, "page", page+"", "limit", limit+"", "hash_0", hash);
	}

	public interface SuccessCallback {
		void onSuccess(List<Puber> pubers, String hash);
	}

	public interface FailCallback {
		void onFail();
	}

    private void dealData(String result,SuccessCallback successCallback,Context cxt,String urlStr,FailCallback failCallback) {
		try {     
			JSONObject jsonObj = new JSONObject(result);
			LogUtil.i("xxx","    result----:"+result);
			
			switch (jsonObj.getInt("code")) {
			case 1:
				if (successCallback != null) {
					List<Puber> pubers = new ArrayList<Puber>();
					String json = jsonObj.getString("data");
					Type type = new TypeToken<ArrayList<Puber>>() {

					}.getType();
					Gson gson = new Gson();
					pubers = gson.fromJson(json, type);
					
					// On success the err_info field is read as the hash handed to the caller; a
					// missing err_info throws and turns the reply into onFail.
					String hash = jsonObj.getString("err_info");
					successCallback.onSuccess(pubers, hash);
					
					if(pubers != null && pubers.size() > 8){
						SharedPreferencesUtil.getSharedPreferences(cxt).putString(urlStr, result);
					}
				}
				break;

			default:
				if (failCallback != null) {
					failCallback.onFail();
				}
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (failCallback != null) {
				failCallback.onFail();
			}
		}
	}
}
