/*
 * Requests one page of deposit records through ServerAnswer.getPage, which sends token, page and
 * limit in a GET. It parses data into Deposit objects using the anonymous TypeToken's list type.
 * Results are only forwarded, null callbacks are skipped, and a failure carries no detail.
 */
package com.ixletro.app.net;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的充值记录，按页获取。
 */
public class GetMyDeposit {

	public interface SuccessCallback {
		void onSuccess(List<Deposit> deposits);
	}

	public interface FailCallback {
		void onFail();
	}

	/**
	 * @param page 第几页，从 1 开始
	 * @param limit 每页的条数
	 */
	public GetMyDeposit(String token, int page, int limit,
			final SuccessCallback successCallback, final FailCallback failCallback) {

		ServerAnswer.getPage("http://www.feedservice.example/priapi1/get_my_deposit",
				new TypeToken<ArrayList<Deposit>>() {
				}.getType(), token, page, limit, new ServerAnswer.ListAnswer<Deposit>() {
			@Override
			public void onSuccess(List<Deposit> deposits) {
				if (successCallback != null) {
					successCallback.onSuccess(deposits);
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
