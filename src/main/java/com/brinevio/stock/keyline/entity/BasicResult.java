/*
 * Holds one GPInfo payload, which stays null until setData is called.
 */
package com.brinevio.stock.keyline.entity;

public class BasicResult {
    private GPInfo data = null;

    public GPInfo getData() {
        return data;
    }

    public void setData(GPInfo data) {
        this.data = data;
    }
}
