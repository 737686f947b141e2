/*
 * Holds chart scaling values; minPrice starts at Float.MAX_VALUE and maxPrice at 0, so any
 * positive price lies between them.
 */
package com.brinevio.stock.minute.entity;

import java.io.Serializable;

public class ChartParame implements Serializable {

    public float maxPrice = 0;
    public float minPrice = Float.MAX_VALUE;
    public int pricedivider;//价格分支
    public int maxVolume = 0;
    public float maxpriceLenth;
    public int number = 0;//漂浮数字
    public float volumeper;//每像素对应的成交量
    public String[] leftVolume;//自定义显示
}
