package com.ixletro.app.sort;

/**
 * One row of the A-Z publisher list: avatar URL, name, intro, the publisher's id and the letter
 * (A-Z or "#") the row is filed under.
 */
public class SortModel {

	private String imgSrc;
	private String name;
	private String intro;
	private int puberId;
	private String sortLetters;

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getPuberId() {
		return puberId;
	}

	public void setPuberId(int puberId) {
		this.puberId = puberId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
