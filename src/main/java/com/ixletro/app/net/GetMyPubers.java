/*
 * Requests the caller's pubers page by page with a token on construction and turns the reply into
 * Puber objects: code 1 parses data with Gson for the success callback, any other code goes to the
 * fail callback as text, and malformed JSON or a network failure both report "-1".
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyPubers {

	public interface SuccessCallback {
		void onSuccess(List<Puber> pubers);
	}

	public interface FailCallback {
		void onFail(String code);
	}
	
	/**
	 * The request starts inside the constructor, so building the object is the call; nothing is
	 * kept on the instance for later use.
	 */
	public GetMyPubers(int page,int limit,String token,final SuccessCallback successCallback, final FailCallback failCallback) {
		
		String urlStr= "http://www.feedservice.example/priapi1/get_my_pubers/";
		System.out.println(urlStr);
		NetConnection.getInstance().requestData(
				urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							LogUtil.i("ttt","urlStr:http://www.feedservice.example/priapi1/get_my_pubers/");
							LogUtil.i("ttt",result);

							switch (jsonObj.getInt("code")) {
							case 1:
								if (successCallback != null) {
									List<Puber> pubers = new ArrayList<Puber>();
									String json = jsonObj.getString("data");
									Type type = new TypeToken<ArrayList<Puber>>() {
									}.getType();
									Gson gson = new Gson();
									// Puber field names must match the JSON keys of each data
									// entry, since Gson binds by field name.
									pubers = gson.fromJson(json, type);
									successCallback.onSuccess(pubers);
								}
								break;
							default:
								if (failCallback != null) {
									failCallback.onFail(jsonObj.getInt("code")+"");
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (failCallback != null) {
								failCallback.onFail("-1");
							}
						}
					}
				}, new NetConnection.FailCallback() {

					@Override
					public void onFail() {
						if (failCallback != null) {
							failCallback.onFail("-1");
						}
					}
				}, "page", page+"", "limit", limit+"","token",token);
	}
}
