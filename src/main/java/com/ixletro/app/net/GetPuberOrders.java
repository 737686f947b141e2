/*
 * Requests one page of orders placed by subscribers through ServerAnswer.getPage, which sends
 * token, page and limit in a GET. It parses data into Order objects using the anonymous
 * TypeToken's list type. Results are only forwarded, null callbacks are skipped, and a failure
 * carries no detail.
 */
package com.ixletro.app.net;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅了我(发布者)的订单，按页获取。
 */
public class GetPuberOrders {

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
	public GetPuberOrders(String token, int page, int limit,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		ServerAnswer.getPage("http://www.feedservice.example/priapi1/get_puber_orders",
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
