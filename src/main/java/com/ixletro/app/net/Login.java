/*
 * Posts the account and password and parses the reply here. A code of 1 yields the token from the
 * data object and the utype, which is 0 when absent. Any other code still goes to the success
 * callback with an empty token and the server hint. Only network failures or malformed JSON,
 * including a code-1 reply without a token, reach the fail callback.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录。成功时回调 token 和 utype；账号或密码不对时 token 为 ""，err_info 带上服务器的提示。
 */
public class Login {

	public interface SuccessCallback {
		void onSuccess(String token, int utype, String err_info);
	}

	public interface FailCallback {
		void onFail();
	}

	public Login(String email_mobile, String psw,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/pubapi1/login";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// Read before the switch so that both branches pass the hint on; a missing key
					// gives "" rather than null.
					String err_info = jsonObj.optString(Config.KEY_ERR_INFO, "");
					switch (jsonObj.getInt(Config.KEY_CODE)) {
					case 1:
						JSONObject dataObject = jsonObj.getJSONObject(Config.KEY_DATA);
						if (successCallback != null) {
							successCallback.onSuccess(dataObject.getString(Config.KEY_TOKEN),
									dataObject.optInt(Config.KEY_UTYPE, 0), err_info);
						}
						break;
					default:
						if (successCallback != null) {
							successCallback.onSuccess("", 0, err_info);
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
		}, Config.KEY_EMAIL_MOBILE, email_mobile, Config.KEY_PSW, psw);
	}
}
