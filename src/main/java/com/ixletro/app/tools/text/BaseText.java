/*
 * Holds the shared colors, activity class names and segment model for styled text builders. Each
 * subclass fills textList with SmallText segments in display order, and each segment carries a
 * type, a link target, an activity class name, an ARGB color, its text and an optional size. The
 * type constants tell a renderer whether a segment is plain or opens an activity.
 */
package com.ixletro.app.tools.text;

import android.graphics.Color;

import java.util.List;

public class BaseText {
    protected String TAG = "MyText";

    /**
     * Fully qualified activity class names kept as strings; a segment pairs one of these with its
     * href as the launch target.
     */
    protected  final String ACTIVITY_WEB = "com.ixletro.app.activity.WebActivity";
    protected  final String ACTIVITY_STOCK_DETAIL = "com.ixletro.app.activity.StockDetailActivity";
    protected  final String ACTIVITY_PUBER = "com.ixletro.app.activity.PuberActivity";
    //type : 0 什么也不做，1跳转activity


    protected  final int COLOR_BLACK = Color.argb(0xff, 0x33, 0x33, 0x33);
    /**
     * Not final, unlike the other colors, so each instance may change it.
     */
    protected int textColorGrary = Color.argb(0xff, 0xB3, 0xB3, 0xB3);
    protected  final int COLOR_GRAY = Color.argb(0xff, 0x66, 0x66, 0x66);
    protected  final int COLOR_BULUE = Color.argb(0xff, 0x24, 0x6B, 0xB3);
    protected  final int COLOR_RED = Color.argb(0xff, 0xe5, 0x57, 0x4e);

    protected  final int COLOR_ZHANJI_RED = Color.argb(0xff, 0xff, 0x00, 0x00);
    protected  final int COLOR_ZHANJI_YELLOW = Color.argb(0xff, 0xff, 0xd3, 0x53);

    /**
     * Public and static so code that renders segments can compare them with SmallText.getType()
     * without an instance.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TO_ACTIVITY = 1;
    public static final int TYPE_FM = 2;
    public static final int TYPE_SCREET = 3;


    /**
     * Null until a subclass constructor assigns it; each builder shown here starts by creating a
     * new ArrayList.
     */
    public List<SmallText> textList;

    /**
     * An inner, non-static class, so each segment holds its enclosing BaseText and is created from
     * subclass constructors.
     */
    public class SmallText {

        protected int type;
        protected String href;
        protected String activity;
        protected int textColor;
        protected String text;
        protected String textSize;

        /**
         * Leaves textSize null; callers must treat null as no size override.
         */
        public SmallText(int type, String href, String activity, int textColor, String text) {
            this.type = type;
            this.href = href;
            this.activity = activity;
            this.textColor = textColor;
            this.text = text;
        }

        public SmallText(int type, String href, String activity, int textColor, String text, String textSize) {
            this.type = type;
            this.href = href;
            this.activity = activity;
            this.textColor = textColor;
            this.text = text;
            this.textSize = textSize;
        }


        public int getType() {
            return type;
        }

        public int getTextColor() {
            return textColor;
        }

        public String getActivity() {
            return activity;
        }

        public String getHref() {
            return href;
        }

        public String getText() {
            return text;
        }

        public String getTextSize() {
            return textSize;
        }
    }
}
