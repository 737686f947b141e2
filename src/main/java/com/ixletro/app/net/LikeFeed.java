/*
 * Posts a like for one feed id with the user's token through ServerAnswer.request, where code 1
 * counts as success. The server hint is dropped on failure, so callers learn only that the like
 * did not go through.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 给一条言论点赞。
 */
public class LikeFeed {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	public LikeFeed(String token, int feedId,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/like_feed";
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
		}, Config.KEY_TOKEN, token, "feed_id", "" + feedId);
	}
}
