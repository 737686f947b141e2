/*
 * Base for response parsers: holds the target class and an optional frame class, which is null
 * after the one-argument constructor.
 */
package com.sina.finance.net.result;

public abstract class NetParser<T> {
	public Class<T> cls = null;
	public Class frameCls = null;
	public NetParser(Class<T> cls){
		this.cls = cls;
	}
	public NetParser(Class<T> cls,Class frameCls){
		this.cls = cls;
        this.frameCls = frameCls;
	}
	public abstract T parse(String response);
}
