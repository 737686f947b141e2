/*
 * Holds one quote row as fifteen independent String fields, each exposed through a plain getter
 * and setter pair. Nothing here parses, validates or relates the values: a numeric-looking field
 * keeps exactly the text it was given, and every field stays null until its setter is called.
 * Instances are mutable and unsynchronized, so they are best filled completely before being handed
 * to another thread.
 */
package com.ixletro.app.entity;

public class HQStockInfo {

	/**
	 * Related fields such as anowv and nowv, or the several rate fields, are not kept in step with
	 * each other; setting one never updates another.
	 */
	private String anowv;
	private String aupdownrate;
	private String hnowv;
	private String hupdownrate;
	private String premiumpx;
	private String openstatus;
	private String innercode;
	private String market;
	private String stockcode;
	private String stockname;
	private String nowv;
	private String fiveraiserate;
	private String updownrate;
	private String turnoverrate;
	private String amplitude;
	/**
	 * Accessors pass the reference straight through with no null or format checks, so readers must
	 * guard and parse the text themselves.
	 */
	public String getAnowv() {
		return anowv;
	}
	public void setAnowv(String anowv) {
		this.anowv = anowv;
	}
	public String getAupdownrate() {
		return aupdownrate;
	}
	public void setAupdownrate(String aupdownrate) {
		this.aupdownrate = aupdownrate;
	}
	public String getHnowv() {
		return hnowv;
	}
	public void setHnowv(String hnowv) {
		this.hnowv = hnowv;
	}
	public String getHupdownrate() {
		return hupdownrate;
	}
	public void setHupdownrate(String hupdownrate) {
		this.hupdownrate = hupdownrate;
	}
	public String getPremiumpx() {
		return premiumpx;
	}
	public void setPremiumpx(String premiumpx) {
		this.premiumpx = premiumpx;
	}
	public String getOpenstatus() {
		return openstatus;
	}
	public void setOpenstatus(String openstatus) {
		this.openstatus = openstatus;
	}
	public String getInnercode() {
		return innercode;
	}
	public void setInnercode(String innercode) {
		this.innercode = innercode;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public String getStockcode() {
		return stockcode;
	}
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}
	public String getStockname() {
		return stockname;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
	public String getNowv() {
		return nowv;
	}
	public void setNowv(String nowv) {
		this.nowv = nowv;
	}
	public String getFiveraiserate() {
		return fiveraiserate;
	}
	public void setFiveraiserate(String fiveraiserate) {
		this.fiveraiserate = fiveraiserate;
	}
	public String getUpdownrate() {
		return updownrate;
	}
	public void setUpdownrate(String updownrate) {
		this.updownrate = updownrate;
	}
	public String getTurnoverrate() {
		return turnoverrate;
	}
	public void setTurnoverrate(String turnoverrate) {
		this.turnoverrate = turnoverrate;
	}
	public String getAmplitude() {
		return amplitude;
	}
	public void setAmplitude(String amplitude) {
		this.amplitude = amplitude;
	}
}
