/*
 * Posts a text-only feed with its visibility level through ServerAnswer.request, where code 1 is
 * success. The server hint is dropped on failure. The url ends in a slash, which NetConnection
 * keeps because it trims only trailing ? and &.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 发布一条只有文字的言论。
 */
public class SendFeed {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param secret 0 公开，1 仅订阅者可见，2 仅自己可见
	 */
	public SendFeed(String token, String feed, int secret,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/publish/";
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
					failCallback.onFail();
				}
			}
		}, Config.KEY_TOKEN, token, "feed", feed, "secret", "" + secret);
	}
}
