package com.ixletro.app.entity;

/**
 * One market index row of the quotes page: symbol, name, last value, change and change rate
 * (change carries a leading "-" when down). Parsed by Gson.
 */
public class HQStockIndexInfo {

	private String symbol;
	private String indexname;
	private String nowv;
	private String updown;
	private String updownrate;

	public String getSymbol() {
		return symbol;
	}

	public String getIndexname() {
		return indexname;
	}

	public String getNowv() {
		return nowv;
	}

	public String getUpdown() {
		return updown;
	}

	public String getUpdownrate() {
		return updownrate;
	}
}
