/*
 * Posts the account, the verification code and the new password to forget_password_reset. Success
 * carries nothing, and failure passes the server's text on as it is given.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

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
		// Either callback may be null. err_info is passed on without the null mapping that
		// CheckCode applies.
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
		}, Config.KEY_EMAIL_MOBILE, email_mobile, "code", code, Config.KEY_PSW, psw);
	}
}
