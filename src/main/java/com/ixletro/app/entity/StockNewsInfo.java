package com.ixletro.app.entity;

/**
 * One news item, notice or research report of a stock (stock detail page). id is a number: it
 * is the paging cursor and opens gp/news_view?id=. Parsed by Gson.
 */
public class StockNewsInfo {

	private int id;
	private String title;
	private String ctime;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}
}
