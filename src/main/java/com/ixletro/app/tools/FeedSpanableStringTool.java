/*
 * Turns a Feed into a single SpannableString: the feed body, an optional red gift-notice tail,
 * and, when the feed has a link URL, a link icon followed by a link label. getText builds the text
 * first and then attaches click and colour spans by character position. Tapping the body shows a
 * subscribe toast, opens the FM player, or opens the feed detail page in WebActivity. Tapping the
 * icon or label opens the link URL. MyClickSpan holds the same two click behaviours behind one
 * isWeb flag.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.PuberFMActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.entity.Feed;

public class FeedSpanableStringTool {

    /**
     * Spans are placed by string length, so txt, baobiao and the two literal suffixes must stay
     * unchanged from the moment the string is built until the spans are set. Every call builds new
     * spans bound to the given feed and context.
     */
    public static SpannableString getText(final Feed feed, final Context context) {
        String txt = "";
        // Appending to an empty string turns a null body into the four characters "null" rather
        // than throwing.
        txt += feed.getFeed_html();
        // The type 2 prefix is added before the gift-notice check, so it stays in the
        // normal-colour part.
        if (feed.getFeed_type() == 2) {
            txt = "请点击查看长文：" + txt;
        }

        String img = "[pic]";
        String linkTag = "网页链接";
        //带赠品说明的报告feed，这段文字单独标红
        String baobiao = "";
        // The notice is cut only when the marker is present and the text ends with '#'. Example: a
        // 3-character body followed by a 10-character "#…#" notice gives baobiao as the 10
        // characters from index 3 and leaves txt as the body. replace removes every occurrence of
        // that tail.
        if (txt.contains("#购买此报告将获赠") && txt.endsWith("#")) {
            baobiao = txt.substring(txt.indexOf("#"));
            txt = txt.replace(baobiao, "");
        }
        // FM feeds move the whole remaining text into baobiao, so all of it is drawn red and txt
        // becomes empty. This replaces any tail cut above.
        if ("FM".equals(feed.getExt_type())) {
            baobiao = txt;
            txt = "";
        }

        final String url = feed.getLink_url();
        //给普通文字添加事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            TextPaint ds;

            @Override
            public void onClick(View widget) {
                Toast.makeText(context, "响应了普通点击哦", Toast.LENGTH_SHORT).show();
                if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
                    Toast.makeText(context, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
                } else if ("FM".equals(feed.getExt_type())) {
                    Intent intent = new Intent(context, PuberFMActivity.class);
                    intent.putExtra("feed", feed);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_url", "http://www.newsapp.example/zj/feed_detail/" + feed.getFeed_id() + "?");
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                this.ds = ds;
                ds.setUnderlineText(false);//去掉下划线
                ds.setARGB(255, 51, 51, 51);//字体颜色

            }

        };

        SpannableString content = null;
        // With no link the string is txt + baobiao. With lengths 3 and 10, the click span covers
        // 0–13 and the red span covers 3–13. An empty baobiao makes the red span zero-length.
        if (url == null || "".equals(url)) {//无链接文本,设置好普通点击事件和报告赠品样式
            content = new SpannableString(txt + baobiao);
            content.setSpan(clickableSpan, 0, txt.length() + baobiao.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.RED), txt.length(), txt.length() + baobiao.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            //有链接的文本，先设置基本属性
            Drawable drawable = context.getResources().getDrawable(R.drawable.link_icon);
            // Bounds must be set before the ImageSpan can draw the drawable; intrinsic size keeps
            // the icon at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Link layout is txt, baobiao, the 5-character "[pic]" placeholder, then the
            // 4-character label. With lengths 3 and 10: red 3–13, icon 13–18, link click 13–22,
            // body click 0–13.
            content = new SpannableString(txt + baobiao + img + linkTag);

            // ALIGN_BASELINE puts the icon's bottom on the text baseline, and the icon is drawn in
            // place of the "[pic]" characters.
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            //先设置图片样式
            content.setSpan(span, (txt + baobiao).length(), (txt + baobiao + img).length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //再设置报告赠品的样式
            content.setSpan(new ForegroundColorSpan(Color.RED), txt.length(), txt.length() + baobiao.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //定义链接文字点击事件
            ClickableSpan url_span = new ClickableSpan() {
                TextPaint ds;

                // The link click opens WebActivity on the feed's link URL directly, skipping the
                // subscription and FM checks that the body click makes. It is drawn blue
                // (36,107,179) without underline.
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_url", url);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    this.ds = ds;
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setARGB(255, 36, 107, 179);//字体颜色

                }

            };
            //再设置点击事件，范围包括图片和链接文字
            content.setSpan(url_span, (txt + baobiao).length(), (txt + baobiao + img + linkTag).length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            //设置普通文字的点击事件
            content.setSpan(clickableSpan, 0, (txt + baobiao).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return content;
    }

//普通文本或链接的点击
    private class MyClickSpan extends ClickableSpan {
        /**
         * When false, the span follows the body click rules of getText; when true, it opens url in
         * WebActivity.
         */
        private boolean isWeb;
        private Feed feed;
        private Context context;
        private String url;

        public MyClickSpan(Context context, boolean isWeb, Feed feed, String url) {
            this.isWeb = isWeb;
            this.context = context;
            this.feed = feed;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!isWeb) {//非链接文本
                if (feed.getIs_sub() == -1 && feed.getSecret() == 1) {
                    Toast.makeText(context, "这是一条加密信息，请订阅后查看。", Toast.LENGTH_SHORT).show();
                } else if ("FM".equals(feed.getExt_type())) {
                    Intent intent = new Intent(context, PuberFMActivity.class);
                    intent.putExtra("feed", feed);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_url", "http://www.newsapp.example/zj/feed_detail/" + feed.getFeed_id() + "?");
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_url", url);
                context.startActivity(intent);
            }
        }

        /**
         * Same two looks as getText: grey for body text, blue for link text, both without
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (!isWeb) {//非链接文本
                ds.setUnderlineText(false);//去掉下划线
                ds.setARGB(255, 51, 51, 51);//字体颜色
            } else {
                ds.setUnderlineText(false);//去掉下划线
                ds.setARGB(255, 36, 107, 179);//字体颜色
            }
        }
    }

}
