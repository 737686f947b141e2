/*
 * Requests one page of the user's own subscription orders through ServerAnswer.getPage, which
 * sends token, page and limit in a GET. It parses data into Order objects using the anonymous
 * TypeToken's list type. Results are only forwarded, null callbacks are skipped, and a failure
 * carries no detail.
 */
package com.ixletro.app.net;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我(订阅者)的订阅记录，按页获取。
 */
public class GetSuberOrders {

	public interface SuccessCallback {
		void onSuccess(List<Order> orders);
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param page 第几页，从 1 开始
	 * @param limit 每页的条数
	 */
	public GetSuberOrders(String token, int page, int limit,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		ServerAnswer.getPage("http://www.feedservice.example/priapi1/get_suber_orders",
				new TypeToken<ArrayList<Order>>() {
				}.getType(), token, page, limit, new ServerAnswer.ListAnswer<Order>() {
			@Override
			public void onSuccess(List<Order> orders) {
				if (successCallback != null) {
					successCallback.onSuccess(orders);
				}
			}

			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail();
				}
			}
		});
	}
}
