package com.ixletro.app.entity;

/**
 * One market index of the simulated trading home: name, value, change in points and change in
 * percent (with a leading "-" when down). Parsed by Gson.
 */
public class StockIndex {

	private String name;
	private String index;
	private String change_point;
	private String change;

	public String getName() {
		return name;
	}

	public String getIndex() {
		return index;
	}

	public String getChange_point() {
		return change_point;
	}

	public String getChange() {
		return change;
	}
}
