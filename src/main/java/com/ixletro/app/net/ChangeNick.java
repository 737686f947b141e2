package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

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
		NetConnection.getInstance().requestData(urlStr, HttpMethod.POST, new NetConnection.SuccessCallback() {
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
							failCallback.onFail(jsonObj.optString(Config.KEY_ERR_INFO, null));
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (failCallback != null) {
						failCallback.onFail(null);
					}
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail(null);
				}
			}
		}, Config.KEY_TOKEN, token, Config.KEY_NICK, nick);
	}
}
