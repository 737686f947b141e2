package com.ixletro.app.entity;

import java.util.ArrayList;

/**
 * One group of fans: its name and the fans in it. Parsed by Gson from the contacts list; a group
 * sent without members reads as an empty list.
 */
public class FansGroupInfo {

	private String name;
	private ArrayList<FansInfo> data = new ArrayList<FansInfo>();

	public String getName() {
		return name;
	}

	public ArrayList<FansInfo> getData() {
		if (data == null) {
			data = new ArrayList<FansInfo>();
		}
		return data;
	}
}
