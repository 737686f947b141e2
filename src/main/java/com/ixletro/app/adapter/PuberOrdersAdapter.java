/*
 * Keeps a list of Order rows that grows through addAll and is emptied by clear, each change
 * redrawing the list. getView reuses row views through a ViewHolder and fills seven views per row
 * from the order, loading the subscriber's avatar with the image loader.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.Order;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅我的用户: one row per order a reader placed on this publisher (who, how long, what it cost, when).
 */
public class PuberOrdersAdapter extends BaseAdapter {

    private Context context;
    private List<Order> data = new ArrayList<Order>();
    /**
     * Built once in the constructor from drawable a and shared by every row's avatar load.
     */
    private DisplayImageOptions options;

    public PuberOrdersAdapter(Context context) {
        this.context = context;
        this.options = OptiosTool.getOptions(R.drawable.a);
    }

    public void addAll(List<Order> orders) {
        // A null list adds nothing but still redraws.
        if (orders != null) {
            data.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the rows; a later addAll starts from an empty list.
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_cell, null);
            holder = new ViewHolder();
            holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            holder.tvOrderWay = (TextView) convertView.findViewById(R.id.tvOrderWay);
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = data.get(position);
        // The nick and avatar are the subscriber's; amount is in days and total in cents.
        holder.tvNick.setText(order.getNick());
        // E.g. amount 30 and total 1500 read 30天/15.0积分; dividing by 100.0 keeps the fraction, so
        // 1550 gives 15.5.
        holder.tvAmount.setText(order.getAmount() + "天/" + order.getTotal() / 100.0 + "积分");
        holder.tvStartTime.setText(order.getStart_time());
        holder.tvEndTime.setText(order.getEnd_time());
        holder.tvOrderTime.setText(order.getCtime());
        // ext_type is shown just as the order holds it.
        holder.tvOrderWay.setText(order.getExt_type());
        // The avatar loads again on every draw, so a reused row does not keep the previous
        // subscriber's picture.
        ImageLoader.getInstance().displayImage(order.getHead_img(), holder.ivHeadImg, options);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvNick;
        TextView tvAmount;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvOrderTime;
        TextView tvOrderWay;
        ImageView ivHeadImg;
    }
}
