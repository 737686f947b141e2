package com.brinevio.stock.utils;

import android.content.Context;

import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.entity.KeyLineItem;

import java.util.ArrayList;

public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sum of the closing prices of list[from..to], both ends included.
     */
    public static float getSum(ArrayList<KeyLineItem> list, int from, int to) {
        float sum = 0;
        for (int i = from; i <= to; i++) {
            sum += list.get(i).close;
        }
        return sum;
    }

    /**
     * A volume or amount for a label: "12345" up to 10000, then "1.23万", from 10^8 "1.23亿".
     */
    public static String formatVolume(double v) {
        double abs = Math.abs(v);
        if (abs >= 100000000d) {
            return Constants.twoPointFormat.format(v / 100000000d) + "亿";
        } else if (abs >= 10000d) {
            return Constants.twoPointFormat.format(v / 10000d) + "万";
        }
        return String.valueOf(Math.round(v));
    }
}
