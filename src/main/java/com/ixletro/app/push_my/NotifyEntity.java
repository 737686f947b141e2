package com.ixletro.app.push_my;

/**
 * One push message, as every push channel delivers it (JSON parsed by Gson): title and text of
 * the notification, scheme (an in-app link such as weicaixun://feed/?id=.. or a web URL) and
 * msg_id, a whole number that also serves as the notification id.
 */
public class NotifyEntity {

	private String title;
	private String txt;
	private String scheme;
	private String msg_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTxt() {
		return txt;
	}

	public String getScheme() {
		return scheme;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	@Override
	public String toString() {
		return "NotifyEntity{title=" + title + ", txt=" + txt + ", scheme=" + scheme + ", msg_id=" + msg_id + "}";
	}
}
