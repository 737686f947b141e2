/*
 * Posts a new feed with its token, text, secret and image list as soon as it is constructed and
 * reports the outcome only through toasts: code 1 shows success, bad JSON or a network failure
 * shows failure, any other code shows nothing.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.ToastAlone;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPics {

	/**
	 * Only token, feed and secret are read from params; other entries are ignored.
	 */
	public UploadPics(Map<String, String> params, final String imglist) { 
		LogUtil.i("UploadUtil", "imglist:" + imglist);
		
		NetConnection.getInstance().requestData(
				"http://www.feedservice.example/priapi1/publish/", HttpMethod.POST, new NetConnection.SuccessCallback() {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
						
							LogUtil.i("xxxx", result+"    imglist:"+imglist);
							int code = jsonObject.getInt("code");
							if (code==1) {
								ToastAlone.show("上传成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastAlone.show("上传失败");
						}
					}
		}, new NetConnection.FailCallback() {

			@Override
			public void onFail() {
				ToastAlone.show("上传失败");
				
			}
		}, "token", params.get("token"),"feed",params.get("feed"),"secret",params.get("secret"),"imglist",imglist);
		}
}
