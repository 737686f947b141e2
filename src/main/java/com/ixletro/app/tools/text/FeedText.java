/*
 * Turns a small HTML-like string into segments: each anchor becomes a clickable blue segment and
 * the text between anchors becomes plain segments. Each constructor starts a fresh list, adds any
 * author or reply prefix, then calls setText, which adds a trailing link segment when link_url is
 * non-empty.
 */
package com.ixletro.app.tools.text;

import android.text.TextUtils;

import com.ixletro.app.entity.Feed;

import java.util.ArrayList;

/**
 * <font color='#be2c0e'>炮打</font> 什么东西阿<a href='2'> asdf is </a>asdfasdf<a href='3'>aaaa</a>a asdfasdfasdfasdf
 */
public class FeedText extends BaseText {

    public FeedText(Feed feed) {
        textList = new ArrayList<SmallText>();

        // The feed's ext_type is passed as type, so a value of "FM" colors the final anchor-free
        // text red.
        setText(feed.getFeed_html(), feed.getExt_type(), feed.getLink_url(), COLOR_BLACK);

    }

    public FeedText(Feed.ExtFeedEntity extFeedEntity) {
        textList = new ArrayList<SmallText>();

        textList.add(new SmallText(TYPE_NORMAL, "", "", COLOR_BULUE, "@" +extFeedEntity.getNick() + "："));

        setText(extFeedEntity.getFeed_html(), null, extFeedEntity.getLink_url(), COLOR_BLACK);
    }

    public FeedText(Feed.Ext_askEntity asker) {
        textList = new ArrayList<SmallText>();

        setText(asker.getAsk_question(), null, null, COLOR_BLACK);

    }

    public FeedText(Feed.CommentEntity commentEntity) {
        String textHtml = commentEntity.getContent();
        textList = new ArrayList<SmallText>();

        // A target id of "0" gives a single prefix "nick："; otherwise the prefix is the nick, a
        // gray reply marker and the target nick.
        if("0".equals(commentEntity.getTo_user_id())) {

            textList.add(new SmallText(TYPE_NORMAL, "", "", COLOR_BULUE, commentEntity.getUser_nick() + "："));
        }else {
            textList.add(new SmallText(TYPE_NORMAL, "", "", COLOR_BULUE, commentEntity.getUser_nick()));
            textList.add(new SmallText(TYPE_NORMAL, "", "", COLOR_GRAY, " 回复 "));
            textList.add(new SmallText(TYPE_NORMAL, "", "", COLOR_BULUE, commentEntity.getTo_user_nick()+"："));

        }
        setText(textHtml, null, null, COLOR_GRAY);
    }

    /**
     * Consumes text from the front on each pass until it is empty, so segments keep their source
     * order.
     */
    public void setText(String text, String type, String link_url, int myTextColor) {


        String href  = "";

        while (!TextUtils.isEmpty(text)) {

            int startIndex;
            int endIndex;
            String samllStr;
            SmallText smallTest;
            // The "</a>" must follow the first "<a href"; otherwise the whole remainder becomes
            // one plain segment.
            if (text.contains("<a href") && text.indexOf("</a>", text.indexOf("<a href")) != -1) {

                startIndex = text.indexOf("<a href");
                endIndex = text.indexOf("</a>", startIndex) + "</a>".length();

                // When the anchor is not at the front, the else branch emits the text before it
                // and keeps the rest starting at the anchor, so the next pass takes this branch.
                if(text.startsWith("<a href")) {

                    samllStr = text.substring(startIndex, endIndex);
                    text = text.substring(endIndex, text.length());


                    if(samllStr.contains("href")){
                        String s ="<a href='";
                        startIndex = samllStr.indexOf("href='");
                        // Finds the closing quote after the opening one. For "<a
                        // href='/q?code=600000&x=1'>Bank</a>", the substring
                        // "href='/q?code=600000&x=1'" loses its prefix and quotes, leaving
                        // "q?code=600000&x=1" appended to the base.
                        endIndex = samllStr.indexOf("'", s.length()+1);
                        href = "http://www.feedhost.example/" + samllStr.substring(startIndex, endIndex+1).replace("href='/", "").replace("href='", "").replace("'", "");
                    }
                    // The label lies between "'>" and "</a>"; in the example it is "Bank".
                    startIndex = samllStr.indexOf("'>") + "'>".length();
                    endIndex = samllStr.indexOf("</a>");
                    samllStr = samllStr.substring(startIndex, endIndex);

                    // A code= link opens stock detail with only the code value: "code=600000&x=1"
                    // becomes "600000".
                    if(href != null && href.contains("code=")){
                        //如果是股票，在code=后为可变参数，故在code=后前向截取
                        String stockNum = href.substring(href.indexOf("code="));
                        stockNum = stockNum.replace("code=", "");
                        if(stockNum.contains("&")){
                            stockNum = stockNum.split("&")[0];
                        }
                        smallTest = new SmallText(TYPE_TO_ACTIVITY, stockNum, ACTIVITY_STOCK_DETAIL, COLOR_BULUE, samllStr);
                    }else {
                        smallTest = new SmallText(TYPE_TO_ACTIVITY, href, ACTIVITY_WEB, COLOR_BULUE, samllStr);
                    }

                }

                else {
                    samllStr = text.substring(0, startIndex);
                    smallTest = new SmallText(TYPE_NORMAL, "", ACTIVITY_WEB, myTextColor, samllStr);

                    text = text.substring(startIndex, text.length());
                }
                textList.add(smallTest);

            } else {


                if ("FM".equals(type)) {
                    smallTest = new SmallText(TYPE_NORMAL, "", "", COLOR_RED, text);
                } else {
                    smallTest = new SmallText(TYPE_NORMAL, "", "", myTextColor, text);
                }

                textList.add(smallTest);
                text = "";
            }
        }

        if (link_url != null && !"".equals(link_url)) {
            // The literal 1 equals TYPE_TO_ACTIVITY, so this segment opens the web activity with
            // link_url.
            SmallText smallTest = new SmallText(1, link_url, ACTIVITY_WEB, COLOR_BULUE, "[" + "pic" + "]" + "网页链接");
            textList.add(smallTest);
        }
    }

}
