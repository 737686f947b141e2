/*
 * Holds the app's constants: server base URLs and the private, public and wap paths built from
 * them, request and response key names, action names, status codes, handler message codes and
 * no-network page text. Its four static methods read and write the login token and the user type
 * in one private SharedPreferences file named after APP_ID. LoginActivity fills that file after a
 * successful login.
 */
package com.ixletro.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	public static final String APP_ID = "com.ixletro.app";
	public static final String CHARSET = "utf-8";
	
	public static final String SERVER_URL = "https://www.finance-news.example/";
	public static final String SERVER_WAP_URL = "https://www.finance-news.example/";
	/**
	 * These URLs are plain concatenations, so SERVER_URL and SERVER_WAP_URL must end with a slash
	 * for each path segment to join correctly.
	 */
	public static final String SERVER_PRI_URL = SERVER_URL + "priapi1/";
	public static final String SERVER_PUB_URL = SERVER_URL + "pubapi1/";
	public static final String URL_PRIWAP = SERVER_WAP_URL + "priwap/";
	public static final String URL_PUBWAP = SERVER_WAP_URL + "pubwap/";
	
	public static final String KEY_ACTION="action";
	
	public static final String ACTION_TIMELINE = "timeline";
	public static final String ACTION_PUBLISH = "publish";
	public static final String ACTION_GET_COMMENT = "get_comment";
	public static final String ACTION_PUB_COMMENT = "pub_comment";
	public static final String ACTION_GET_CODE = "send_pass";
	public static final String ACTION_UPLOAD_CONTACTS="upload_contacts";
	public static final String ACTION_GET_HUANXIN_USERIDS="ids";
	public static final String ACTION_LOGIN="login";
	
	public static final String KEY_TOKEN = "token";
	public static final String KEY_PUBER_ID = "puber_id";
	public static final String KEY_MSG_ID = "msgId";
	public static final String KEY_ID = "id";
	/**
	 * KEY_TIMELINE and KEY_COMMENTS share the same value, as do KEY_CODE and KEY_STOCK_CODE, so
	 * each pair names the same key on the wire.
	 */
	public static final String KEY_TIMELINE = "items";
	public static final String KEY_COMMENTS = "items";
	public static final String KEY_PAGE="page";
	public static final String KEY_LIMIT="limit";
	public static final String KEY_LT_GT="lt_gt";
	public static final String KEY_NEW_PUBER="orderby";
	public static final String KEY_PERPAGE="perpage";
	public static final String KEY_UTYPE="utype";
	public static final String KEY_DATA="data";
	public static final String KEY_STATUS="status";
	public static final String KEY_NICK="nick";
	public static final String KEY_PSW="psw";
	public static final String KEY_MSG="msg";
	public static final String KEY_CODE="code";
	public static final String KEY_PHONE_MD5="phone_md5";
	public static final String KEY_ERR_INFO="err_info";
	public static final String KEY_EMAIL_MOBILE="email_mobile";
	public static final String KEY_START="start";
	public static final String KEY_CONTACTS="contatcs";
	
	public static final String KEY_STOCK_CODE="code";
	public static final String KEY_STOCK_ORDER_TYPE="order_type";
	public static final String KEY_STOCK_PRICE="price";
	public static final String KEY_STOCK_NUM="num";
	public static final String KEY_STOCK_BUY_SELL="buy_sell";
	
	public static final int RESULT_STATUS_SUCCESS = 1;
	public static final int RESULT_STATUS_FAIL=-1;
	public static final int RESULT_STATUS_LOGINED=-2;
	
	public static final int ACTIVITY_RESULT_NEED_REFRESH=10000;
	
	/**
	 * Markup that centers the no-network notice over the whole page using webkit box layout rules
	 * with absolute positioning.
	 */
	public static final String NO_NETWORK_HTML="<div style='width: 100%;height: 100%;z-index: 999;display: -webkit-box;-webkit-box-orient: vertical;-webkit-box-pack: center;-webkit-box-align: center;position: absolute;text-align: center;'/>请检测您的网络</div>";
	public static final String NO_NETWORK_NOTICE = "您尚未联网，请联网之后下拉刷新页面";
	/**重新加载连接时间*/
	public static final int reConTime=3000;
	/**心跳间隔*/
	public static final int heartTime=5000;
	public static final int HANDMSG_READ = 0; // 有消息
	public static final int HANDMSG_CONNECTED = 1; // 连接
	public static final int HANDMSG_CONNECT_FAIL = 2; // 连接失败

	public static final int HANDMSG_SEND_SEC = 6; // 发送成功
	public static final int HANDMSG_SEND_FAIL = 7; // 发送失败
	public static final int HANDMSG_SEND_NOCONNECT = 8; // 发送时未连接
	public static final int HANDMSG_SENDING = 9; // 发送
	
	/**
	 * 获取缓存的token信息
	 * 
	 * @param context
	 *            上下文环境
	 * @return token信息
	 */
	public static String getCachedToken(Context context) {
		// Each call reopens the same private preferences file by APP_ID. It returns null when no
		// token has been cached.
		SharedPreferences setting = context.getSharedPreferences(Config.APP_ID,
				Context.MODE_PRIVATE);
		String token = setting.getString(Config.KEY_TOKEN, null);
		return token;
	}

	/**
	 * 缓存token信息
	 * 
	 * @param context
	 *            上下文环境
	 * @param token
	 *            要缓存的token信息
	 */
	public static void cacheToken(Context context, String token) {
		SharedPreferences setting = context.getSharedPreferences(Config.APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// SharedPreferences treats a null value as a removal, so caching null makes getCachedToken
		// return null again.
		editor.putString(Config.KEY_TOKEN, token);
		// commit writes synchronously on the calling thread before returning, so a read right
		// after sees the new value.
		editor.commit();
	}

	/**
	 * 获取缓存的用户类型：发布者或者读者
	 * 
	 * @param context
	 *            上下文环境
	 * @return 用户类型
	 */
	public static String getCachedUtype(Context context) {
		SharedPreferences setting = context.getSharedPreferences(Config.APP_ID,
				Context.MODE_PRIVATE);
		// Returns the user type as text, or null if it was never cached. LoginActivity stores it
		// as the decimal form of the integer, so utype 1 is cached as "1".
		String token = setting.getString(Config.KEY_UTYPE, null);
		return token;
	}

	/**
	 * 缓存用户类型：发布者或者读者
	 * 
	 * @param context
	 *            上下文环境
	 * @param utype
	 *            要缓存的用户类型
	 */
	public static void cacheUtype(Context context, String utype) {
		SharedPreferences setting = context.getSharedPreferences(Config.APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(Config.KEY_UTYPE, utype);
		editor.commit();
	}
}
