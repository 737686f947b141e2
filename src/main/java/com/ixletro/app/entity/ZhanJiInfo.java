/*
 * Stores one published notice about a stock: its times, text, type, publisher, stock identifiers,
 * feed type, price at notice and rise, all as Strings behind getters and setters. Nothing is
 * parsed or computed; each field starts null and holds only what its setter received.
 */
package com.ixletro.app.entity;

public class ZhanJiInfo {
	
	/**
	 * 增加时间
	 */
	private String add_time;
	/**
	 * 发布通知时间
	 */
	private String notice_time;
	/**
	 * 内容
	 */
	private String text;
	/**
	 * 类型
	 */
	private String notice_type;
	/**
	 * 发布者id
	 */
	private String puber_id;
	/**
	 * 发布者昵称
	 */
	private String puber_nick;
	/**
	 * 股票code
	 */
	private String stock_code;
	/**
	 * 股票代码
	 */
	private String stock_symbol;
	/**
	 * 股票名称
	 */
	private String stock_name;
	/**
	 * feed类型
	 */
	private String feed_type;
	/**
	 * 荐股通知的现价价格
	 */
	private String notice_price;
	/**
	 * 涨幅--（实时当前价格-荐股通知的原价）/荐股通知的现价=涨幅
	 */
	private String zhangfu;
	/**
	 * notice_price and zhangfu are independent text fields; changing the price never refreshes
	 * zhangfu, so a caller that changes one has to recompute and set the other.
	 */
	public String getNotice_price() {
		return notice_price;
	}
	public void setNotice_price(String notice_price) {
		this.notice_price = notice_price;
	}
	public String getZhangfu() {
		return zhangfu;
	}
	public void setZhangfu(String zhangfu) {
		this.zhangfu = zhangfu;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getNotice_time() {
		return notice_time;
	}
	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getNotice_type() {
		return notice_type;
	}
	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}
	public String getPuber_id() {
		return puber_id;
	}
	public void setPuber_id(String puber_id) {
		this.puber_id = puber_id;
	}
	public String getPuber_nick() {
		return puber_nick;
	}
	public void setPuber_nick(String puber_nick) {
		this.puber_nick = puber_nick;
	}
	public String getStock_code() {
		return stock_code;
	}
	public void setStock_code(String stock_code) {
		this.stock_code = stock_code;
	}
	/**
	 * stock_code and stock_symbol are separate fields that nothing here keeps consistent with each
	 * other or with stock_name.
	 */
	public String getStock_symbol() {
		return stock_symbol;
	}
	public void setStock_symbol(String stock_symbol) {
		this.stock_symbol = stock_symbol;
	}
	public String getStock_name() {
		return stock_name;
	}
	public void setStock_name(String stock_name) {
		this.stock_name = stock_name;
	}
	public String getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	
}
