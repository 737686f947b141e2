package com.brinevio.stock.config;

import android.graphics.Color;

import java.text.DecimalFormat;

public class Constants {

    /**
     * Prices at or below this count as "no price"; MinutesBean starts with it.
     */
    public static float EPSILON = 0.0001f;

    /**
     * Left offset of the landscape charts in px: the price labels are drawn in it. Set by
     * StockChartManager from the screen density.
     */
    public static int start = 0;

    public static DecimalFormat twoPointFormat = new DecimalFormat("0.00");

    /** Rising, falling and unchanged prices. */
    public static final int COLOR_RISE = Color.parseColor("#E43C3C");
    public static final int COLOR_FALL = Color.parseColor("#1AA150");
    public static final int COLOR_EQUAL = Color.parseColor("#888888");

    public static final int COLOR_GRID = Color.parseColor("#DDDDDD");
    public static final int COLOR_TEXT = Color.parseColor("#888888");
    public static final int COLOR_FOCUS = Color.parseColor("#555555");

    /** Minute chart: price line, its fill and the average line. */
    public static final int COLOR_PRICE = Color.parseColor("#3B7BD4");
    public static final int COLOR_PRICE_FILL = Color.parseColor("#223B7BD4");
    public static final int COLOR_AVERAGE = Color.parseColor("#F0A030");

    /** K-line: MA5, MA10 and MA20 (also the first, second and third line of MACD/KDJ/RSI). */
    public static final int COLOR_MA5 = Color.parseColor("#F0A030");
    public static final int COLOR_MA10 = Color.parseColor("#3B7BD4");
    public static final int COLOR_MA20 = Color.parseColor("#C040C0");
}
