/*
 * Posts the verification code and new password to change_password. Unlike the calls that pass a
 * token, it sends no token parameter of its own.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 修改密码：验证码发到当前账号，token 由 NetConnection 自动带上。失败时回调服务器的提示。
 */
public class ChangePsw {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail(String error_info);
	}

	public ChangePsw(String code, String newPsw,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/change_password";
		// A null callback skips that outcome, and err_info is handed on unchanged.
		ServerAnswer.request(urlStr, HttpMethod.POST, new ServerAnswer.Answer() {
			@Override
			public void onSuccess(String result) {
				if (successCallback != null) {
					successCallback.onSuccess();
				}
			}

			@Override
			public void onFail(String err_info) {
				if (failCallback != null) {
					failCallback.onFail(err_info);
				}
			}
		}, "code", code, Config.KEY_PSW, newPsw);
	}
}
