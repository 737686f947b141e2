/*
 * Holds one puber record as Gson parses it in GetPubers and GetMyPubers, with plain getters and
 * setters and a toString for logging. Field names mirror the JSON keys, so Gson fills them
 * directly and renaming a field leaves it at its default. It declares no serialVersionUID, so Java
 * serialization uses one derived from the class shape, and adding or removing fields changes it.
 */
package com.ixletro.app.net;

import java.io.Serializable;

public class Puber implements Serializable {
    /**
     * id and puber_id are separate keys; neither is derived from the other here.
     */
    private int id = 0;
    private int puber_id = 0;
    private String head_img = null;
    private int puber_rank = 0;
    private String nick = null;
    private String intro = null;
    private String long_intro = null;
    private int feeds_num = 0;
    private int subers_num = 0;
    private String true_name = null;
    /**
     * status defaults to 1 rather than 0; Gson builds instances through the implicit no-argument
     * constructor, so a reply without a status key leaves it at 1.
     */
    private int status = 1;
    private int is_sub = 0;
    private int puber_price = 0;

    /**
     * price_1 through price_360 are six independent ints, each 0 when its key is absent; no code
     * here relates them to each other or to puber_price.
     */
    private int price_1 = 0;
    private int price_5 = 0;
    private int price_30 = 0;
    private int price_90 = 0;
    private int price_180 = 0;
    private int price_360 = 0;
    private String puber_notice = null;
    /**
     * These String fields have no initializer and stay null when their keys are absent; ask_num
     * and renqi are held as text, so Gson accepts either a JSON string or number for them.
     */
    private String license;
    private String ask_num;
    /**
     * pinyin_all and pinyin_first are kept as received; nothing here fills them from nick or
     * true_name.
     */
    private String pinyin_all;
    private String pinyin_first;
    private String renqi;
    private String feed_time;
    private String start_time=null;
    private String end_time=null;
    private String dingzhi;
    /**
     * feed is a single String, so Gson expects a JSON string or primitive under that key, not an
     * object.
     */
    private String feed;
	/**
	 * utype is held as a String here, unlike the int read for the same key in GetMyinfo.
	 */
	private String utype;
    
    /**
     * Accessors are plain reads and writes with no checks; Gson sets the fields directly by
     * reflection and does not go through them.
     */
    public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getDingzhi() {
		return dingzhi;
	}

	public void setDingzhi(String dingzhi) {
		this.dingzhi = dingzhi;
	}

	public String getLong_intro() {
		return long_intro;
	}

	public void setLong_intro(String long_intro) {
		this.long_intro = long_intro;
	}

	public int getPuber_id() {
		return puber_id;
	}

	public void setPuber_id(int puber_id) {
		this.puber_id = puber_id;
	}

	public String getFeed_time() {
		return feed_time;
	}

	public void setFeed_time(String feed_time) {
		this.feed_time = feed_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getPuber_rank() {
        return puber_rank;
    }

    public void setPuber_rank(int puber_rank) {
        this.puber_rank = puber_rank;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFeeds_num() {
        return feeds_num;
    }

    public void setFeeds_num(int feeds_num) {
        this.feeds_num = feeds_num;
    }

    public int getSubers_num() {
        return subers_num;
    }

    public void setSubers_num(int subers_num) {
        this.subers_num = subers_num;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(int is_sub) {
        this.is_sub = is_sub;
    }

    public int getPuber_price() {
        return puber_price;
    }

    public void setPuber_price(int puber_price) {
        this.puber_price = puber_price;
    }

    public int getPrice_1() {
        return price_1;
    }

    public void setPrice_1(int price_1) {
        this.price_1 = price_1;
    }

    public int getPrice_5() {
        return price_5;
    }

    public void setPrice_5(int price_5) {
        this.price_5 = price_5;
    }

    public int getPrice_30() {
        return price_30;
    }

    public void setPrice_30(int price_30) {
        this.price_30 = price_30;
    }

    public int getPrice_90() {
        return price_90;
    }

    public void setPrice_90(int price_90) {
        this.price_90 = price_90;
    }

    public int getPrice_180() {
        return price_180;
    }

    public void setPrice_180(int price_180) {
        this.price_180 = price_180;
    }

    public int getPrice_360() {
        return price_360;
    }

    public void setPrice_360(int price_360) {
        this.price_360 = price_360;
    }

    public String getPuber_notice() {
        return puber_notice;
    }

    public void setPuber_notice(String puber_notice) {
        this.puber_notice = puber_notice;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getAsk_num() {
        return ask_num;
    }

    public void setAsk_num(String ask_num) {
        this.ask_num = ask_num;
    }

    public String getPinyin_all() {
        return pinyin_all;
    }

    public void setPinyin_all(String pinyin_all) {
        this.pinyin_all = pinyin_all;
    }

    public String getPinyin_first() {
        return pinyin_first;
    }

    public void setPinyin_first(String pinyin_first) {
        this.pinyin_first = pinyin_first;
    }

    public String getRenqi() {
        return renqi;
    }

    public void setRenqi(String renqi) {
        this.renqi = renqi;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    @Override
    public String toString() {
        return "Puber [id=" + id + ", head_img=" + head_img + ", puber_rank=" + puber_rank + ", nick=" + nick
                + ", intro=" + intro + ", feeds_num=" + feeds_num + ", subers_num=" + subers_num + ", true_name="
                + true_name + ", status=" + status + ", is_sub=" + is_sub + ", puber_price=" + puber_price
                + ", price_1=" + price_1 + ", price_5=" + price_5 + ", price_30=" + price_30 + ", price_90=" + price_90
                + ", price_180=" + price_180 + ", price_360=" + price_360 + ", puber_notice=" + puber_notice
                + ", license=" + license + ", ask_num=" + ask_num + ", pinyin_all=" + pinyin_all + ", pinyin_first="
                + pinyin_first +  ", renqi=" + renqi  + ", feed=" + feed
                + "]";
    }
    
    
}
