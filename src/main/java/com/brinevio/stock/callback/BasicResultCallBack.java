package com.brinevio.stock.callback;

import com.brinevio.stock.keyline.entity.GPInfo;

/**
 * Receives the stock's basic info from BasicDataRequest; info is null when the request failed or the
 * reply held no data.
 */
public interface BasicResultCallBack {
    void callback(GPInfo info);
}
