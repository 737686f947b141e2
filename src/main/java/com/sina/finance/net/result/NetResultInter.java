/*
 * Outcome callbacks: success with the data and whether it came from cache, or error with a numeric
 * code.
 */
package com.sina.finance.net.result;

public interface NetResultInter<T>{
	public abstract void doSuccess(int requestCode,T obj, boolean isCache);
	public abstract void doError(int requestCode, int code);
}
