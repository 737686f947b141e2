/*
 * Builds a fixed run of segments from a ZhanJiInfo. It adds the notice time, a clickable publisher
 * nick, the add time and feed type, and a clickable stock label. isZhibo picks the ending: true
 * appends price and a larger zhangfu value, false puts the bracketed notice type first and adds a
 * short ending.
 */
package com.ixletro.app.tools.text;

import com.ixletro.app.entity.ZhanJiInfo;

import java.util.ArrayList;

public class ZhanJiText extends BaseText {

    public ZhanJiText(ZhanJiInfo zhanJiInfo, boolean isZhibo) {

        textList = new ArrayList<SmallText>();




        // Created every time but added only when isZhibo is false.
        SmallText smallText1 = new SmallText(TYPE_NORMAL, "", "", COLOR_RED, "【"+ zhanJiInfo.getNotice_type() +"】");
        SmallText smallText2 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK, zhanJiInfo.getNotice_time() + "  ");
        SmallText smallText3 = new SmallText(TYPE_TO_ACTIVITY, zhanJiInfo.getPuber_id(), ACTIVITY_PUBER, COLOR_RED, zhanJiInfo.getPuber_nick());
        SmallText smallText4 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK, "在" + zhanJiInfo.getAdd_time() + "的");
        SmallText smallText5 = new SmallText(TYPE_NORMAL, "", "", COLOR_RED, zhanJiInfo.getFeed_type());
        SmallText smallText6 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK, "中提示的");
        // Drops the first two characters of the symbol for the stock id, so "ab1234" gives "1234";
        // a symbol shorter than two characters throws StringIndexOutOfBoundsException.
        SmallText smallText7 = new SmallText(TYPE_TO_ACTIVITY, zhanJiInfo.getStock_symbol().substring(2), ACTIVITY_STOCK_DETAIL, COLOR_BULUE, "$" + zhanJiInfo.getStock_name() + "(" + zhanJiInfo.getStock_symbol() + ")$");
        SmallText smallText8_1 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK, zhanJiInfo.getNotice_type()+"，现价"+ zhanJiInfo.getNotice_price()+ "，累计涨幅");
        SmallText smallText8_2 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK, zhanJiInfo.getNotice_type()+".");
        int zhangfu_color;

        // The zhangfu color depends on whether the notice type equals this exact literal.
        if("涨停".equals(zhanJiInfo.getNotice_type())){
            zhangfu_color = COLOR_ZHANJI_RED;
        }else {
            zhangfu_color = COLOR_ZHANJI_YELLOW;
        }
        SmallText smallText9 = new SmallText(TYPE_NORMAL, "", "", zhangfu_color,  " " + zhanJiInfo.getZhangfu());
        SmallText smallText10 = new SmallText(TYPE_NORMAL, "", "", COLOR_BLACK,"。");


        textList.add(smallText2);
        textList.add(smallText3);
        textList.add(smallText4);
        textList.add(smallText5);
        textList.add(smallText6);
        textList.add(smallText7);

        if(isZhibo) {
            // textSize is a protected field of the inner class, reachable here because both
            // classes share a package.
            smallText9.textSize = "18";
            textList.add(smallText8_1);
            textList.add(smallText9);
            textList.add(smallText10);
        }
        else {
            // Inserted at index 0 so it comes before the time segment.
            textList.add(0, smallText1);
            textList.add(smallText8_2);
        }
    }
}
