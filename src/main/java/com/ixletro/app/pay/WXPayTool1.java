package com.ixletro.app.pay;

import android.app.Activity;

import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;

/**
 * WeChat pay for one trade. No WeChat client can be reached from this build, so paying takes the
 * path the app takes when WeChat is missing or too old: it tells the user so and nothing is charged.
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
		LogUtil.i(TAG, "weixin pay unavailable, trade " + tradeId);
		// "您尚未安装微信或版本过低，请您安装最新的微信"
		PromptManager.showDialog(cxt);
	}
}
