package com.ixletro.app.entity;

/**
 * A banner or advert slot of the home and puber pages: the image to show and the link it opens.
 * Parsed by Gson from the banner list (field names are the JSON keys).
 */
public class IndexBannerInfo {

	private String img;
	private String link_url;

	public String getImg() {
		return img;
	}

	public String getLink_url() {
		return link_url;
	}
}
