/*
 * Plain data holder that Gson fills by matching field names to JSON keys. It is the element type
 * of the order lists returned by GetPuberOrders and GetSuberOrders. Getters and setters only read
 * and write fields, with no checks or conversion, and the three time fields keep whatever text the
 * server sent.
 */
package com.ixletro.app.net;

/**
 * 一条订阅订单，字段名即服务器返回的 JSON 键名。
 */
public class Order {

	/**
	 * Gson leaves an int at 0 when its key is missing from the JSON.
	 */
	private int puber_id;
	private String nick;
	private String head_img;
	private String amount; // 订阅天数
	/**
	 * Whole cents, so 1250 means 12.50 in the currency unit.
	 */
	private int total; // 金额(分)
	private String start_time;
	private String end_time;
	private String ctime;
	private String ext_type; // 支付方式

	public int getPuber_id() {
		return puber_id;
	}

	public void setPuber_id(int puber_id) {
		this.puber_id = puber_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getExt_type() {
		return ext_type;
	}

	public void setExt_type(String ext_type) {
		this.ext_type = ext_type;
	}
}
