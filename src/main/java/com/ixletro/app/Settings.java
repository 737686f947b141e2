/*
 * Wraps a private shared-preferences file named SETTINGS with typed getters and setters for the
 * user's nick, email or mobile, account type, token and push ids. Each setter writes one key and
 * commits at once. Each getter returns the stored value, or the matching constant below when the
 * key is absent.
 */
package com.ixletro.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	/**
	 * These constants serve only as fallbacks for the getters: 0 for the type and null for every
	 * string.
	 */
	private static final int utype = 0;
	private final SharedPreferences settings;
	private static final String nick = null;
	private static final String email_mobile = null;
	private static final String token = null;

	private static final String push_channel_id = null;
	private static final String push_userid = null;

	public Settings(Context act) {
		// Mode 0 is Context.MODE_PRIVATE.
		settings = act.getSharedPreferences("SETTINGS", 0);
	}

	public void setNick(final String newNick) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("nick", newNick);
		// commit writes synchronously on the calling thread, so the value is on disk before the
		// setter returns.
		editor.commit();

	}

	public String getNick() {
		return settings.getString("nick", nick);
	}
	
	public String getEmail_mobile() {
		return settings.getString("email_mobile", email_mobile);
	}
	
	public void setEmail_mobile(String email_mobile) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("email_mobile", email_mobile);
		editor.commit();

	}
	
	public void setUtype(final int utype) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("utype", utype);
		editor.commit();
	}
	public int getUtype() {
		return settings.getInt("utype", utype);
		}
	
	public void setToken(final String token) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", token);
		editor.commit();

	}

	public String getToken() {
		return settings.getString("token", token);
	}
	
	public void setPush_channel_id(final String push_channel_id) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("push_channel_id", push_channel_id);
		editor.commit();

	}

	public String getPush_channel_id() {
		return settings.getString("push_channel_id", push_channel_id);
	}
	
	public void setPush_userid(final String push_userid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("push_userid", push_userid);
		editor.commit();

	}

	public String getPush_userid() {
		return settings.getString("push_userid", push_userid);
	}

}
