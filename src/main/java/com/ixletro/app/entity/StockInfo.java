/*
 * Holds a quote of one stock: last price, previous close, day high and low, change, and five price
 * levels on each side of the order book with the amount at each. Every value stays the text the
 * server sent, so callers parse it themselves and must allow for null when a key is absent. Only
 * getters are given, so nothing changes after parsing.
 */
package com.ixletro.app.entity;

/**
 * Quote of one stock with its five-level order book, for the simulated trading panels. trade is
 * the last price, settlement the previous close. Parsed by Gson.
 */
public class StockInfo {

	/**
	 * Field names are the JSON keys, because Gson maps by name; renaming a field leaves it null
	 * with no error.
	 */
	private String name;
	private String trade;
	private String settlement;
	private String max_price;
	private String min_price;
	private String change;
	/**
	 * Ask side: sellN_price pairs with sellN_amount at the same N, for levels 1 to 5.
	 */
	private String sell1_price;
	private String sell2_price;
	private String sell3_price;
	private String sell4_price;
	private String sell5_price;
	private String sell1_amount;
	private String sell2_amount;
	private String sell3_amount;
	private String sell4_amount;
	private String sell5_amount;
	/**
	 * Bid side, paired the same way: buyN_price goes with buyN_amount.
	 */
	private String buy1_price;
	private String buy2_price;
	private String buy3_price;
	private String buy4_price;
	private String buy5_price;
	private String buy1_amount;
	private String buy2_amount;
	private String buy3_amount;
	private String buy4_amount;
	private String buy5_amount;

	public String getName() {
		return name;
	}

	public String getTrade() {
		return trade;
	}

	public String getSettlement() {
		return settlement;
	}

	public String getMax_price() {
		return max_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public String getChange() {
		return change;
	}

	public String getSell1_price() {
		return sell1_price;
	}

	public String getSell2_price() {
		return sell2_price;
	}

	public String getSell3_price() {
		return sell3_price;
	}

	public String getSell4_price() {
		return sell4_price;
	}

	public String getSell5_price() {
		return sell5_price;
	}

	public String getSell1_amount() {
		return sell1_amount;
	}

	public String getSell2_amount() {
		return sell2_amount;
	}

	public String getSell3_amount() {
		return sell3_amount;
	}

	public String getSell4_amount() {
		return sell4_amount;
	}

	public String getSell5_amount() {
		return sell5_amount;
	}

	public String getBuy1_price() {
		return buy1_price;
	}

	public String getBuy2_price() {
		return buy2_price;
	}

	public String getBuy3_price() {
		return buy3_price;
	}

	public String getBuy4_price() {
		return buy4_price;
	}

	public String getBuy5_price() {
		return buy5_price;
	}

	public String getBuy1_amount() {
		return buy1_amount;
	}

	public String getBuy2_amount() {
		return buy2_amount;
	}

	public String getBuy3_amount() {
		return buy3_amount;
	}

	public String getBuy4_amount() {
		return buy4_amount;
	}

	public String getBuy5_amount() {
		return buy5_amount;
	}
}
