/*
 * Shows ZhanJiInfo entries as rich text inside a LimitScrollerView. Callers fill the list through
 * addData, and the scroller calls getCount and getView(position) to build each row. Every row is
 * inflated fresh from item_zhanji_index. Its text is put together from the spannable pieces that
 * FeedSpanableTool returns for a ZhanJiText built with false as the second argument. addData
 * itself triggers no redraw, so after adding, the caller has to make the scroller read the adapter
 * again.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixletro.app.R;
import com.ixletro.app.entity.ZhanJiInfo;
import com.ixletro.app.tools.FeedSpanableTool;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.text.ZhanJiText;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.LimitScrollerView;
import me.maxwin.view.MyTextView;

public class ZhanJiIndexAdapter implements LimitScrollerView.LimitScrollAdapter {

    /**
     * The Activity is used to inflate rows, and it is also the Context and class-loader source
     * handed to FeedSpanableTool.
     */
    private Activity context;
    private List<ZhanJiInfo> data = new ArrayList<>();

    public ZhanJiIndexAdapter(Activity context) {
        super();
        this.context = context;
    }

    /**
     * With tag true the current rows are dropped before appending, so a refresh replaces the list.
     * With tag false the new entries go after the existing ones. A null list makes addAll throw.
     */
    public void addData(boolean tag, List<ZhanJiInfo> zhanJiInfos) {
        if (tag){
            data.clear();
            LogUtil.i("xm","刷新数据");
        }
        data.addAll(zhanJiInfos);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position) {
        // The interface passes no recycled view, so a new view is inflated with no parent on every
        // call. The holder set as the tag is never read back here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_zhanji_index, null);
        ViewHolder holder = new ViewHolder();
        holder.tv = (MyTextView) view.findViewById(R.id.tv);
        view.setTag(holder);
        final ZhanJiInfo zhanJiInfo = data.get(position);
        // A null entry leaves the row showing the layout's default text.
        if (zhanJiInfo != null) {
            ZhanJiText newText = new ZhanJiText(zhanJiInfo, false);
            LogUtil.i("zhangjiAdapter", "zhangjiAdapter:$" + zhanJiInfo.getStock_name() + "("+ zhanJiInfo.getStock_symbol()+")$" + zhanJiInfo.getText());
            // The text is cleared first because the pieces are appended one at a time. The
            // movement method set afterwards lets link spans in them respond to taps.
            holder.tv.setText("");
            List<SpannableString> list = FeedSpanableTool.getSpannableStrings(newText, context, context.getClassLoader());
            for(SpannableString s : list){
                holder.tv.append(s);
            }
            holder.tv.setMovementMethod(LinkMovementMethod.getInstance());

        }
        return view;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private MyTextView tv;

    }


}
