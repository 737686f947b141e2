/*
 * Submits an account and verification code either to an endpoint the caller names or to the fixed
 * check_code endpoint. Both constructors go through check, which hands the raw answer body to the
 * success callback.
 */
package com.ixletro.app.net;

import android.text.TextUtils;

import com.ixletro.app.tools.Config;

/**
 * 校验验证码。成功时回调服务器返回的原始内容(验证码登录时里面有 token 和 utype)，
 * 失败时回调服务器的提示(没有提示时为 null)。
 */
public class CheckCode {

	public interface SuccessCallback {
		void onSuccess(String result);
	}

	public interface FailCallback {
		void onFail(String erro);
	}

	/**
	 * 向指定接口提交账号和验证码(如验证码登录)
	 * @param account 手机号或邮箱，以 mobile 和 email_mobile 两个参数名发送
	 */
	public CheckCode(String url, String account, String code,
			SuccessCallback successCallback, FailCallback failCallback) {
		// The varargs list is key, value, key, value, so each pair must stay together in this
		// order.
		check(url, successCallback, failCallback, "mobile", account,
				Config.KEY_EMAIL_MOBILE, account, "code", code);
	}

	/**
	 * 注册、找回密码时先校验验证码，之后同一个验证码还要随注册或重置密码再提交一次
	 */
	public CheckCode(String email_mobile, String code,
			SuccessCallback successCallback, FailCallback failCallback) {
		check("http://www.feedservice.example/pubapi1/check_code", successCallback, failCallback,
				Config.KEY_EMAIL_MOBILE, email_mobile, "code", code);
	}

	private void check(String urlStr, final SuccessCallback successCallback,
			final FailCallback failCallback, String... kvs) {
		// kvs is forwarded as it is, so its length must be even.
		ServerAnswer.request(urlStr, HttpMethod.POST, new ServerAnswer.Answer() {
			@Override
			public void onSuccess(String result) {
				if (successCallback != null) {
					successCallback.onSuccess(result);
				}
			}

			@Override
			public void onFail(String err_info) {
				if (failCallback != null) {
					// An error text that is null or empty reaches the callback as null. A caller
					// therefore tests for null alone and shows its own message.
					failCallback.onFail(TextUtils.isEmpty(err_info) ? null : err_info);
				}
			}
		}, kvs);
	}
}
