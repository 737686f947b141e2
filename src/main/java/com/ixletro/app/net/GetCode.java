/*
 * Sends one POST to the given url with the account under the caller's key, the picture-check
 * answer under Config.KEY_IVCODE and its sid. ServerAnswer.request decides the outcome by code 1.
 * Success reports nothing back, and failure passes on the server hint.
 */
package com.ixletro.app.net;

import android.text.TextUtils;

import com.ixletro.app.tools.Config;

/**
 * 获取短信/邮件验证码，先要答对图片验证码。失败时回调服务器的提示(没有提示时为 null)。
 */
public class GetCode {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail(String erro);
	}

	/**
	 * @param url 发送验证码的接口(登录、注册、找回密码各不相同)
	 * @param account 手机号或邮箱
	 * @param checkPic 图片验证码
	 * @param sid 图片验证码的编号
	 * @param accountKey 账号的参数名，"mobile" 或 "email_mobile"
	 */
	public GetCode(String url, String account, String checkPic, String sid, String accountKey,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		ServerAnswer.request(url, HttpMethod.POST, new ServerAnswer.Answer() {
			@Override
			public void onSuccess(String result) {
				if (successCallback != null) {
					successCallback.onSuccess();
				}
			}

			@Override
			public void onFail(String err_info) {
				if (failCallback != null) {
					// ServerAnswer gives null when the hint key is absent; isEmpty also turns an
					// empty hint into null, so callers check for one case only.
					failCallback.onFail(TextUtils.isEmpty(err_info) ? null : err_info);
				}
			}
		}, accountKey, account, Config.KEY_IVCODE, checkPic, "sid", sid);
	}
}
