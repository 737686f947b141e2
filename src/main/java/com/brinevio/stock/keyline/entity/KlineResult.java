package com.brinevio.stock.keyline.entity;

import java.util.ArrayList;

/**
 * The candles of one K-line reply, oldest first.
 */
public class KlineResult {
    private ArrayList<KeyLineItem> data = null;

    public ArrayList<KeyLineItem> getData() {
        return data;
    }

    public void setData(ArrayList<KeyLineItem> data) {
        this.data = data;
    }
}
