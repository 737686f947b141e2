package com.sina.finance.net.config;

public class NetConstant {

	/**
	 * Codes 10 through 15 are not assigned, and 0 means success.
	 */
	public static class ErrorCode {
		//request url 为空
		public static final int TYPE_URL_INVALID = 1;
		//参数为空
		public static final int TYPE_PARAM_EMPTY = 2;
		//网络不可访问
		public static final int TYPE_NET_NOT_CONNECT = 3;
		//http反馈了错误码
		public static final int TYPE_HTTP_CODE = 4;
		//数据流读取异常
		public static final int TYPE_IO = 5;
		//运行时异常
		public static final int TYPE_RUN = 6;
		//HttpUrlConnection initial error
		public static final int TYPE_HTTP_ERROR = 7;
		//解析失败
		public static final int TYPE_PASE_ERROR = 8;
		//文件未找到
		public static final int TYPE_FILENOTFOUND = 9;
		//socket异常
		public static final int TYPE_SOCKET = 16;
		//内存不足
		public static final int TYPE_OUTOFMEMORTY = 17;
		//请求超时
		public static final int TYPE_OUTOFTIME = 18;
		//其他异常
		public static final int TYPE_OTHER_EXCEPTION = 19;
		
		//网络状态不允许
		public static final int TYPE_NET_STATUS_NOT_PERMISSION = 20;
		
		//成功
		public static final int TYPE_RIGHT = 0;
		
	}

	/**
	 * Timeouts are in milliseconds: 10000 for connect and read, 15000 for write.
	 */
	public static class CONNECT {

		// default timeout
		//ms
		public static final int TIME_CONNECT = 10*1000; // connection time
		public static final int TIME_WRITE = 15*1000;//write time outs
		public static final int TIME_READ = 10*1000;//read when buffer is blocked
		
	}
	/**
	 * These match the field defaults in NetMemoryCache: 120000 ms on Wi-Fi and 300000 ms
	 * otherwise.
	 */
	public static class CACHE {
		//默认缓存内存的时间2 * 60 * 1000
		public static final long CATCHE_TIME_WIFI = 2 * 60 * 1000;
		//默认缓存内存的时间5 * 60 * 1000
		public static final long CATCHE_TIME_OTHER = 5 * 60 * 1000;

	}
	
}
