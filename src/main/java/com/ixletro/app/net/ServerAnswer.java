/*
 * Holds the two shared reply readers used by the request classes. request sends any method and
 * checks only the top-level code, handing over the raw text on success so callers can parse data
 * themselves. getPage sends a paged GET and turns data into a typed list with Gson. Both route
 * network failures into the same fail path as bad replies, and neither checks answer for null, so
 * callers must pass one.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各请求类共用的应答处理：按 code 判断成败，再交给各自的回调。
 */
final class ServerAnswer {

	interface Answer {
		/** @param result code 为 1 时服务器返回的原始内容 */
		void onSuccess(String result);

		/** @param err_info 其它 code 时服务器的提示(没有时为 null)；应答不是 JSON 或网络出错时为 null */
		void onFail(String err_info);
	}

	interface ListAnswer<T> {
		/** @param list code 为 1 时 data 里的列表(没有时为空列表) */
		void onSuccess(List<T> list);

		void onFail();
	}

	private ServerAnswer() {
	}

	static void request(String urlStr, HttpMethod method, final Answer answer, String... kvs) {
		NetConnection.getInstance().requestData(urlStr, method, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					switch (jsonObj.getInt(Config.KEY_CODE)) {
					case 1:
						answer.onSuccess(result);
						break;
					default:
						// With a null fallback, optString returns null when err_info is absent;
						// GetCode relies on this.
						answer.onFail(jsonObj.optString(Config.KEY_ERR_INFO, null));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only JSONException is caught, so a reply that is not an object or lacks an
					// integer code becomes onFail(null).
					answer.onFail(null);
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				answer.onFail(null);
			}
		}, kvs);
	}

	/**
	 * 按页获取一个列表(GET，带 token、page、limit)
	 * @param listType 列表的类型，如 new TypeToken&lt;ArrayList&lt;Order&gt;&gt;() {}.getType()
	 */
	static <T> void getPage(final String urlStr, final Type listType, String token, int page, int limit,
			final ListAnswer<T> answer) {
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				List<T> list = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					LogUtil.i("ttt", urlStr + " " + result);
					if (jsonObj.getInt(Config.KEY_CODE) == 1) {
						String json = jsonObj.getString(Config.KEY_DATA);
						// Gson builds whatever list type listType names; the unchecked assignment
						// to List<T> holds only if the caller passes a list type of T.
						list = new Gson().fromJson(json, listType);
						if (list == null) {
							list = new ArrayList<T>();
						}
					}
				} catch (Exception e) {
					// Catching Exception also covers Gson parse errors, so a malformed data array
					// becomes onFail instead of an exception on the main thread.
					e.printStackTrace();
				}
				if (list != null) {
					answer.onSuccess(list);
				} else {
					answer.onFail();
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				answer.onFail();
			}
		}, Config.KEY_TOKEN, token, Config.KEY_PAGE, "" + page, Config.KEY_LIMIT, "" + limit);
	}
}
