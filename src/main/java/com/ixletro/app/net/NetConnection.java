/*
 * Wraps one shared OkHttp client that sends form-style requests and hands results back on the main
 * thread. buildParams merges the caller's pairs with the common parameters. buildRequest then
 * builds a GET query or a POST form stamped with the current tag, and enqueue runs the call.
 * postSuccess and postFail post to the main looper and drop the callback once the call is
 * cancelled through cancelTag. The MyCallback overload layers code and data parsing on top of the
 * raw-string path.
 */
package com.ixletro.app.net;

import android.os.Handler;
import android.os.Looper;

import com.ixletro.app.tools.LogUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 访问网络的公用类。请求在 OkHttp 的工作线程上执行，回调在主线程上执行。
 * 参数以 k1,v1,k2,v2... 的形式传入：GET 放在地址的查询串里，POST 以表单提交；值为 null 的参数不发送。
 * 每个请求都带上 NetParamsTool 的公用参数(token、myclient、myversion)，同名的显式参数优先。
 */
public class NetConnection {

	private static final String TAG = "NetConnection";

	private static NetConnection instance = null;

	/**
	 * One client serves every request, so its dispatcher sees every call and cancelTag can scan
	 * them all; it waits 15 seconds to connect and 20 seconds to read or write.
	 */
	private final OkHttpClient client;
	private final Handler mainHandler;
	/** 当前界面的标记，之后发出的请求都带上它，cancelTag 按它取消 */
	private Object curTag = null;

	public interface SuccessCallback {
		/** @param result 服务器返回的原始内容 */
		void onSuccess(String result);
	}

	public interface FailCallback {
		/** 网络错误或 HTTP 错误 */
		void onFail();
	}

	public interface MyCallback {
		/** @param data code 为 1 时是 data 字段的内容，其它情况为 null */
		void onMyCallback(String data);
	}

	private NetConnection() {
		client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.build();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The outer check skips the class lock once the instance exists. The inner check stops two
	 * threads that both saw null from building two clients.
	 */
	public static NetConnection getInstance() {
		if (instance == null) {
			synchronized (NetConnection.class) {
				if (instance == null) {
					instance = new NetConnection();
				}
			}
		}
		return instance;
	}

	/** 之后发出的请求都记上这个标记 */
	public synchronized void setTag(Object tag) {
		curTag = tag;
	}

	/** 取消带这个标记、还没有结束的请求，它们的回调不再执行 */
	public void cancelTag(Object tag) {
		// Returns early, so a null tag cancels nothing and leaves curTag unchanged.
		if (tag == null) {
			return;
		}
		synchronized (this) {
			// Compared by identity, so curTag is cleared only if the screen being torn down is
			// still the current one; a newer screen's tag set meanwhile survives.
			if (curTag == tag) {
				curTag = null;
			}
		}
		// Both queued and running calls are scanned, because a call not yet started and one
		// already in flight both need cancel. The later isCanceled checks then drop their
		// callbacks.
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag == call.request().tag()) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag == call.request().tag()) {
				call.cancel();
			}
		}
	}

	/**
	 * 发出请求，成功时把原始内容交给 successCallback，失败时调用 failCallback
	 */
	public void requestData(String url, HttpMethod method,
			final SuccessCallback successCallback,
			final FailCallback failCallback, String... kvs) {
		Request request;
		try {
			// URL parsing can throw, for example HttpUrl.get on text that is not an http or https
			// address. This is reported as a failure with no call, which is why postFail accepts a
			// null call.
			request = buildRequest(url, method, kvs);
		} catch (Exception e) {
			LogUtil.e(TAG, "bad request " + url + " : " + e);
			postFail(null, failCallback);
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG, address(call) + " : " + e);
				postFail(call, failCallback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				String body = null;
				try {
					// A non-2xx status, a missing body and an IOException while reading all leave
					// body null, so all three end in postFail.
					if (response.isSuccessful() && response.body() != null) {
						body = response.body().string();
					} else {
						LogUtil.e(TAG, address(call) + " : HTTP " + response.code());
					}
				} catch (IOException e) {
					LogUtil.e(TAG, address(call) + " : " + e);
				} finally {
					// Closed in finally so the connection is released even when the body was never
					// read.
					response.close();
				}
				if (body == null) {
					postFail(call, failCallback);
				} else {
					postSuccess(call, body, successCallback);
				}
			}
		});
	}

	/**
	 * 只要数据的请求：code 为 1 时回调 data 字段(JSON 文本)，出错或其它 code 时回调 null
	 */
	public void requestData(String url, HttpMethod method,
			final MyCallback myCallback, String... kvs) {
		requestData(url, method, new SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				// data stays null for a non-1 code, a missing or JSON-null data field, or a reply
				// that is not JSON. MyCallback gets the same null in these cases as on a network
				// failure.
				String data = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getInt("code") == 1) {
						Object obj = jsonObj.opt("data");
						if (obj != null && obj != JSONObject.NULL) {
							// For a JSONObject or JSONArray this gives JSON text; for a plain
							// string value it gives the string itself, without quotes.
							data = obj.toString();
						}
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "not an answer: " + result);
				}
				if (myCallback != null) {
					myCallback.onMyCallback(data);
				}
			}
		}, new FailCallback() {
			@Override
			public void onFail() {
				if (myCallback != null) {
					myCallback.onMyCallback(null);
				}
			}
		}, kvs);
	}

	/**
	 * 公用参数在前(地址里已带同名参数的不加)，显式参数覆盖同名的参数，值为 null 的都不发送
	 */
	static Map<String, String> buildParams(HttpUrl url, String... kvs) {
		// Keeps insertion order: common parameters first, then explicit ones. A put on an existing
		// key replaces the value but keeps the key's first position.
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			Map<?, ?> common = NetParamsTool.getNetParams();
			for (Map.Entry<?, ?> e : common.entrySet()) {
				// A common key already in the URL query is skipped, so the request does not carry
				// it twice.
				if (e.getKey() != null && e.getValue() != null
						&& url.queryParameter(e.getKey().toString()) == null) {
					params.put(e.getKey().toString(), e.getValue().toString());
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "common params: " + e);
		}
		if (kvs != null) {
			// i + 1 < kvs.length drops a trailing key that has no value; with five entries the
			// pairs are 0-1 and 2-3, and entry 4 is ignored.
			for (int i = 0; i + 1 < kvs.length; i += 2) {
				if (kvs[i] != null && kvs[i + 1] != null) {
					params.put(kvs[i], kvs[i + 1]);
				}
			}
		}
		return params;
	}

	private Request buildRequest(String url, HttpMethod method, String... kvs) {
		// 去掉地址末尾多余的 ? 和 &
		String base = url.trim();
		while (base.endsWith("?") || base.endsWith("&")) {
			base = base.substring(0, base.length() - 1);
		}
		HttpUrl httpUrl = HttpUrl.get(base);
		Map<String, String> params = buildParams(httpUrl, kvs);
		Request.Builder builder = new Request.Builder();
		// curTag is read under the same lock that setTag and cancelTag use, so the request takes
		// the tag most recently set before this point.
		synchronized (this) {
			builder.tag(curTag);
		}
		if (method == HttpMethod.POST) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
			builder.url(httpUrl).post(form.build());
		} else {
			HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// setQueryParameter replaces a value of the same name already written into the
				// address, so an explicit parameter wins over it.
				urlBuilder.setQueryParameter(e.getKey(), e.getValue());
			}
			builder.url(urlBuilder.build()).get();
		}
		LogUtil.i(TAG, method + " " + base);
		return builder.build();
	}

	private void postSuccess(final Call call, final String body,
			final SuccessCallback successCallback) {
		// Checked both here and inside the runnable, because cancelTag can run after OkHttp's
		// thread finishes but before the main thread handles the message.
		if (call.isCanceled()) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled() && successCallback != null) {
					successCallback.onSuccess(body);
				}
			}
		});
	}

	/** 日志里的请求地址：不带参数，GET 的参数里有 token */
	private static HttpUrl address(Call call) {
		return call.request().url().newBuilder().query(null).build();
	}

	private void postFail(final Call call, final FailCallback failCallback) {
		if (call != null && call.isCanceled()) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if ((call == null || !call.isCanceled()) && failCallback != null) {
					failCallback.onFail();
				}
			}
		});
	}
}
