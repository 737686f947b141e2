package com.ixletro.app.entity;

/**
 * One comment under an FM. Parsed by Gson from the comment list, or built locally to show a
 * comment just sent. head_img may be relative to the comment server root.
 */
public class FMCommentInfo {

	private String id;
	private String nick;
	private String head_img;
	private String content;
	private String ctime;

	public String getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
