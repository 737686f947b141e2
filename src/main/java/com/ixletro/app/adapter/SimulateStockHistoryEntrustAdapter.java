/*
 * Shows the past orders of the simulated trading account as list rows. The caller passes a list of
 * HistoryOrder at construction, or later through myNotifyDataChanged. getView inflates a row or
 * reuses one, keeps its text views in a ViewHolder tag, and fills them from the order at that
 * position. The order's status code and buy/sell value become fixed Chinese labels, and the
 * buy/sell label also gets a background color.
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

/**
 * 模拟炒股历史委托
 */
public class SimulateStockHistoryEntrustAdapter extends BaseAdapter {
    private static final String TAG = "SimulateStockHistoryAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only the reference is stored, so this adapter and the caller share one list object until
     * myNotifyDataChanged swaps in another.
     */
    private List<HistoryOrder> historyOrderInfos;

    public SimulateStockHistoryEntrustAdapter(Context context,
                                              List<HistoryOrder> historyOrderInfos) {
        this.context = context;
        this.historyOrderInfos = historyOrderInfos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no positions and getItem and
        // getView never touch the null list.
        return historyOrderInfos == null ? 0 : historyOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return historyOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in a new list and makes the attached list view rebind its rows; passing null empties
     * the display through getCount.
     */
    public void myNotifyDataChanged(List<HistoryOrder> historyOrderInfos) {
        this.historyOrderInfos = historyOrderInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
        // only once for each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_stimulate_stock_history_entrust, parent,
                    false);
            holder = new ViewHolder();
            holder.tv_stock_name = (TextView) convertView
                    .findViewById(R.id.tv_stock_name);
            holder.tv_stock_code = (TextView) convertView
                    .findViewById(R.id.tv_stock_code);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_stock_entrust_price = (TextView) convertView
                    .findViewById(R.id.tv_stock_entrust_price);
            holder.tv_stock_entrust_num = (TextView) convertView
                    .findViewById(R.id.tv_stock_entrust_num);
            holder.tv_stock_deal_num = (TextView) convertView
                    .findViewById(R.id.tv_stock_deal_num);
            holder.tv_stock_state = (TextView) convertView
                    .findViewById(R.id.tv_stock_state);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_stock_name.setText(historyOrderInfos.get(position).getName());
        // The code is wrapped in parentheses, so code 600000 shows as "(600000)".
        holder.tv_stock_code.setText("("
                + historyOrderInfos.get(position).getCode() + ")");
        holder.tv_time.setText(historyOrderInfos.get(position).getCtime());
        holder.tv_stock_entrust_price.setText(historyOrderInfos.get(position).getPrice());
        holder.tv_stock_entrust_num.setText(historyOrderInfos.get(position).getNum());
        holder.tv_stock_deal_num.setText(historyOrderInfos.get(position).getNum());
        // Status "1" shows "未成交", "2" or a missing status shows "已成交", and "-1" shows "已撤销"; any
        // other value leaves the text a recycled row showed before.
        String status = historyOrderInfos.get(position).getOrder_status();
        if ("1".equals(status)) {
            holder.tv_stock_state.setText("未成交");
        } else if (status == null || "2".equals(status)) {
            holder.tv_stock_state.setText("已成交");
        } else if ("-1".equals(status)) {
            holder.tv_stock_state.setText("已撤销");
        } else if ("-1".equals(status)) {
            holder.tv_stock_state.setText("已过期");
        }
        // Only the exact string "buy" counts as a purchase; any other value, null included, is
        // shown as "卖出" on the second color.
        if ("buy".equals(historyOrderInfos.get(position).getBuy_sell())) {
            holder.tv_state.setText("买入");
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.title_background));
        } else {
            holder.tv_state.setText("卖出");
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.bg_stock_bulue));
        }
        return convertView;
    }

    /**
     * Holds one row's views so that rebinding a recycled row needs no view lookups.
     */
    private static class ViewHolder {
        private TextView tv_stock_name;
        private TextView tv_stock_code;
        private TextView tv_time;
        private TextView tv_stock_entrust_price;
        private TextView tv_stock_entrust_num;
        private TextView tv_stock_deal_num;
        private TextView tv_stock_state;
        private TextView tv_state;
    }
}
