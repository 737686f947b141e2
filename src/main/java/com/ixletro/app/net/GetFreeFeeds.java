/*
 * Starts a paged feed request on construction, picking the endpoint and parameter names from
 * feed_type, and sends each reply to dealResult. A reply with code 1 has its data array parsed
 * into Feed objects for the success callback and, if more than eight arrive, is saved whole in
 * shared preferences under its URL. On network failure the fail callback gets "-1" and, for start
 * 0 only, a saved reply for that URL is replayed through dealResult, so a caller may see a failure
 * and then a success.
 */
package com.ixletro.app.net;

import com.ixletro.app.MyApplication;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetFreeFeeds {

	public interface SuccessCallback {
		void onSuccess(List<Feed> freeFeeds);
	}

	public interface FailCallback {
		void onFail(String code);
	}

	/**
	 * @param feed_type 决定请求哪个接口 (0~3)，其他值不发起请求
	 */
	public GetFreeFeeds(int start,int limit,String token,String lt_gt,int feed_type, SuccessCallback successCallback,FailCallback failCallback) {
		// Types 0, 2 and 3 share getFreeFeed and differ only by endpoint; type 1 uses getFeeFeed,
		// which sends the offset as from_feed_id and adds orderby=desc. Any other value sends
		// nothing, and no callback ever fires.
		switch (feed_type) {
		case 0:
			getFreeFeed(start, limit, lt_gt, successCallback, failCallback, "http://www.feedservice.example/pubapi1/free_feeds",token);
			break;
		case 1:
			getFeeFeed( start,  limit,  lt_gt,  successCallback,  failCallback, "http://www.feedservice.example/priapi1/get_my_puber_feeds",token);

			break;
		case 2:
			getFreeFeed(start, limit, lt_gt, successCallback, failCallback, "http://www.feedservice.example/pubapi1/get_feeds_select",token);
			break;
		case 3:
			getFreeFeed(start, limit, lt_gt, successCallback, failCallback, "http://www.feedservice.example/pubapi1/get_index_feed_select",token);
			LogUtil.e("xxx", "http://www.feedservice.example/pubapi1/get_feeds_select"+"?limit="+limit+"&start="+start);
			break;
		default:
			break;
		}
		
	}

	private void getFreeFeed(final int start,final int limit, final String lt_gt, final SuccessCallback successCallback, final FailCallback failCallback,final String urlStr,String token) {
		Map<String, String> netParams = new HashMap<String, String>();
		LogUtil.e("xxx", "http://www.feedservice.example/pubapi1/get_feeds_select"+"?limit="+limit+"&start="+start+"  isNeedCatch: "+("http://www.feedservice.example/pubapi1/get_index_feed_select"==urlStr));

		NetConnection.getInstance().requestData(
				urlStr,
				HttpMethod.GET, new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						LogUtil.e("xxx", "isNeedCatch:"+"result" + result);
						dealResult(urlStr, result, successCallback, failCallback);
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						// The cached fallback sits inside this null check, so without a fail
						// callback no cached data is replayed either.
						if (failCallback != null) {
							failCallback.onFail("-1");
							// 请求失败时，首页使用缓存的数据
							String result = SharedPreferencesUtil.getSharedPreferences(MyApplication.getContext()).getString(urlStr, null);
							LogUtil.e("xxx", "isNeedCatch:"+"result" + result);
							// Example: a failed call with start 20 reports "-1" and stops here.
							if(result != null && start == 0){
								dealResult(urlStr, result, successCallback, failCallback);
							}
						}
					}
				},"start",""+start,"limit",""+limit,"lt_gt",lt_gt,"token",token);
	}

	private void getFeeFeed(final int start, final int limit,
			final String lt_gt, final SuccessCallback successCallback,
			final FailCallback failCallback,final String urlStr,String token) {

		NetConnection
				.getInstance()
				.requestData(
						urlStr,
						HttpMethod.GET,
						new NetConnection.SuccessCallback() {

							@Override
							public void onSuccess(String result) {
								dealResult(urlStr, result, successCallback,
										failCallback);
							}
						},
						new NetConnection.FailCallback() {

							@Override
							public void onFail() {
								if (failCallback != null) {
									failCallback.onFail("-1");
									String result = SharedPreferencesUtil.getSharedPreferences(MyApplication.getContext()).getString(urlStr, null);
									LogUtil.e("xxx", "isNeedCatch:"+"result" + result);
									if(result != null && start == 0){
										dealResult(urlStr, result, successCallback, failCallback);
									}
								}
							}
						},
						"from_feed_id",
						start + "",
						"limit",
						limit + "",
						"token",
						token,
						"lt_gt",
						lt_gt, "orderby", "desc");

	}

	private void dealResult(String urlStr, String result,
			SuccessCallback successCallback, FailCallback failCallback) {
		// code starts null, so a parse failure before the field is read reports null to onFail;
		// once read, the server's code is passed on as text.
		String code = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			code = jsonObj.getString("code");
			LogUtil.e("xxx", result);

			switch (jsonObj.getInt("code")) {
			case 1:
				if (successCallback != null) {
					List<Feed> freeFeeds = new ArrayList<Feed>();
					String data = jsonObj.getString("data");
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<Feed>>() {
					}.getType();
					freeFeeds = gson.fromJson(data, listType);
					// The success callback runs before the cache write, so an exception thrown
					// inside it skips caching and is caught below as a failure with code "1".
					successCallback.onSuccess(freeFeeds);
					// 数据足够多时缓存起来
					if(freeFeeds != null && freeFeeds.size() > 8){
						SharedPreferencesUtil.getSharedPreferences(MyApplication.getContext()).putString(urlStr, result);
					}
				}
				break;
			default:
				if (failCallback != null) {
					failCallback.onFail(code);
				}
				break;
			}
		} catch (Exception e) {
			if (failCallback != null) {
				failCallback.onFail(code);
			}
		}
	}
}
