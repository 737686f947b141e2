/*
 * Loads one publisher's profile with a GET carrying the id and token, and parses the raw reply
 * here rather than through ServerAnswer. On code 1, Gson maps the data field onto a Puber. Every
 * other outcome reaches the fail callback with a code string, which is "-1" for network or parse
 * errors.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 一位发布者的资料(带上 token 时 is_sub 表示我是否订阅了他)。
 */
public class GetPuber {

	public interface SuccessCallback {
		void onSuccess(Puber puber);
	}

	public interface FailCallback {
		void onFail(String code);
	}

	public GetPuber(int id, String token,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		final String urlStr = "http://www.feedservice.example/pubapi1/get_puber";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				String code = "-1";
				Puber puber = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					LogUtil.i("xxx", urlStr + " " + result);
					code = "" + jsonObj.getInt(Config.KEY_CODE);
					if ("1".equals(code)) {
						String data = jsonObj.getString(Config.KEY_DATA);
						puber = new Gson().fromJson(data, Puber.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = "-1";
				}
				// Gson yields null when data is the text "null" or empty, so a code-1 reply
				// without a profile still ends in onFail, with code "1".
				if (puber != null) {
					if (successCallback != null) {
						successCallback.onSuccess(puber);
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
		}, Config.KEY_PUBER_ID, "" + id, Config.KEY_TOKEN, token);
	}
}
