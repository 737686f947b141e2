package com.ixletro.app.entity;

/**
 * One headline news item. comment_num is a whole number kept as text; the list bumps it after
 * a comment is sent. Parsed by Gson; id is the paging cursor.
 */
public class NewsYaoWenInfo {

	private String id;
	private String title;
	private String brief;
	private String create_time;
	private String pv;
	private String thumb_link;
	private String url;
	private String comment_num;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPv() {
		return pv;
	}

	public String getThumb_link() {
		return thumb_link;
	}

	public String getUrl() {
		return url;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
}
