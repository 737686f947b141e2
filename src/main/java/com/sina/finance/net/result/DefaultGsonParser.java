/*
 * Parses a response string into the class given at construction using Gson, yielding null on null
 * input or bad JSON.
 */
package com.sina.finance.net.result;

import com.sina.finance.net.utils.JSONUtil;

public class DefaultGsonParser extends NetParser{

	public DefaultGsonParser(Class clas) {
		super(clas);
	}

	@Override
	public Object parse(String jsonstring) {
		return JSONUtil.jsonToBean(jsonstring, cls);
	}

}
