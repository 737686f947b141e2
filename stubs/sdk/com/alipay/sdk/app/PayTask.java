// Stand-in for the Alipay SDK's PayTask, a billing stand-in: pay() never takes money and always answers
// unpaid, "resultStatus={6001};memo={...};result={}" (the payer left the payment). Only test code may set
// answerPaidForTests to true to make it answer paid (resultStatus 9000); the app never touches it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
	/** For tests only: when true, pay() answers that the order was paid. */
	public static volatile boolean answerPaidForTests;

	/** The activity the payment page would show over; there is no page here. */
	public PayTask(Activity activity) {
	}

	/** Pays for an order string and answers the result string; the app calls it off the main thread. */
	public String pay(String orderInfo, boolean showPayLoading) {
		if (TextUtils.isEmpty(orderInfo)) {
			return "resultStatus={4000};memo={订单信息为空};result={}";
		}
		if (answerPaidForTests) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
