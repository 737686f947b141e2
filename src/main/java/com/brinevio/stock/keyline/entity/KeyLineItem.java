package com.brinevio.stock.keyline.entity;

import java.io.Serializable;

/**
 * One K-line candle, filled by KlineDataParser. vol is in lots of 100 shares; avg5/avg10/avg20 stay 0
 * until enough earlier candles exist.
 */
public class KeyLineItem implements Serializable {
    public String date;
    public float open;
    public float high;
    public float low;
    public float close;
    public float close_yestoday;
    public float turnover;
    public float zhenfu;
    public float avg5;
    public float avg10;
    public float avg20;
    public int vol;
    public boolean isFall;
    public boolean isRaiseStop;
    public boolean isFallStop;
}
