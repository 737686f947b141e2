/*
 * Lists the GPInfo entries passed to addData as stock rows showing code, name, price and change
 * rate. Each row is coloured by trading status and by the sign of its rate. Tapping a row's
 * llZixuan area opens StockDetailActivity for that stock's code.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.activity.StockDetailActivity;
import com.brinevio.stock.keyline.entity.GPInfo;

import java.util.ArrayList;
import java.util.List;

public class HQStockZiXuanAdapter extends BaseAdapter {

    private Context cxt = null;
    /**
     * The adapter owns this list, and addData copies entries into it rather than keeping the
     * caller's list.
     */
    private List<GPInfo> datas = new ArrayList<>();
    public HQStockZiXuanAdapter(Context ctx){
        cxt = ctx;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for any index past the end, and getView then leaves that row's views as
        // they were.
        if(datas == null || datas.size() == 0 || datas.size() <= i)
            return null;
        else
            return datas.get(i);
    }

    /**
     * Replaces all rows and notifies the list. The argument must not be null, because addAll is
     * called on it directly.
     */
    public void addData(List<GPInfo> data){
        this.datas.clear();
        this.datas.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if(view == null){
            // Inflating against viewGroup without attaching lets the row keep its root layout
            // parameters from the parent.
            view = LayoutInflater.from(cxt).inflate(R.layout.item_stock_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final GPInfo info = (GPInfo) getItem(i);
        if(info != null){
            holder.tvStockCode.setText(info.getCode());
            holder.tvStockTitle.setText(info.getName());
            holder.tvStockPrice.setText(info.getTrade());
            holder.tvStockZhanfu.setText(info.getUpdownrate());
            // Status "02" takes precedence over the rate: the change field shows 停牌 in grey
            // whatever updownrate holds. Otherwise "-" gives green, "+" gives red, and an unsigned
            // rate falls back to grey.
            if("02".equals(info.getStatus())){
                holder.tvStockZhanfu.setText("停牌");
                holder.tvStockPrice.setTextColor(cxt.getResources().getColor(R.color.tv_light_grary));
                holder.tvStockZhanfu.setBackgroundColor(cxt.getResources().getColor(R.color.tv_stock_grary));
            }else if(info.getUpdownrate().contains("-")){
                holder.tvStockPrice.setTextColor(cxt.getResources().getColor(R.color.normal_green));
                holder.tvStockZhanfu.setBackgroundColor(cxt.getResources().getColor(R.color.normal_green));
            }else if(info.getUpdownrate().contains("+")){
                holder.tvStockPrice.setTextColor(cxt.getResources().getColor(R.color.tv_stock_red));
                holder.tvStockZhanfu.setBackgroundColor(cxt.getResources().getColor(R.color.tv_stock_red));
            }else{
                holder.tvStockPrice.setTextColor(cxt.getResources().getColor(R.color.tv_light_grary));
                holder.tvStockZhanfu.setBackgroundColor(cxt.getResources().getColor(R.color.tv_stock_grary));
            }

            // Set on each bind so that the captured info is the row's current stock, whose code is
            // sent as the "stockNum" extra.
            holder.llZixuan.setOnClickListener(v -> {
                Intent intent = new Intent(cxt, StockDetailActivity.class);
                intent.putExtra("stockNum", info.getCode());
                cxt.startActivity(intent);
            });
        }

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.tv_stock_title)
        TextView tvStockTitle;
        @BindView(R.id.tv_stock_code)
        TextView tvStockCode;
        @BindView(R.id.tv_stock_price)
        TextView tvStockPrice;
        @BindView(R.id.tv_stock_zhanfu)
        TextView tvStockZhanfu;
        @BindView(R.id.ll_zixuan)
        LinearLayout llZixuan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
