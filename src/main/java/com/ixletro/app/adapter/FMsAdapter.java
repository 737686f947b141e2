/*
 * Feeds a list view with FMInfo rows, each showing a title, a voice length, a time, a price in
 * points and a purchase status. Callers append or replace rows through addData, which asks the
 * list view to redraw. getView then reads each row through getItem and writes it into a recycled
 * row view found through a ViewHolder. A flag set at construction decides whether the nick is put
 * in front of the title.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FMsAdapter extends BaseAdapter {
    private static final String TAG = "PuberFMsAdapter";

    // 上下文
    private Context                context  = null;
    private List<FMInfo> data          = new ArrayList<>();
    /**
     * When true, rows show only the feed text. The one-argument constructor leaves it false, so
     * those rows are prefixed with the nick.
     */
    private boolean                isNoNick =false;

    public FMsAdapter(Context context) {
        this.context = context;
    }
    public FMsAdapter(Context context,boolean isnick) {
        this.context =context;
        this.isNoNick =isnick;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * With isRefresh true the list is emptied first, so the call replaces every row; otherwise
     * data_ is added after the current rows. notifyDataSetChanged makes the list view ask again
     * for getCount and getView.
     */
    public void addData(boolean isRefresh, List<FMInfo> data_) {
        if (isRefresh) {
            this.data.clear();
            LogUtil.i("xm","刷新数据");
        }
        this.data.addAll(data_);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return (data !=null&&data.size() != 0 && data.size() >=
                position) ?
                data.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View
            convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The five text views are looked up only when a row is first inflated. Recycled rows get
        // the holder back from the tag, so setTag and getTag must stay paired.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_puber_fms, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_FMsTitle=(TextView)convertView.findViewById(R.id.tv_FMsTitle);
            viewHolder.tv_duration=(TextView)convertView.findViewById(R.id.tv_duration);
            viewHolder.tv_Ctime=(TextView)convertView.findViewById(R.id.tv_Ctime);
            viewHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.tv_isBuy=(TextView)convertView.findViewById(R.id.tv_isBuy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)
                    convertView.getTag();
        }

        FMInfo info=(FMInfo)getItem(position);
        if(info!=null){
            if(isNoNick){
                viewHolder.tv_FMsTitle.setText(info.getFeed());
            }else{
                // For example, a nick "abc" and a feed "hello" show as "abc:hello".
                viewHolder.tv_FMsTitle.setText(info.getNick()+":"+info.getFeed());
            }

            viewHolder.tv_duration.setText(info.getVoice_len());
            viewHolder.tv_Ctime.setText(info.getCtime());
            // The points label is appended to the raw price string, so a price of "30" shows as
            // "30积分".
            viewHolder.tv_price.setText(info.getPrice()+"积分");
            // A price of exactly "0" marks the item free and skips the purchase check. Any other
            // price shows bought only when is_buy is "1"; every other is_buy value, including
            // null, shows not bought.
            if("0".equals(info.getPrice())){
                viewHolder.tv_isBuy.setText("（免费）");
            }else{
                if("1".equals(info.getIs_buy())){
                    viewHolder.tv_isBuy.setText("（已买）");
                }else{
                    viewHolder.tv_isBuy.setText("（未购买）");
                }
            }

        }
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private static class ViewHolder {
        private TextView tv_FMsTitle;//feed

        private TextView tv_duration;//voice_len

        private TextView tv_Ctime;//ctime

        private TextView tv_price;//price

        private TextView tv_isBuy;//is_buy

    }

}
