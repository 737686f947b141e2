/*
 * Holds the logged-in user's profile as private fields, each with a plain getter and setter.
 * Nothing is checked or derived, so whatever a setter receives, including null strings and
 * negative amounts, is stored as is. The object is serializable, so the whole set of fields, the
 * chat password included, goes into the cached copy.
 */
package com.ixletro.app.net;

import java.io.Serializable;

/**
 * 当前登录用户的资料(my_info 接口)，以 "myselfInfo" 缓存在本地。金额以分为单位。
 */
public class User implements Serializable {

	/**
	 * Fixed at 1 so that a cached copy can still be read after the class is rebuilt; changing it
	 * makes copies saved under the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String email;
	private String mobile;
	private String head_img;
	private int utype; // 0 阅读者，1 发布者
	private int puber_rank;
	private int puber_price;
	private int feeds_num;
	private String nick;
	private String true_name;
	private String intro;
	private String ctime;
	private int suber_balance; // 余额(分)
	private int puber_balance; // 发布者收入(分)
	private int status; // 0 时发布者资料还没有完善
	private String chat_psw; // 聊天账号的密码

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public int getUtype() {
		return utype;
	}

	/**
	 * No range check is made, so values other than 0 and 1 are stored too.
	 */
	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getPuber_rank() {
		return puber_rank;
	}

	public void setPuber_rank(int puber_rank) {
		this.puber_rank = puber_rank;
	}

	public int getPuber_price() {
		return puber_price;
	}

	public void setPuber_price(int puber_price) {
		this.puber_price = puber_price;
	}

	public int getFeeds_num() {
		return feeds_num;
	}

	public void setFeeds_num(int feeds_num) {
		this.feeds_num = feeds_num;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	/**
	 * The value is in cents, so 1250 stands for 12.50 in whole units after dividing by 100.
	 */
	public int getSuber_balance() {
		return suber_balance;
	}

	public void setSuber_balance(int suber_balance) {
		this.suber_balance = suber_balance;
	}

	public int getPuber_balance() {
		return puber_balance;
	}

	public void setPuber_balance(int puber_balance) {
		this.puber_balance = puber_balance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getChat_psw() {
		return chat_psw;
	}

	/**
	 * The field is not transient, so the password is written into the serialized copy along with
	 * every other field.
	 */
	public void setChat_psw(String chat_psw) {
		this.chat_psw = chat_psw;
	}

	@Override
	public String toString() {
		// Every field is listed except chat_psw, so logging a User does not print the chat
		// password.
		return "User [id=" + id + ", email=" + email + ", mobile=" + mobile + ", head_img=" + head_img + ", utype=" + utype + ", puber_rank=" + puber_rank + ", puber_price=" + puber_price + ", feeds_num=" + feeds_num + ", nick=" + nick + ", true_name=" + true_name + ", intro=" + intro + ", ctime=" + ctime + ", suber_balance=" + suber_balance + ", puber_balance=" + puber_balance + ", status=" + status + "]";
	}
}
