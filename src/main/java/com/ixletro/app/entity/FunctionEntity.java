package com.ixletro.app.entity;

/**
 * One entry of the easy-menu (function) list: title, sub title, icon URL and the page it opens.
 * Parsed by Gson. topItem and bottomItem mark the first and last entry of a group for drawing;
 * they are screen state (transient, never in the JSON) and stay false unless a list marks them.
 */
public class FunctionEntity {

	private String title;
	private String sub_title;
	private String icon;
	private String url;
	private transient boolean topItem;
	private transient boolean bottomItem;

	public String getTitle() {
		return title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public boolean isTopItem() {
		return topItem;
	}

	public boolean isBottomItem() {
		return bottomItem;
	}
}
