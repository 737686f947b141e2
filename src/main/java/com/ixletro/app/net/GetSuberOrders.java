package com.ixletro.app.net;

import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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

		final String urlStr = "http://www.feedservice.example/priapi1/get_suber_orders";
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				List<Order> orders = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					LogUtil.i("ttt", urlStr + " " + result);
					if (jsonObj.getInt(Config.KEY_CODE) == 1) {
						String json = jsonObj.getString(Config.KEY_DATA);
						Type type = new TypeToken<ArrayList<Order>>() {
						}.getType();
						orders = new Gson().fromJson(json, type);
						if (orders == null) {
							orders = new ArrayList<Order>();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (orders != null) {
					if (successCallback != null) {
						successCallback.onSuccess(orders);
					}
				} else if (failCallback != null) {
					failCallback.onFail();
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				if (failCallback != null) {
					failCallback.onFail();
				}
			}
		}, Config.KEY_TOKEN, token, Config.KEY_PAGE, "" + page, Config.KEY_LIMIT, "" + limit);
	}
}
