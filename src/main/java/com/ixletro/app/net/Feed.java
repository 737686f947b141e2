/*
 * Holds one feed entry as a plain mutable bean: its ids, creation time, short and long text, image
 * paths, type, status and secret values, the author's nick and head image, like count, is_sub and
 * is_top values, a link, a voice clip with its length, and a share count. Nothing is validated or
 * derived, so each getter returns exactly what its setter last stored, or the field's initial
 * value. The constructor takes only the feed id, so every other field must be filled through
 * setters before it means anything.
 */
package com.ixletro.app.net;

public class Feed {
	private int feed_id=0;	
	private int user_id=0;
	private String ctime=null;
	private String feed=null;
	private String long_feed=null;	
	private String small_img=null;
	private String img=null;
	private int feed_type=0;
	private int feed_status=0;
	private int secret=0;
	
	private String nick=null;
	private int like_num=0;
	private String head_img=null;
	/**
	 * Unlike the other int fields, which start at 0, this one starts at -1, so a value that was
	 * never set can be told apart from an explicit 0.
	 */
	private int is_sub=-1;
	private int is_top=0;

	private String link_url = null ;
	private String voice = null ;
	/**
	 * These two counts are strings rather than ints like like_num, and they default to "0" instead
	 * of null, so reading them before any setter runs never yields null.
	 */
	private String voice_len = "0" ;
	private String share_num = "0" ;
	
	public String getShare_num() {
		return share_num;
	}
	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getVoice_len() {
		return voice_len;
	}
	public void setVoice_len(String voice_len) {
		this.voice_len = voice_len;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public int getIs_top() {
		return is_top;
	}
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public String getNick() {
		return nick;
	}
	public int getLike_num() {
		return like_num;
	}
	public int getIs_sub() {
		return is_sub;
	}
	public void setIs_sub(int is_sub) {
		this.is_sub = is_sub;
	}
	
	public void setLike_num(int like_num) {
		this.like_num = like_num;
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
	public Feed(int feed_id){
		this.feed_id = feed_id;
	}
	
	public int getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(int feed_id) {
		this.feed_id = feed_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getFeed() {
		return feed;
	}
	public void setFeed(String feed) {
		this.feed = feed;
	}
	public String getLong_feed() {
		return long_feed;
	}
	public void setLong_feed(String long_feed) {
		this.long_feed = long_feed;
	}
	public String getSmall_img() {
		return small_img;
	}
	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(int feed_type) {
		this.feed_type = feed_type;
	}
	public int getFeed_status() {
		return feed_status;
	}
	public void setFeed_status(int feed_status) {
		this.feed_status = feed_status;
	}
	public int getSecret() {
		return secret;
	}
	public void setSecret(int secret) {
		this.secret = secret;
	}
}
