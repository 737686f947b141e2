/*
 * Posts the token and a feed id to collect_feed and reports only whether the call succeeded.
 * Neither the answer body nor the error text reaches the caller.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 收藏一条言论。
 */
public class CollectFeed {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	public CollectFeed(String token, int feedId,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/collect_feed";
		// feedId is sent as decimal text, so 42 goes out as feed_id=42.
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
