/*
 * Sends a GET to whatever URL the caller passes, adding no parameters, and reduces the answer to a
 * bare success or failure.
 */
package com.ixletro.app.net;

/**
 * 网页里的点赞：请求网页给出的 like_url。
 */
public class DianZan {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	public DianZan(String url,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = url;
		// No token or key is appended, so the URL must already carry everything the server needs.
		ServerAnswer.request(urlStr, HttpMethod.GET, new ServerAnswer.Answer() {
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
		});
	}
}
