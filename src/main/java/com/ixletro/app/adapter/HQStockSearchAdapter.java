/*
 * Holds the current result list, which addData replaces whole, and draws each row through a
 * ViewHolder so reused rows skip the view lookups. The change cell's text and background color
 * come from the stock's status and the sign of its change rate. Each row's click listener is
 * rebound on every draw to the stock the row now shows.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.activity.StockDetailActivity;
import com.brinevio.stock.keyline.entity.GPInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock search results (code, name, price, change). A tap opens the stock's detail page.
 */
public class HQStockSearchAdapter extends BaseAdapter {

    private Context cxt;
    private List<GPInfo> datas = new ArrayList<>();

    public HQStockSearchAdapter(Context ctx) {
        cxt = ctx;
    }

    /** Replaces the results; null empties the list. */
    public void addData(List<GPInfo> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.item_stock_list, viewGroup, false);
            holder = new ViewHolder();
            holder.tvStockTitle = (TextView) view.findViewById(R.id.tv_stock_title);
            holder.tvStockCode = (TextView) view.findViewById(R.id.tv_stock_code);
            holder.tvStockPrice = (TextView) view.findViewById(R.id.tv_stock_price);
            holder.tvStockZhanfu = (TextView) view.findViewById(R.id.tv_stock_zhanfu);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click lambda keeps this row's stock.
        final GPInfo info = datas.get(i);
        holder.tvStockCode.setText(info.getCode());
        holder.tvStockTitle.setText(info.getName());
        holder.tvStockPrice.setText(info.getTrade());
        String rate = info.getUpdownrate();
        holder.tvStockZhanfu.setText(rate);
        int color;
        // Status "02" wins over the rate: the cell reads 停牌 on gray whatever the rate says.
        if ("02".equals(info.getStatus())) {
            holder.tvStockZhanfu.setText("停牌");
            color = R.color.tv_stock_grary;
        } else if (rate != null && rate.contains("-")) {
            // A rate such as "-1.25%" turns green and "+2.10%" red; one with neither sign, or
            // null, stays gray.
            color = R.color.normal_green;
        } else if (rate != null && rate.contains("+")) {
            color = R.color.tv_stock_red;
        } else {
            color = R.color.tv_stock_grary;
        }
        // color holds a resource id, so it is resolved to a color value here.
        holder.tvStockZhanfu.setBackgroundColor(cxt.getResources().getColor(color));
        // Set on every draw, since a recycled view must open the stock it shows now.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(cxt, StockDetailActivity.class);
            // The detail page receives the stock code under stockNum.
            intent.putExtra("stockNum", info.getCode());
            cxt.startActivity(intent);
        });
        return view;
    }

    private static class ViewHolder {
        TextView tvStockTitle;
        TextView tvStockCode;
        TextView tvStockPrice;
        TextView tvStockZhanfu;
    }
}
