/*
 * Sends a delivery receipt for one push message as a POST as soon as the object is constructed.
 * The object keeps no state, and the outcome is only logged, so a failed receipt is not retried.
 */
package com.ixletro.app.push_another;

import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;

/**
 * 收到推送消息后回执给服务器：哪条消息(msg_id)经哪个通道(channel_name、channel_id)到达了本机。
 * token 由 NetConnection 自动带上。
 */
public class SetFeedBack {

	private static final String TAG = "SetFeedBack";

	public SetFeedBack(final String msg_id, String channel_name, String channel_id) {
		NetConnection.getInstance().requestData("http://www.feedservice.example/priapi1/push_feedback",
				HttpMethod.POST, new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						// msg_id is declared final because both callbacks read it after the
						// constructor has returned.
						LogUtil.i(TAG, "msg_id:" + msg_id + " " + result);
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						LogUtil.e(TAG, "msg_id:" + msg_id + " 回执失败");
					}
				}, "msg_id", msg_id, "channel_name", channel_name, "channel_id", channel_id);
	}
}
