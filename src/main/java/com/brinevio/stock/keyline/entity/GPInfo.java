/*
 * Data holder for one stock's or index's quote, with a getter and setter per field; being
 * Serializable it can be passed in a Bundle or Intent. StockChartManager reads it for the
 * landscape top bar (name, symbol or code, trade, change, open, high, low, volume, hsl, zhenfu),
 * for the minute chart's previous close and index flag, and passes it unchanged to the caller's
 * callback. toString lists most fields for logging.
 */
package com.brinevio.stock.keyline.entity;

import java.io.Serializable;

/**
 * Basic quote of one stock or index, as pubapi1/get_gp_info and the watchlist replies give it. Numbers
 * come as strings except updownvalue. status "02" means suspended, type "2" an index, zixuan_status "1"
 * that the user watches it.
 */
public class GPInfo implements Serializable {
    private String symbol;
    /**
     * Shown in the top bar only when symbol is null.
     */
    private String code;
    private String name;
    private String trade;
    /**
     * Compared as the exact string "02"; any other value, null included, counts as trading.
     */
    private String status;
    private String open;
    /**
     * Parsed as a float for the previous close; an unparsable value makes the chart use 0.
     */
    private String yesterday_price;
    private String volume;
    private String hsl;
    private String high;
    private String low;
    private String zongshizhi;
    private String liutongzhi;
    private String amount;
    private String zhenfu;
    private String dt;
    /**
     * The only numeric field; a primitive, so it is 0 when absent, and then the top bar shows the
     * unchanged colour.
     */
    private double updownvalue;
    private String updownrate;
    private String zixuan_status;
    /**
     * Compared as the exact string "2"; any other value, null included, is treated as a stock.
     */
    private String type;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getYesterday_price() {
        return yesterday_price;
    }

    public void setYesterday_price(String yesterday_price) {
        this.yesterday_price = yesterday_price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getHsl() {
        return hsl;
    }

    public void setHsl(String hsl) {
        this.hsl = hsl;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getZongshizhi() {
        return zongshizhi;
    }

    public void setZongshizhi(String zongshizhi) {
        this.zongshizhi = zongshizhi;
    }

    public String getLiutongzhi() {
        return liutongzhi;
    }

    public void setLiutongzhi(String liutongzhi) {
        this.liutongzhi = liutongzhi;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getZhenfu() {
        return zhenfu;
    }

    public void setZhenfu(String zhenfu) {
        this.zhenfu = zhenfu;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public double getUpdownvalue() {
        return updownvalue;
    }

    public void setUpdownvalue(double updownvalue) {
        this.updownvalue = updownvalue;
    }

    public String getUpdownrate() {
        return updownrate;
    }

    public void setUpdownrate(String updownrate) {
        this.updownrate = updownrate;
    }

    public String getZixuan_status() {
        return zixuan_status;
    }

    public void setZixuan_status(String zixuan_status) {
        this.zixuan_status = zixuan_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out zongshizhi, liutongzhi and zixuan_status.
     */
    @Override
    public String toString() {
        return "GPInfo{symbol=" + symbol + ", code=" + code + ", name=" + name + ", trade=" + trade
                + ", updownvalue=" + updownvalue + ", updownrate=" + updownrate + ", open=" + open
                + ", yesterday_price=" + yesterday_price + ", high=" + high + ", low=" + low
                + ", volume=" + volume + ", amount=" + amount + ", hsl=" + hsl + ", zhenfu=" + zhenfu
                + ", status=" + status + ", type=" + type + ", dt=" + dt + "}";
    }
}
