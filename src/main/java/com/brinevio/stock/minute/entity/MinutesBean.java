/*
 * One serializable minute sample with trade price, volume, average, time, color and a screen
 * point.
 */
package com.brinevio.stock.minute.entity;

import android.graphics.Color;
import android.graphics.PointF;

import com.brinevio.stock.config.Constants;

import java.io.Serializable;

public class MinutesBean implements Serializable {

    /**
     * Constants.EPSILON and the NaN average below mark missing values, which LandMinuteView shows
     * as "--".
     */
    public float cjprice = Constants.EPSILON;//成交价格
    public int cjnum = 0;//成交量
    public float avprice = Float.NaN;//平均值
    public String time;//时间
    public long timesecond = 0;
    public int color = Color.BLACK;
    public PointF pointF = new PointF();
}
