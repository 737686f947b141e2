/*
 * Shows a list of Order records. Each row shows the nick, the days and points, the start and end
 * times, the order time, ext_type and a head image, which the shared Universal Image Loader
 * instance loads with display options built once in the constructor. The adapter owns its list.
 * addAll appends, addData replaces the list when isRefresh is true and appends otherwise, and
 * clear empties it. Each of these three redraws the attached list view.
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

public class SuberOrdersAdapter extends BaseAdapter {

    private Context context = null;

    /**
     * Starts empty and is never replaced, so getCount needs no null check; callers' orders are
     * copied into it element by element.
     */
    private List<Order> data = new ArrayList<Order>();
    DisplayImageOptions options;
    private TextView tvNick;
    private TextView tvAmount;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvOrderTime;
    private TextView tvOrderWay;
    private ImageView ivHeadImg;

    public SuberOrdersAdapter(Context context) {
        this.context = context;
        // Built once and reused for every head image.
        this.options = OptiosTool.getOptions(R.drawable.a);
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

    /**
     * Appends after the rows already shown; a null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addAll(List<Order> dat) {
        data.addAll(dat);
        notifyDataSetChanged();
    }

    /**
     * With isRefresh true and 10 new orders, the list becomes exactly those 10; with false, they
     * follow the rows already there, as when loading the next page.
     */
    public void addData(boolean isRefresh, List<Order> dat) {
        if (isRefresh) {
            data.clear();
        }
        data.addAll(dat);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListCell lc = null;
        // A ListCell is built only for a newly inflated row; a recycled row brings its ListCell
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_order_cell, null);
            tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
            tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            tvOrderWay = (TextView) convertView.findViewById(R.id.tvOrderWay);
            ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
            // The constructor takes the order time and order way before the head image; the fields
            // store them under matching names.
            lc = new ListCell(tvNick, tvAmount, tvStartTime, tvEndTime, tvOrderTime, tvOrderWay, ivHeadImg);
            convertView.setTag(lc);
        } else {
            lc = (ListCell) convertView.getTag();
        }
        Order order = (Order) getItem(position);

        lc.getTvNick().setText(order.getNick());
        // Total is divided by 100.0 as a double: amount 30 and total 1250 show as "30天/12.5积分".
        lc.getTvAmount().setText(order.getAmount() + "天/" + order.getTotal()/100.0 + "积分");
        lc.getTvStartTime().setText(order.getStart_time());
        lc.getTvEndTime().setText(order.getEnd_time());
        lc.getTvOderTime().setText(order.getCtime());
        lc.getTvOderWay().setText(order.getExt_type());
        // Loading goes through the shared ImageLoader instance with the options built in the
        // constructor.
        ImageLoader.getInstance().displayImage(order.getHead_img(), lc.ivHeadImg, options);

        return convertView;
    }

    /**
     * Holds one row's views and is stored as the row's tag for reuse.
     */
    private static class ListCell {
        private TextView tvNick;
        private TextView tvAmount;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private ImageView ivHeadImg;
        private TextView tvOderTime;
        private TextView tvOderWay;

        public ListCell(TextView tvNick, TextView tvAmount, TextView tvStartTime,
                        TextView tvEndTime, TextView tvOderTime, TextView tvOderWay, ImageView ivHeadImg) {
            this.tvNick = tvNick;
            this.tvAmount = tvAmount;
            this.tvStartTime = tvStartTime;
            this.tvEndTime = tvEndTime;
            this.ivHeadImg = ivHeadImg;
            this.tvOderTime = tvOderTime;
            this.tvOderWay = tvOderWay;
        }

        public ImageView getIvHeadImg() {
            return ivHeadImg;
        }

        public TextView getTvNick() {
            return tvNick;
        }

        public TextView getTvAmount() {
            return tvAmount;
        }

        public TextView getTvStartTime() {
            return tvStartTime;
        }

        public TextView getTvEndTime() {
            return tvEndTime;
        }

        public TextView getTvOderWay() {
            return tvOderWay;
        }

        public TextView getTvOderTime() {
            return tvOderTime;
        }
    }


    /**
     * getView inflates rows with this context, so setContext affects only rows inflated after the
     * change.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
