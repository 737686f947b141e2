/*
 * Converts a BaseText's list of text pieces into one SpannableString per piece, in list order. The
 * piece type picks the styling. Type 0 is coloured plain text with an optional red gift notice.
 * Type 1 is a coloured, underline-free link whose tap loads an activity class by name and starts
 * it. Any other type gets no colour or click span. A non-empty text size adds an absolute size and
 * bold to the whole piece.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.StockDetailActivity;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.text.BaseText;

import java.util.ArrayList;
import java.util.List;

public class FeedSpanableTool {

    /**
     * 动态拼装CharSequence
     * @param myText 每次的动态拼装数据封装类
     * @param context 上下文
     * @param classLoader 当前类加载器
     * @return 每段文字对应的SpannableString
     */
    public static List<SpannableString> getSpannableStrings(BaseText myText, final Context context, final ClassLoader classLoader) {
        // The result has exactly one entry per textList element, empty pieces included.
        List<SpannableString> dataList = new ArrayList<SpannableString>();
        for(final BaseText.SmallText smallText : myText.textList){
            String txt = smallText.getText();
            SpannableString content = new SpannableString(txt);
            if(smallText.getType() == 0){//普通文本
                //先设置一般的字体颜色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(smallText.getTextColor());
                content.setSpan(colorSpan, 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Red runs from the first '#' to the last '#' inclusive. Example: "ab#X#" gives
                // indexOf 2 and lastIndexOf 4, so red covers 2–5. The marker itself contains '#',
                // so indexOf cannot return -1 here.
                if (txt.contains("#购买此投资策略将获赠")) {
                    content.setSpan(new ForegroundColorSpan(Color.RED), txt.indexOf("#"), txt.lastIndexOf("#")+1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else if(smallText.getType() == 1){//链接文本
                //有链接的文本，先去掉下划线
                NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan(smallText.getTextColor());
                content.setSpan(noUnderlineSpan, 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //定义链接文字点击事件
                ClickableSpan url_span = new ClickableSpan() {
                    TextPaint ds;
                    // The target class comes from the piece's activity name through the given
                    // class loader. StockDetailActivity gets href as "stockNum". Otherwise an href
                    // over 8 characters goes as "web_url", and a shorter one is parsed to an int
                    // "id"; for example, "1234" gives id 1234. Any failure, such as an unknown
                    // class, a non-numeric short href or a null href, is logged and shown as a
                    // toast instead of crashing.
                    @Override
                    public void onClick(View widget) {
                        //根据activity名加载对应的class
                        try {
                            Class classType = classLoader.loadClass(smallText.getActivity());

                            Intent intent = new Intent(context,classType);
                            if(StockDetailActivity.class.equals(classType)){
                                intent.putExtra("stockNum", smallText.getHref());
                            } else if(smallText.getHref().length() > 8){
                                intent.putExtra("web_url", smallText.getHref());
                            } else{
                                intent.putExtra("id", Integer.parseInt(smallText.getHref()));
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e("ttt",e.toString());
                            Toast.makeText(context, "跳转出错", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The super call applies the link colour and underline, so the piece
                        // colour and no-underline are set again after it.
                        super.updateDrawState(ds);
                        this.ds = ds;
                        ds.setColor(smallText.getTextColor());
                        ds.setUnderlineText(false);//去掉下划线
                    }
                };
                //再设置点击事件
                content.setSpan(url_span, 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // When the piece contains the link label, the icon covers its first five
                // characters, the length of "[pic]". Such a piece must begin with that placeholder
                // for the icon to replace it.
                if (txt.contains("网页链接")) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.link_icon);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    content.setSpan(span, 0, "[pic]".length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
            //设置字体大小
            if(!TextUtils.isEmpty(smallText.getTextSize())){
                // The size is a decimal dp string converted to pixels. A non-numeric value throws
                // NumberFormatException out of this method. Bold is always added together with a
                // size.
                content.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, Integer.parseInt(smallText.getTextSize()))), 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dataList.add(content);
        }
        return dataList;
    }

    /**
     * Extends UnderlineSpan but overrides drawing without calling super, so no underline is
     * applied and only the colour changes.
     */
    public static class NoUnderlineSpan extends UnderlineSpan{
        int textColor;
        public NoUnderlineSpan(int textColor){
            this.textColor = textColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textColor);
            ds.setUnderlineText(false);
        }
    }

}
