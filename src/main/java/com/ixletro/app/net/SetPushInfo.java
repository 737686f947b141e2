/*
 * Reports push registration data to Config.URL_PRI_SET_PUSH_INFO. Its two constructors differ only
 * in which keys they send. Both go through send, which posts via ServerAnswer.request and reduces
 * the outcome to a bare success or failure.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

/**
 * 向用户接口上报某个推送通道在本机的 ID，服务器据此给用户推送。
 */
public class SetPushInfo {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param channelId 推送通道给本机的 ID，还没有拿到时为 null
	 * @param channelName baidu、getui 或 xiaomi
	 * @param appVersion 本机的版本号
	 */
	public SetPushInfo(String token, String channelId, String channelName, String appVersion,
			SuccessCallback successCallback, FailCallback failCallback) {
		// A null channelId is skipped by NetConnection.buildParams, so a device that has no id yet
		// still reports its channel name and version.
		send(successCallback, failCallback, Config.KEY_TOKEN, token, "push_channel_id", channelId,
				"channel_name", channelName, "app_version", appVersion);
	}

	/**
	 * 只有百度推送时的上报方式：通道 ID 和百度推送的 user id
	 */
	public SetPushInfo(String token, String channelId, String pushUserId,
			SuccessCallback successCallback, FailCallback failCallback) {
		// Sends push_userid instead of channel_name and app_version; the two constructors are told
		// apart only by their parameter counts.
		send(successCallback, failCallback, Config.KEY_TOKEN, token, "push_channel_id", channelId,
				"push_userid", pushUserId);
	}

	private void send(final SuccessCallback successCallback, final FailCallback failCallback,
			String... kvs) {
		ServerAnswer.request(Config.URL_PRI_SET_PUSH_INFO, HttpMethod.POST, new ServerAnswer.Answer() {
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
		}, kvs);
	}
}
