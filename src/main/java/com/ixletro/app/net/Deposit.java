/*
 * Plain holder filled by field name from one deposit record of the server JSON; its setters let
 * code build or change a record as well.
 */
package com.ixletro.app.net;

/**
 * 一条充值记录，字段名即服务器返回的 JSON 键名。
 */
public class Deposit {

	private int total; // 金额(分)
	/**
	 * pay_time and pay_method stay as the server's text and are not parsed.
	 */
	private String pay_time;
	private String pay_method;
	private int pay_status; // 0 失败，1 成功，其它为无效

	/**
	 * A missing total reads as 0.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	/**
	 * A missing pay_status reads as 0, the same as a failed payment.
	 */
	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
}
