/*
 * Fetches one page of a publisher's feeds with a GET through NetConnection and parses the raw
 * reply here instead of through ServerAnswer. The reply must be a JSON object whose code is 1. Its
 * data field is then read as a string and turned by Gson into a list of Feed. Every other outcome
 * passes a code string to the fail callback.
 */
package com.ixletro.app.net;

import com.ixletro.app.entity.Feed;
import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 某一位发布者的言论。start 为言论 id(0 表示最新一页)，lt_gt 为 "gt" 取比它新的，"lt" 取比它旧的。
 */
public class GetFeeds {

	public interface SuccessCallback {
		void onSuccess(List<Feed> feeds);
	}

	public interface FailCallback {
		void onFail(String code);
	}

	public GetFeeds(int puberId, int start, int limit, String token, String lt_gt,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		final String urlStr = "http://www.feedservice.example/pubapi1/get_feeds";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				// code starts at "-1", so a network or parse failure reports -1, while a server
				// code such as 7 is passed on as "7".
				String code = "-1";
				List<Feed> feeds = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					LogUtil.i("xxx", urlStr + " " + result);
					code = "" + jsonObj.getInt(Config.KEY_CODE);
					if ("1".equals(code)) {
						String data = jsonObj.getString(Config.KEY_DATA);
						Type listType = new TypeToken<ArrayList<Feed>>() {
						}.getType();
						feeds = new Gson().fromJson(data, listType);
						// Gson returns null for a data string of "null" or empty text; the empty
						// list keeps that reply a success instead of a failure.
						if (feeds == null) {
							feeds = new ArrayList<Feed>();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = "-1";
				}
				// feeds is non-null only when code was 1 and parsing finished, so this test alone
				// decides which callback runs.
				if (feeds != null) {
					if (successCallback != null) {
						successCallback.onSuccess(feeds);
					}
				} else if (failCallback != null) {
					failCallback.onFail(code);
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail("-1");
				}
			}
		}, Config.KEY_PUBER_ID, "" + puberId, Config.KEY_START, "" + start, Config.KEY_LIMIT, "" + limit,
				Config.KEY_LT_GT, lt_gt, Config.KEY_TOKEN, token);
	}
}
