/*
 * Fires a GET request when an instance is built, parses the reply as a JSON array of FansGroupInfo
 * with Gson and hands it to the subclass's onSucc; there is no failure path, so a null reply
 * produces no call at all.
 */
package com.ixletro.app.net;

import com.ixletro.app.entity.FansGroupInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class GetFansInfo {

	public GetFansInfo() {

		NetConnection.getInstance().requestData(
				"http://www.feedservice.example/priapi1/get_puber_contacters",
				HttpMethod.GET, new NetConnection.MyCallback() {
					@Override
					public void onMyCallback(String result) {
						if (result != null) {
							ArrayList<FansGroupInfo> fansInfos = new ArrayList<FansGroupInfo>();
							Gson gson = new Gson(); // 创建gson对象
							Type listType = new TypeToken<ArrayList<FansGroupInfo>>() {
							}.getType();
							fansInfos = gson.fromJson(result, listType);
							onSucc(fansInfos);
						}

					}

				});
	}

	public abstract void onSucc(ArrayList<FansGroupInfo> fansInfos);
}
