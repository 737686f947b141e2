package com.ixletro.app.pay;

import android.app.Activity;

import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.Config;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.ToastAlone;

import org.json.JSONObject;

/**
 * WeChat pay for one trade: asks the server for the trade's prepay parameters (get_pay_info), which the WeChat
 * client would then be handed. No WeChat client can be reached from this build, so once the trade is known it
 * takes the path the app takes when WeChat is missing or too old: it tells the user so and nothing is charged.
 */
public class WXPayTool1 {
	private static final String TAG = "WXPayTool1";
	private Activity cxt;
	private String tradeId;

	public WXPayTool1(Activity cxt, String tradeId) {
		this.cxt = cxt;
		this.tradeId = tradeId;
	}

	public void willPayOder() {
		NetConnection.getInstance().requestData(Config.URL_GET_PAYINFO, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") != 1) {
						ToastAlone.show(obj.getString("err_info"));
						return;
					}
					LogUtil.i(TAG, "prepay " + obj.getJSONObject("data").getString("prepayid") + " for trade " + tradeId);
				} catch (Exception e) {
					LogUtil.e(TAG, "pay info: " + e);
					return;
				}
				if (!cxt.isFinishing()) {
					// "您尚未安装微信或版本过低，请您安装最新的微信"
					PromptManager.showDialog(cxt);
				}
			}
		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				ToastAlone.show("网络状态不佳");
			}
		}, "trade_id", tradeId);
	}
}
