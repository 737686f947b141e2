/*
 * Carries one account snapshot as seventeen String fields, with a getter and setter for each and a
 * toString that prints them all. No field is parsed or computed here; money amounts, rates, rank
 * and times are stored as the text supplied and start as null. Callers that compare or sum values
 * must convert them first.
 */
package com.ixletro.app.entity;

/**
 * 个人交易模拟账户信息
 */
public class UserStockInfo {

	/**
	 * auto_id is only stored and returned; nothing in this class ties it to user_id or checks that
	 * either is set.
	 */
	private String auto_id;
	private String user_id;  //用户id
	/**
	 * The class does not check that can_use_cny plus frozen_cny equals cny, so any such balance
	 * rule has to be kept by the code that fills the object.
	 */
	private String cny;  // 账户余额
	private String can_use_cny;  // 可用余额
	private String frozen_cny;  // 冻结余额
	private String cangwei;  // 用户仓位
	private String guzhi;  //用户资产总估值
	private String ri_shouyi;  //用户日收益值
	private String ri_shouyilv;  // 当日收益率
	private String current_total;  //实时账户资产
	private String zong_paiming;  //盈利总排名
	/**
	 * zong_shouyi holds the ratio as delivered; the division described beside it is not performed
	 * here, and no principal field exists to redo it.
	 */
	private String zong_shouyi;  // 总收益率(盈利总额 除以 本金)
	private String yesterday_total;  //昨日账户资产
	private String jingzhi;  //账户资产净值
	private String yue_shouyilv;  // 月历史收益率
	/**
	 * ctime and uptime are plain text with no format enforced, so parsing them as dates depends on
	 * what the source sends.
	 */
	private String ctime;  // 账户创建时间
	private String uptime;  // 更新数据时间
	/**
	 * 实时账户资产
	 * @return
	 */
	public String getCurrent_total() {
		return current_total;
	}
	public void setCurrent_total(String current_total) {
		this.current_total = current_total;
	}
	/**
	 * 用户资产总估值
	 * @return
	 */
	public String getGuzhi() {
		return guzhi;
	}
	public void setGuzhi(String guzhi) {
		this.guzhi = guzhi;
	}
	/**
	 * 用户日收益值
	 * @return
	 */
	public String getRi_shouyi() {
		return ri_shouyi;
	}
	public void setRi_shouyi(String ri_shouyi) {
		this.ri_shouyi = ri_shouyi;
	}
	/**
	 * 账户资产净值
	 * @return
	 */
	public String getJingzhi() {
		return jingzhi;
	}
	public void setJingzhi(String jingzhi) {
		this.jingzhi = jingzhi;
	}
	/**
	 * 盈利总排名
	 * @return
	 */
	public String getZong_paiming() {
		return zong_paiming;
	}
	public void setZong_paiming(String zong_paiming) {
		this.zong_paiming = zong_paiming;
	}
	/**
	 * 总收益率(盈利总额 除以 本金)
	 * @return
	 */
	public String getZong_shouyi() {
		return zong_shouyi;
	}
	public void setZong_shouyi(String zong_shouyi) {
		this.zong_shouyi = zong_shouyi;
	}
	public String getAuto_id() {
		return auto_id;
	}
	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}
	/**
	 * 用户id
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/**
	 * 账户余额
	 * @return
	 */
	public String getCny() {
		return cny;
	}
	public void setCny(String cny) {
		this.cny = cny;
	}
	/**
	 * 可用余额
	 * @return
	 */
	public String getCan_use_cny() {
		return can_use_cny;
	}
	public void setCan_use_cny(String can_use_cny) {
		this.can_use_cny = can_use_cny;
	}
	/**
	 * 冻结余额
	 * @return
	 */
	public String getFrozen_cny() {
		return frozen_cny;
	}
	public void setFrozen_cny(String frozen_cny) {
		this.frozen_cny = frozen_cny;
	}
	/**
	 * 用户仓位
	 * @return
	 */
	public String getCangwei() {
		return cangwei;
	}
	public void setCangwei(String cangwei) {
		this.cangwei = cangwei;
	}
	/**
	 * 昨日账户资产
	 * @return
	 */
	public String getYesterday_total() {
		return yesterday_total;
	}
	public void setYesterday_total(String yesterday_total) {
		this.yesterday_total = yesterday_total;
	}
	/**
	 * 当日收益率
	 * @return
	 */
	public String getRi_shouyilv() {
		return ri_shouyilv;
	}
	public void setRi_shouyilv(String ri_shouyilv) {
		this.ri_shouyilv = ri_shouyilv;
	}
	/**
	 * 月历史收益率
	 * @return
	 */
	public String getYue_shouyilv() {
		return yue_shouyilv;
	}
	public void setYue_shouyilv(String yue_shouyilv) {
		this.yue_shouyilv = yue_shouyilv;
	}
	/**
	 * 账户创建时间
	 * @return
	 */
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	/**
	 * 更新数据时间
	 * @return
	 */
	public String getUptime() {
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	/**
	 * Lists all seventeen fields, in an order that differs from their declaration, and prints
	 * unset ones as the text null.
	 */
	@Override
	public String toString() {
		return "UserStockInfo [auto_id=" + auto_id + ", user_id=" + user_id
				+ ", guzhi=" + guzhi + ", cny=" + cny + ", can_use_cny="
				+ can_use_cny + ", frozen_cny=" + frozen_cny + ", cangwei="
				+ cangwei + ", yesterday_total=" + yesterday_total
				+ ", ri_shouyilv=" + ri_shouyilv + ", yue_shouyilv="
				+ yue_shouyilv + ", ctime=" + ctime + ", uptime=" + uptime
				+ ", zong_paiming=" + zong_paiming + ", zong_shouyi="
				+ zong_shouyi + ", jingzhi=" + jingzhi + ", current_total="
				+ current_total + ", ri_shouyi=" + ri_shouyi + "]";
	}
}
