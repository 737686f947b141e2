/*
 * Posts the token and a new nickname to change_nick. Success calls back with nothing, and failure
 * passes on the server's error text.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 修改昵称。失败时回调服务器的提示。
 */
public class ChangeNick {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail(String error_info);
	}

	public ChangeNick(String token, String nick,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/change_nick";
		// Either callback may be null, and that outcome is then ignored.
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
		}, Config.KEY_TOKEN, token, Config.KEY_NICK, nick);
	}
}
