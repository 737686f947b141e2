package com.ixletro.app.entity;

/**
 * One "classic" (jindian) article. highlight is 1 for an article shown in the highlight colour;
 * images holds its picture paths (absolute, or relative to the news site root) and is never null.
 * Parsed by Gson; id is the paging cursor.
 */
public class NewsJinDianInfo {

	private String id;
	private String title;
	private String create_time;
	private String origin_source;
	private String pv;
	private String url;
	private int highlight;
	private String[] images = new String[0];

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getOrigin_source() {
		return origin_source;
	}

	public String getPv() {
		return pv;
	}

	public String getUrl() {
		return url;
	}

	public int getHighlight() {
		return highlight;
	}

	public String[] getImages() {
		if (images == null) {
			images = new String[0];
		}
		return images;
	}
}
