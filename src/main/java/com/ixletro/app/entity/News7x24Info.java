package com.ixletro.app.entity;

/**
 * One 7x24 news flash. is_focus is "1" for a highlighted flash. Parsed by Gson; id is the
 * paging cursor.
 */
public class News7x24Info {

	private String id;
	private String ctime;
	private String content;
	private String pv;
	private String is_focus;

	public String getId() {
		return id;
	}

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getPv() {
		return pv;
	}

	public String getIs_focus() {
		return is_focus;
	}
}
