/*
 * Stand-in for OkHttpUtils of the okhttputils library (com.zhy:okhttputils), which no package registry
 * serves. Only the members the app calls: the shared client with its three timeout setters, get()/post()
 * builders and cancelTag(). Each request goes to okhttp3 (3.14.9); the reply is parsed on OkHttp's worker
 * thread and the callbacks run on the main thread (Handler on the main Looper).
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The client shared by all requests; derived clients keep its dispatcher, so cancelTag reaches them. */
    public synchronized OkHttpClient getOkHttpClient() {
        return client;
    }

    public synchronized void setConnectTimeout(long timeout, TimeUnit units) {
        if (client.connectTimeoutMillis() != units.toMillis(timeout)) {
            client = client.newBuilder().connectTimeout(timeout, units).build();
        }
    }

    public synchronized void setReadTimeout(long timeout, TimeUnit units) {
        if (client.readTimeoutMillis() != units.toMillis(timeout)) {
            client = client.newBuilder().readTimeout(timeout, units).build();
        }
    }

    public synchronized void setWriteTimeout(long timeout, TimeUnit units) {
        if (client.writeTimeoutMillis() != units.toMillis(timeout)) {
            client = client.newBuilder().writeTimeout(timeout, units).build();
        }
    }

    /** Cancels the queued and running calls whose request tag equals tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Runs r on the main thread. */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
