/*
 * Lists the held stocks of the simulated trading account. getView fills each row with name and
 * code, current price, market value, held quantity, average cost, sellable quantity and
 * yingkui_bili with a percent sign, and it colors the percent and the price. Each row has three
 * views that start the detail, buy and sell activities. Each intent carries the row's
 * StockHoldEntrustInfo as a Serializable extra and the can_buy_money string given at construction.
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
import com.ixletro.app.activity.SimulatePanelBuyActivity;
import com.ixletro.app.activity.SimulatePanelSellActivity;
import com.ixletro.app.activity.SimulateStockDetail;
import com.ixletro.app.entity.StockHoldEntrustInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 模拟炒股持仓列表
 */
public class SimulateStockHomeAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<StockHoldEntrustInfo> stockHoldEntrustInfos;
    /**
     * Passed unchanged as the "can_buy_money" extra to all three activities; this adapter never
     * reads it.
     */
    private String can_buy_money;

    public SimulateStockHomeAdapter2(Context context,
                                     List<StockHoldEntrustInfo> stockHoldEntrustInfos, String can_buy_money) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stockHoldEntrustInfos = stockHoldEntrustInfos;
        this.can_buy_money = can_buy_money;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return stockHoldEntrustInfos == null ? 0 : stockHoldEntrustInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return stockHoldEntrustInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up views only for a new row; a recycled row brings its ViewHolder
        // back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_simulate_stock_home2, parent, false);
            holder = new ViewHolder();
            holder.tv_now_hold_stock = (TextView) convertView
                    .findViewById(R.id.tv_now_hold_stock);
            holder.tv_now_price = (TextView) convertView
                    .findViewById(R.id.tv_now_price);
            holder.tv_now_market_price = (TextView) convertView
                    .findViewById(R.id.tv_now_market_price);

            holder.tv_hold_num = (TextView) convertView
                    .findViewById(R.id.tv_hold_num);
            holder.tv_profit_percent = (TextView) convertView
                    .findViewById(R.id.tv_profit_percent);
            holder.tv_average_cost = (TextView) convertView
                    .findViewById(R.id.tv_average_cost);
            holder.tv_can_sale_num = (TextView) convertView
                    .findViewById(R.id.tv_can_sale_num);
            holder.tv_detail = (TextView) convertView
                    .findViewById(R.id.tv_detail);

            holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //股票名称 (code)
        holder.tv_now_hold_stock.setText(stockHoldEntrustInfos.get(position).getName() + "(" + stockHoldEntrustInfos.get(position).getCode() + ")");
        //当前市值
        holder.tv_now_market_price.setText(stockHoldEntrustInfos.get(position).getCurrent_total());
        //持有数量
        holder.tv_hold_num.setText(stockHoldEntrustInfos.get(position).getNum());
        //平均成本
        holder.tv_average_cost.setText(stockHoldEntrustInfos.get(position).getAvg_price());
        //可用数量
        holder.tv_can_sale_num.setText(stockHoldEntrustInfos.get(position).getCan_sell_num());
        //盈亏比例
        String yingkui_bili = stockHoldEntrustInfos.get(position).getYingkui_bili();
        // A null value is shown as "null%", because string concatenation turns null into "null".
        holder.tv_profit_percent.setText(yingkui_bili + "%");
        // A negative value uses normal_green, zero uses tv_stock_black, and a positive or null
        // value uses title_background; a non-numeric string throws NumberFormatException. The
        // price color set in these branches is replaced below by the comparison with yesterday's
        // price, so only the percent color lasts.
        if (yingkui_bili != null && Float.parseFloat(yingkui_bili) < 0) {
            holder.tv_profit_percent.setTextColor(context.getResources().getColor(R.color.normal_green));
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.normal_green));
        } else if (yingkui_bili != null && Float.parseFloat(yingkui_bili) == 0) {
            holder.tv_profit_percent.setTextColor(context.getResources().getColor(R.color.tv_stock_black));
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.tv_stock_black));
        } else {
            holder.tv_profit_percent.setTextColor(context.getResources().getColor(R.color.title_background));
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.title_background));
        }
        String yesterday_price = stockHoldEntrustInfos.get(position).getYesterday_price();//昨日价格
        String current_price = stockHoldEntrustInfos.get(position).getCurrent_price();//现在价格
        holder.tv_now_price.setText(current_price);
        // Colors the price by its move since yesterday: with a yesterday price of 10.50, a current
        // price of 10.20 is green, 10.80 is title_background, and 10.50 is black. Both values must
        // parse as floats, or parseFloat throws.
        if (Float.parseFloat(yesterday_price) > Float.parseFloat(current_price)) {
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.normal_green));
        } else if (Float.parseFloat(yesterday_price) < Float.parseFloat(current_price)) {
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.title_background));
        } else {
            holder.tv_now_price.setTextColor(context.getResources().getColor(R.color.tv_stock_black));
        }

        //查看详情按钮
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SimulateStockDetail.class);
                // The cast succeeds only if StockHoldEntrustInfo implements Serializable;
                // otherwise the click throws ClassCastException.
                i.putExtra("stockHoldEntrustInfo", (Serializable) stockHoldEntrustInfos.get(position));
                i.putExtra("can_buy_money", can_buy_money);
                context.startActivity(i);
            }
        });

        //买入
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SimulatePanelBuyActivity.class);
                i.putExtra("stockHoldEntrustInfo", (Serializable) stockHoldEntrustInfos.get(position));
                i.putExtra("can_buy_money", can_buy_money);
                context.startActivity(i);
            }
        });

        //卖出
        holder.tv_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SimulatePanelSellActivity.class);
                i.putExtra("stockHoldEntrustInfo", (Serializable) stockHoldEntrustInfos.get(position));
                i.putExtra("can_buy_money", can_buy_money);
                context.startActivity(i);
            }
        });
        return convertView;
    }


    /**
     * Holds one row's views so that rebinding a recycled row needs no view lookups.
     */
    private static class ViewHolder {
        private TextView tv_now_hold_stock;
        private TextView tv_now_price;
        private TextView tv_now_market_price;

        private TextView tv_hold_num;
        private TextView tv_profit_percent;
        private TextView tv_average_cost;
        private TextView tv_can_sale_num;
        private TextView tv_detail;

        private TextView tv_buy;
        private TextView tv_sale;
    }
}
