/*
 * Stores a handful of user and push values in the app-private SharedPreferences file "SETTINGS".
 * Each setter opens an editor, writes one key and commits it; each getter reads the same key and
 * falls back to the matching static constant, so unset string keys come back null and an unset
 * utype comes back 0. Every instance built from any Context reads and writes the same file, so a
 * value set through one instance is seen by another.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    /**
     * Opened once in the constructor; every getter and setter goes through this one handle.
     */
    private final SharedPreferences settings;  //SharedPreferences类用于读取应用程序相关的属性。
    /**
     * These constants serve only as getter defaults and are never written to the file.
     */
    private static final String nick=null;   //姓名
    private static final String email_mobile=null;
    private static final int utype=0;  //用户类型
    private static final String  token=null; //令牌
    private static final String  push_channel_id=null; //推送渠道ID
    private static final String push_userid=null; //推送UserID



    public Settings(Context act) {
        settings = act.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // act.getSharedPreferences();用于获取本地保存的属性文件。
        // “SETTINGS”为其名字。

    }

    public void setNick(String nick_) // 设置用户名称
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("nick", nick_);
        // commit() writes the change synchronously before returning, unlike apply(); every setter
        // below follows the same edit, put, commit pattern.
        editor.commit();
    }
    public String getNick() {
        return settings.getString("nick", nick);
    } // 获取用户名称
    public String getEmail_mobile() {
        return settings.getString("email_mobile", email_mobile);
    } // 获取用户电子邮箱或手机号
    public void setEmail_mobile(String email) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("email_mobile", email);
        editor.commit();
    }  //设置用户邮箱或手机号

    public void setUtype(int type)   // 设置用户类型
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("utype", type);
        editor.commit();
    }
    public int getUtype() {
        return settings.getInt("utype", utype);
    }//获取用户类型


    // 编辑令牌， Editor类用于提交用户对属性文件所作改动
    public void setToken(String topken_)
    {  SharedPreferences.Editor editor = settings.edit();
       editor.putString("token",topken_);
       editor.commit();
    }
    public String getToken() {
          return settings.getString("token", token);//本地XML文件查看Token
    }



    public void setPush_channel_id(String _push_channel_id)//设置推送渠道ID
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("push_channel_id", _push_channel_id);
        editor.commit();
    }
    public String getPush_channel_id() {
        return settings.getString("push_channel_id",  push_channel_id);
    }//获取推送渠道ID

    public void setPush_userid(String push_userid_)//设置推送UserID
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("push_userid", push_userid_);
        editor.commit();
    }
    public String getPush_userid() {
        return settings.getString("push_userid",  push_userid);
    } //获取推送UserID

}
