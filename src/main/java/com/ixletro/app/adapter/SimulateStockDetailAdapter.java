/*
 * Lists the trades of a simulated stock order, one row per HistoryOrder, showing time, price,
 * quantity, amount, fee and a buy or sell tag. myNotifyDataChanged swaps in a new list and asks
 * the list view to redraw. getView reuses a holder from each recycled row's tag and reads every
 * field directly from the current list.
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

public class SimulateStockDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null, in which case getCount reports no rows. The list is held by reference, not
     * copied.
     */
    private List<HistoryOrder> historyOrderInfos;

    public SimulateStockDetailAdapter(Context context, List<HistoryOrder> historyOrderInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.historyOrderInfos = historyOrderInfos;
    }

    @Override
    public int getCount() {
        return historyOrderInfos == null ? 0 : historyOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list reference instead of merging into it, so callers pass the full set of rows
     * each time; passing null empties the view through getCount.
     */
    public void myNotifyDataChanged(List<HistoryOrder> historyOrderInfos) {
        this.historyOrderInfos = historyOrderInfos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the row gets layout params from
            // the list without being added to it here.
            convertView = inflater.inflate(R.layout.item_stimulate_stock_detail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_stock_deal_price = (TextView) convertView.findViewById(R.id.tv_stock_deal_price);
            viewHolder.tv_stock_deal_num = (TextView) convertView.findViewById(R.id.tv_stock_deal_num);
            viewHolder.tv_stock_deal_money = (TextView) convertView.findViewById(R.id.tv_stock_deal_money);
            viewHolder.tv_stock_deal_cost = (TextView) convertView.findViewById(R.id.tv_stock_deal_cost);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The HistoryOrder getters are passed straight to setText, so each value is shown exactly
        // as returned.
        viewHolder.tv_time.setText(historyOrderInfos.get(position).getCtime());
        viewHolder.tv_stock_deal_price.setText(historyOrderInfos.get(position).getPrice());
        viewHolder.tv_stock_deal_num.setText(historyOrderInfos.get(position).getNum());
        viewHolder.tv_stock_deal_money.setText(historyOrderInfos.get(position).getTotal());
        viewHolder.tv_stock_deal_cost.setText(historyOrderInfos.get(position).getFee());
        // Only the exact string "buy" gets the buy label and the title_background color; any other
        // value, null included, gets the sell label with bg_stock_bulue. Both branches set text
        // and color, so a recycled row never keeps the previous row's tag.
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
        private TextView tv_time;
        private TextView tv_state;
        private TextView tv_stock_deal_price;
        private TextView tv_stock_deal_num;
        private TextView tv_stock_deal_money;
        private TextView tv_stock_deal_cost;
    }
}
