package com.brinevio.stock.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Formats a unix time in seconds in the exchange's time zone (UTC+8), e.g. "yyyy-MM-dd".
     */
    public static String unixTimestampToDate(long seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(seconds * 1000L));
    }
}
