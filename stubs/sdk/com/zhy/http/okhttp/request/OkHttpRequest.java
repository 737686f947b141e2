/*
 * Stand-in for OkHttpRequest of the okhttputils library (not served by any package registry): one prepared
 * request (url, tag, params) that turns into an okhttp3.Request. getUrl() is the full URL sent.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, int id) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    /** The okhttp3 request; callback gets upload progress where the body reports it. */
    public abstract Request generateRequest(Callback callback);

    protected Request.Builder builder() {
        return new Request.Builder().url(url).tag(tag);
    }
}
