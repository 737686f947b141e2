/*
 * Fetches the signed-in user's profile with a token on construction and copies each field of the
 * data object by hand into a User. Code 1 yields the User through the success callback, code -2
 * reports "-2", other codes and a network failure report null, and a JSON error reports the
 * exception text.
 */
package com.ixletro.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyinfo {

	public interface SuccessCallback {
		void onSuccess(User user);
	}

	public interface FailCallback {
		void onFail(String code);
	}

	public GetMyinfo(String token, final SuccessCallback successCallback,
			final FailCallback failCallback) {

		String urlStr = "http://www.feedservice.example/priapi1/my_info/";
		System.out.println(urlStr);
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							switch (jsonObj.getInt("code")) {

							// -2 is the only server code passed on as is; every other code except
							// 1 collapses to null, so callers can tell it apart from a generic
							// failure.
							case -2:
								if (failCallback != null) {
									failCallback.onFail("-2");
								}
								break;
							case 1:
								JSONObject dataObject = null;
								if (successCallback != null) {
									// Every key read below is required: getInt and getString throw
									// if a key is missing, which abandons the whole User and
									// reaches the catch below instead of the success callback.
									dataObject = jsonObj.getJSONObject("data");
									User user = new User();
									user.setId(dataObject.getInt("id"));
									user.setEmail(dataObject.getString("email"));
									user.setMobile(dataObject
											.getString("mobile"));
									user.setHead_img(dataObject
											.getString("head_img"));
									user.setUtype(dataObject.getInt("utype"));
									user.setPuber_rank(dataObject.getInt("puber_rank"));
									user.setPuber_price(dataObject.getInt("puber_price"));
									user.setFeeds_num(dataObject.getInt("feeds_num"));
									user.setNick(dataObject.getString("nick"));
									user.setTrue_name(dataObject.getString("true_name"));
									user.setIntro(dataObject.getString("intro"));
									user.setCtime(dataObject.getString("ctime"));
									user.setSuber_balance(dataObject.getInt("suber_balance"));
									user.setPuber_balance(dataObject.getInt("puber_balance"));
									user.setStatus(dataObject.getInt("status"));
									user.setChat_psw(dataObject.getString("chat_psw"));

									successCallback.onSuccess(user);
								}
								break;
							default:
								if (failCallback != null) {
									failCallback.onFail(null);
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (failCallback != null) {
								failCallback.onFail(e.toString());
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
				}, "token", token);
	}
}
