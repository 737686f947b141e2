package com.ixletro.app.entity;

import java.io.Serializable;

/**
 * One holding or open order of the simulated trading account (the same shape serves both
 * lists). Numbers are kept as the server sends them; ctime is "yyyy-MM-dd HH:mm:ss". Parsed by
 * Gson; rides in an Intent under "stockHoldEntrustInfo".
 */
public class StockHoldEntrustInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String num;
	private String can_sell_num;
	private String avg_price;
	private String current_price;
	private String current_total;
	private String yesterday_price;
	private String yingkui;
	private String yingkui_bili;
	private String price;
	private String total;
	private String ctime;
	private String order_id;
	private String buy_sell;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getCan_sell_num() {
		return can_sell_num;
	}

	public String getAvg_price() {
		return avg_price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getCurrent_total() {
		return current_total;
	}

	public String getYesterday_price() {
		return yesterday_price;
	}

	public String getYingkui() {
		return yingkui;
	}

	public String getYingkui_bili() {
		return yingkui_bili;
	}

	public String getPrice() {
		return price;
	}

	public String getTotal() {
		return total;
	}

	public String getCtime() {
		return ctime;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getBuy_sell() {
		return buy_sell;
	}
}
