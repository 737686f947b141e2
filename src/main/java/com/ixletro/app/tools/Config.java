/*
 * Central constants: server endpoint URLs, JSON and preference key names, result codes, and
 * message codes for a connection handler, plus two helpers that persist login values. Every
 * endpoint string is built by concatenating onto URL, so changing URL moves all of them; the sort
 * adapter, for example, posts to URL_PRI_INVITE_CONTACTER. cacheToken and cacheUtype write to the
 * private preferences file named APP_ID under KEY_TOKEN and KEY_UTYPE.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	
	/**
	 * Status values a caller compares against a server result; 1 means success, negatives mean
	 * failure or already logged in.
	 */
	public static final int RESULT_STATUS_SUCCESS = 1; // 调用成功
	public static final int RESULT_STATUS_FAIL = -1; // 调用接口失败
	public static final int RESULT_STATUS_LOGINED = -2; // 已经登陆
	
	public static void cacheToken(Context context,String ToKen){
		// Uses APP_ID as the preferences file name, so anything reading the token must open that
		// same file.
		SharedPreferences pref = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(KEY_TOKEN, ToKen);
		// commit writes synchronously on the calling thread, so the value is on disk once this
		// returns.
		edit.commit();
	}

	/**
	 * Same pattern as cacheToken but stores the value under KEY_UTYPE; the parameter is the user
	 * type despite its name.
	 */
	public static void cacheUtype(Context context,String ToKen){
		SharedPreferences pref = context.getSharedPreferences(APP_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(KEY_UTYPE, ToKen);
		edit.commit();
	}

	/**
	 * URL 常量
	 */
    public static final int heartTime=15000;//心跳包检测时间
    public static final int reConTime=3000;//断开重连时间
	/**
	 * Distinct what-codes for handler messages (0, 1, 2, 6, 7, 8, 9); any new code must not reuse
	 * one of these.
	 */
	public static final int HANDMSG_READ=0;
	public static final int HANDMSG_CONNECTED=1;
	public static final int HANDMSG_CONNECT_FAIL=2;
	public static final int HANDMSG_SEND_SEC=6;
	public static final int HANDMSG_SEND_FAIL=7;
	public static final int HANDMSG_SEND_NOCONNECT=8;
	public static final int HANDMSG_SENDING=9;



	public static final String URL = "https://www.stockpal.example/";
	/**
	 * Ends with "sid=", so the caller appends the session id directly.
	 */
	public static final String URL_CODE_PIC = URL + "pub/check_pic?sid=";

	// 登陆获取验证码
	public static final String URL_LOGIN_GET_CODE = URL + "pubapi1/get_login_code";
	// 验证码登陆
	public static final String URL_LOGIN_BY_CODE = URL + "pubapi1/login_by_code";

	// 注册 获取验证码
	public static final String URL_REGIST_GET_CODE = URL + "pubapi1/get_regist_code/";
	// 忘记密码 获取验证码
	public static final String URL_FIND_PSW_GET_CODE = URL + "pubapi1/get_forget_password_code/";

	// web端 消息
	public static final String URL_WEB_FAXIAN = URL + "message/?";

	// web 个人中心--充值中心
	public static final String URL_CHONGZHI = URL + "home/deposit/?";

	// web 个人中心--股评新闻
	public static final String URL_STOCK_NEWS = URL + "home/deposit/?";

	// web 个人中心 --帮助
	public static final String URL_HELP_LISTS = URL + "pub/help_lists/?";

	// web 自选股
	public static final String URL_WEB_ZIXUAN = URL + "gp/hqzx?active=zx";

	// web 沪深
	public static final String URL_WEB_HUSHEN = URL + "gp/hqzx?active=hs";

	// web 直播
	public static final String URL_WEB_ZHiBO = URL + "gp/notice_list_more?";

	// web 方案定制
	public static final String URL_PUBER_DINGZHI = URL + "dingzhi/lists/";

	// web 微站介绍
	public static final String URL_PUBER_JIANJIE = URL + "pubwap/jianjie?user_id=";

	// 详情 最后市价
	public static final String URL_PUBER_CUR_MESSAGE = URL + "puber_new/message_result?msg_id=";

	// web 战绩
	public static final String URL_ZHANJI = URL + "gp/notice_list/?";

	public static final String URL_PUBER_BAOGAO = URL + "baogao/lists/?user_id=";
	
	// web 微站 消息 带评论
	public static final String URL_PUBER_MESSAGE = URL + "puber_new/multi_message_list";



	// api 公共接口
	public static final String SERVER_PUB_URL = URL + "pubapi1/";
	/**
	 * Composed in two steps: URL_ALL_FEED is URL + "pubapi1/" + "free_feeds".
	 */
	public static final String URL_ALL_FEED = SERVER_PUB_URL + "free_feeds";
	public static final String URL_SELECT_FEED = SERVER_PUB_URL + "get_feeds_select";
	public static final String URL_SELECT_FEED_index = SERVER_PUB_URL + "get_index_feed_select";
	public static final String URL_GP_SEARCH_LISTS = SERVER_PUB_URL + "gp_search_lists/";

	public static final String URL_ADD_ZIXUAN = SERVER_PUB_URL + "add_zixuan_gp";
	public static final String URL_DELETE_ZIXUAN = SERVER_PUB_URL + "delete_zixuan_gp";
	public static final String URL_PUB_GET_VERSION = SERVER_PUB_URL + "get_version";
	
	public static final String URL_PUB_ZhANJI = SERVER_PUB_URL + "get_stock_notice_list";
	public static final String URL_PUB_JINDIAN = SERVER_PUB_URL + "get_blog_list";

	
	public static final String URL_GET_PAYINFO = SERVER_PUB_URL + "get_pay_info/";

	
	public static final String URL_GET_HUSHEN_DATA = SERVER_PUB_URL + "multi_get_market_data/";
	
	public static final String URL_GET_ZIXUAN_LISTS = SERVER_PUB_URL + "get_zixuan_lists/";
	
	public static final String URL_GP_INFO = SERVER_PUB_URL + "get_gp_info";
	

	// PRI 接口

	// 群发消息
	public static final String URL_PRI_CONTACTERS = URL + "priapi1/contacters";

	public static final String URL_PRI_GET_INVITE_TEXT = URL + "priapi1/get_invite_text";
	public static final String URL_PRI_INVITE_CONTACTER = URL + "priapi1/invite_contacter";
	public static final String URL_PRI_MULTISEND = URL + "priapi1/multisend";
	//查询个人资料
	public static final String URL_PUB_COUNTER = URL + "priapi1/user_counter";

	public static final String URL_PUB_FEEDS_BY_STOCK = SERVER_PUB_URL + "get_feeds_by_stock";

	//存储push
	public static final String URL_PRI_SET_PUSH_INFO = URL + "priapi1/set_push_info/";

	//发表评论
	public static final String URL_PUB_COMMENT = URL + "priapi1/comment";


	public static final String SERVER_PRI_URL = URL + "priapi1/";

	public static final String URL_PRIWAP = URL + "priwap/";

	// PUBWAP  URL
	public static final String URL_PUBWAP = URL + "pubwap/";

	/**
	 * Built from SERVER_PRI_URL, so it resolves to URL + "priapi1/get_push_channels".
	 */
	public static final String URL_PRI_GET_PUSH_CHANNELS = SERVER_PRI_URL + "get_push_channels";
	public static final String ACTION_GET_HUANXIN_USERIDS = "ids";
	
	
	public static final String URL_ODER_FEED = SERVER_PRI_URL + "get_my_puber_feeds";
	public static final String URL_PRI_CHECK_MESSAGE_MULTI_SEND = SERVER_PRI_URL + "check_message_multi_send";

	
	
	/**
	 * Key
	 */
	public static final String APP_ID = "com.ixletro.app";
	/**
	 * Field names in requests, responses and preferences; KEY_CODE and KEY_STOCK_CODE are both the
	 * string "code".
	 */
	public static final String KEY_TOKEN = "token";
	public static final String KEY_UTYPE = "utype";
	public static final String KEY_ERR_INFO = "err_info";
	public static final String KEY_CODE = "code";
	public static final String KEY_DATA = "data";

	public static final String KEY_ID = "id";//代表其他账号的userID  或者 userId
	public static final String KEY_NICK = "nick";
	public static final String KEY_IVCODE = "check_pic";
	public static final String KEY_EMAIL_MOBILE = "email_mobile";
	public static final String KEY_PSW = "psw";
	public static final String KEY_HASH = "hash_0";

	public static final String KEY_ALL_PUBERS = "all_pubers";
	
	public static final String KEY_START = "start";
	public static final String KEY_LIMIT = "limit";
	public static final String KEY_PAGE = "page";
	
	public static final String KEY_PUBER_ID="puber_id";
	public static final String KEY_LT_GT="lt_gt";//大于 或者 小于的言论id  用于加载操作

	/**
	 * Charset name passed by string, so callers use it where an encoding name is accepted.
	 */
	public static final String CHARSET="utf-8";

	// 发送消息 的key 值
	public static final String KEY_STOCK_CODE = "code";
	public static final String KEY_STOCK_NUM = "num";
	public static final String KEY_STOCK_PRICE = "price";
	public static final String KEY_STOCK_BUY_SELL = "buy_sell";
	public static final String KEY_STOCK_ORDER_TYPE = "order_type";
}
