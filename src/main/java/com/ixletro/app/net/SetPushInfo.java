package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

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
		send(successCallback, failCallback, Config.KEY_TOKEN, token, "push_channel_id", channelId,
				"channel_name", channelName, "app_version", appVersion);
	}

	/**
	 * 只有百度推送时的上报方式：通道 ID 和百度推送的 user id
	 */
	public SetPushInfo(String token, String channelId, String pushUserId,
			SuccessCallback successCallback, FailCallback failCallback) {
		send(successCallback, failCallback, Config.KEY_TOKEN, token, "push_channel_id", channelId,
				"push_userid", pushUserId);
	}

	private void send(final SuccessCallback successCallback, final FailCallback failCallback,
			String... kvs) {
		NetConnection.getInstance().requestData(Config.URL_PRI_SET_PUSH_INFO, HttpMethod.POST, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					switch (jsonObj.getInt(Config.KEY_CODE)) {
					case 1:
						if (successCallback != null) {
							successCallback.onSuccess();
						}
						break;
					default:
						if (failCallback != null) {
							failCallback.onFail();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (failCallback != null) {
						failCallback.onFail();
					}
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail();
				}
			}
		}, kvs);
	}
}
