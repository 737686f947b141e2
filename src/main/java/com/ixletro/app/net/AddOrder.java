/*
 * Posts a subscription order to add_order with the token, puber id, price, day count and total. It
 * reports only success or failure: both the answer body and the server's error text are dropped.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;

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
		// Parameters go as alternating key and value strings, and numbers are sent as decimal
		// text.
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
		}, Config.KEY_TOKEN, token, Config.KEY_PUBER_ID, "" + puber_id, "puber_price", "" + puber_price, "amount", "" + amount, "total", "" + total);
	}
}
