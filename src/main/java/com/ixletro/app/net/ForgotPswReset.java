package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：用校验过的验证码设置新密码。失败时回调服务器的提示。
 */
public class ForgotPswReset {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail(String err_info);
	}

	public ForgotPswReset(String email_mobile, String code, String psw,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/pubapi1/forget_password_reset";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					switch (jsonObj.getInt(Config.KEY_CODE)) {
					case 1:
						if (successCallback != null) {
							successCallback.onSuccess();
						}
						break;
					default:
						if (failCallback != null) {
							failCallback.onFail(jsonObj.optString(Config.KEY_ERR_INFO, null));
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (failCallback != null) {
						failCallback.onFail(null);
					}
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail(null);
				}
			}
		}, Config.KEY_EMAIL_MOBILE, email_mobile, "code", code, Config.KEY_PSW, psw);
	}
}
