package com.ixletro.app.entity;

/**
 * A banner advert: the image to show and the page it opens. Parsed by Gson from the banner list.
 */
public class BannerInfo {

	private String img;
	private String link_url;

	public String getImg() {
		return img;
	}

	public String getLink_url() {
		return link_url;
	}
}
