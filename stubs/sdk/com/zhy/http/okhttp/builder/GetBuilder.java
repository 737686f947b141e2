/*
 * Stand-in for GetBuilder of the okhttputils library (not served by any package registry): a GET whose
 * params go into the query string.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder {

    public GetBuilder params(Map<String, String> params) {
        putParams(params);
        return this;
    }

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, id).build();
    }
}
