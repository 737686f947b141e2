/*
 * Lists completed simulated stock deals, one row per HistoryOrder, showing stock name, code in
 * brackets, time, average price, fee, quantity, amount and a buy or sell tag. The list is given at
 * construction and replaced whole by myNotifyDataChanged, which triggers a redraw. getView creates
 * a ViewHolder once per inflated row and reuses it from the tag on recycled rows.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.HistoryOrder;

import java.util.List;

public class SimulateStockHistoryDealAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference. A null list yields zero rows from getCount, while getItem and getView
     * read from the list directly and need a position below its size.
     */
    private List<HistoryOrder> historyOrderInfos;
    private static final String TAG = "SimulateStockHistoryAdapter";

    public SimulateStockHistoryDealAdapter(Context context, List<HistoryOrder> historyOrderInfos) {
        this.context = context;
        this.historyOrderInfos = historyOrderInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyOrderInfos == null ? 0 : historyOrderInfos.size();
    }

    /**
     * Returns the row's HistoryOrder itself, and getItemId uses the position as the id.
     */
    @Override
    public Object getItem(int position) {
        return historyOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference instead of merging into it, so callers pass every row each time;
     * null makes getCount return zero.
     */
    public void myNotifyDataChanged(List<HistoryOrder> historyOrderInfos) {
        this.historyOrderInfos = historyOrderInfos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row looks up its eight TextViews once and stores them in the tag; a recycled row
        // skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stimulate_stock_histor_deal, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
            viewHolder.tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_stock_entrust_price = (TextView) convertView.findViewById(R.id.tv_stock_entrust_price);
            viewHolder.tv_stock_deal_charge = (TextView) convertView.findViewById(R.id.tv_stock_deal_charge);
            viewHolder.tv_stock_deal_num = (TextView) convertView.findViewById(R.id.tv_stock_deal_num);
            viewHolder.tv_stock_deal_money = (TextView) convertView.findViewById(R.id.tv_stock_deal_money);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_stock_name.setText(historyOrderInfos.get(position).getName());
        // The code is wrapped in parentheses, so a code of 123 is shown as "(123)".
        viewHolder.tv_stock_code.setText("(" + historyOrderInfos.get(position).getCode() + ")");
        viewHolder.tv_time.setText(historyOrderInfos.get(position).getCtime());
        viewHolder.tv_stock_entrust_price.setText(historyOrderInfos.get(position).getPrice());//成交均价
        viewHolder.tv_stock_deal_charge.setText(historyOrderInfos.get(position).getFee());//成交费用
        viewHolder.tv_stock_deal_num.setText(historyOrderInfos.get(position).getNum());//成交数量
        viewHolder.tv_stock_deal_money.setText(historyOrderInfos.get(position).getTotal());//成交金额
        // Only "buy" selects the buy label and title_background; every other value, null included,
        // shows the sell label with bg_stock_bulue. Both branches set both properties, so a
        // recycled row is fully overwritten.
        if ("buy".equals(historyOrderInfos.get(position).getBuy_sell())) {
            viewHolder.tv_state.setText("买入");
            viewHolder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.title_background));
        } else {
            viewHolder.tv_state.setText("卖出");
            viewHolder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.bg_stock_bulue));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_stock_name;
        private TextView tv_stock_code;
        private TextView tv_time;
        private TextView tv_state;
        private TextView tv_stock_entrust_price;
        private TextView tv_stock_deal_charge;
        private TextView tv_stock_deal_num;
        private TextView tv_stock_deal_money;
    }

}
