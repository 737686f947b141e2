package com.ixletro.app.entity;

import java.io.Serializable;

/**
 * One FM (audio report) of a puber. Parsed by Gson; rides in an Intent under "fmInfo".
 * price is whole points ("0" = free), is_buy is "1" once bought, head_img and voice are paths
 * relative to the FM server root.
 */
public class FMInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String nick;
	private String head_img;
	private String feed;
	private String price;
	private String is_buy;
	private String voice;
	private String voice_len;
	private String ctime;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick() {
		return nick;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getFeed() {
		return feed;
	}

	public String getPrice() {
		return price;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoice_len() {
		return voice_len;
	}

	public String getCtime() {
		return ctime;
	}
}
