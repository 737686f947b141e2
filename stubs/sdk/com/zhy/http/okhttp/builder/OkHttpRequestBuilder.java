/*
 * Stand-in for the request builder base of the okhttputils library (not served by any package registry):
 * url, tag and params shared by GetBuilder and PostFormBuilder.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected int id;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected void putParams(Map<String, String> params) {
        if (params != null) {
            this.params = new LinkedHashMap<String, String>(params);
        }
    }

    public abstract RequestCall build();
}
