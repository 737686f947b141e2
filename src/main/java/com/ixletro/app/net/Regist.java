/*
 * Posts account, verification code, password and user type, and parses the reply here. Code 1
 * hands the token from the data object to the success callback. Any other code also reaches the
 * success callback, with an empty token and the server hint, so callers must test the token. Only
 * network failures or malformed JSON call onFail.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册。成功时回调 token；被拒绝时 token 为 ""，err_info 带上服务器的提示。
 */
public class Regist {

	public interface SuccessCallback {
		void onSuccess(String token, String err_info);
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param utype 0 阅读者，1 发布者
	 */
	public Regist(String email_mobile, String code, String psw, int utype,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/pubapi1/regist";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String err_info = jsonObj.optString(Config.KEY_ERR_INFO, "");
					// A code-1 reply whose data lacks a token makes getString throw JSONException,
					// so it ends in onFail rather than in a success.
					switch (jsonObj.getInt(Config.KEY_CODE)) {
					case 1:
						JSONObject dataObject = jsonObj.getJSONObject(Config.KEY_DATA);
						if (successCallback != null) {
							successCallback.onSuccess(dataObject.getString(Config.KEY_TOKEN), err_info);
						}
						break;
					default:
						if (successCallback != null) {
							// An empty token marks a refused registration, and err_info is then
							// the only detail available.
							successCallback.onSuccess("", err_info);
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
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail();
				}
			}
		}, Config.KEY_EMAIL_MOBILE, email_mobile, "code", code, Config.KEY_PSW, psw,
				Config.KEY_UTYPE, "" + utype);
	}
}
