package com.ixletro.app.entity;

/**
 * One order or fill of the simulated trading account. buy_sell is "buy" or "sell";
 * order_status is the order state the server reports. Parsed by Gson.
 */
public class HistoryOrder {

	private String name;
	private String code;
	private String ctime;
	private String price;
	private String num;
	private String total;
	private String fee;
	private String buy_sell;
	private String order_status;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getCtime() {
		return ctime;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getTotal() {
		return total;
	}

	public String getFee() {
		return fee;
	}

	public String getBuy_sell() {
		return buy_sell;
	}

	public String getOrder_status() {
		return order_status;
	}
}
