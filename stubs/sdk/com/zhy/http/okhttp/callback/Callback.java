/*
 * Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils library (not served by any package
 * registry). parseNetworkResponse runs on OkHttp's worker thread; onResponse / onError, then onAfter, and
 * inProgress run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Upload progress: fraction of the body written, of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Called after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Turns the reply into the result; the body must be read here, it is closed afterwards. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
