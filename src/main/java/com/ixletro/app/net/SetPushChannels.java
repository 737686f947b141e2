/*
 * Posts the chosen channel's id and name with the app version through ServerAnswer.request, where
 * code 1 is success. The server hint is dropped on failure, so callers learn only whether the
 * switch was accepted.
 */
package com.ixletro.app.net;

/**
 * 切换首选的推送通道，服务器随后通过该通道发一条测试通知。token 由 NetConnection 自动带上。
 */
public class SetPushChannels {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	public SetPushChannels(String channelId, String channelName, String appVersion,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/set_push_channels";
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
		}, "channel_id", channelId, "channel_name", channelName, "app_version", appVersion);
	}
}
