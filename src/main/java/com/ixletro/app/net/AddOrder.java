package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用余额订阅一位发布者：从余额中扣除 total 并生成订单。
 */
public class AddOrder {

	public interface SuccessCallback {
		void onSuccess();
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param amount 订阅天数
	 * @param total 总价(分)
	 */
	public AddOrder(String token, int puber_id, int puber_price, int amount, int total,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/add_order";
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
		}, Config.KEY_TOKEN, token, Config.KEY_PUBER_ID, "" + puber_id, "puber_price", "" + puber_price, "amount", "" + amount, "total", "" + total);
	}
}
