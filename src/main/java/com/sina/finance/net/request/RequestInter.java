/*
 * Single entry point that starts a request and delivers its outcome to the given callback.
 */
package com.sina.finance.net.request;

import com.sina.finance.net.result.NetResultCallBack;

public interface RequestInter {
	public void excute(NetResultCallBack c);
}
