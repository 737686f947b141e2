/*
 * Lists open orders that can still be cancelled, each row showing name and code, price, time,
 * quantity, total and a buy/sell label. Tapping a row's cancel view calls cancelData, which asks
 * for confirmation and then sends the order id and the stored token to the cancel endpoint through
 * NetConnection. If the reply's code is "1", it shows a toast, sends the "com.ixletro.app.update"
 * broadcast and removes that order from the list before redrawing. The list is the caller's own
 * object, so the caller's list also loses the order.
 */
package com.ixletro.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.entity.StockHoldEntrustInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可撤单委托
 */
public class SimulateStockHomeAdapter1 extends BaseAdapter {
    private String TAG = "SimulateStockHomeAdapter1";
    private LayoutInflater inflater;
    private Context context;
    private List<StockHoldEntrustInfo> stockHoldEntrustInfos;
    /**
     * Sent with every cancel request and set only by the constructor.
     */
    private String token;

    public SimulateStockHomeAdapter1(Context context,
                                     List<StockHoldEntrustInfo> stockHoldEntrustInfos, String token) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stockHoldEntrustInfos = stockHoldEntrustInfos;
        this.token = token;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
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
                    R.layout.item_simulate_stock_home1, parent, false);
            holder = new ViewHolder();
            holder.tv_entrust_stock_name = (TextView) convertView
                    .findViewById(R.id.tv_entrust_stock_name);
            holder.tv_entrust_price = (TextView) convertView
                    .findViewById(R.id.tv_entrust_price);
            holder.tv_entrust_time = (TextView) convertView
                    .findViewById(R.id.tv_entrust_time);
            holder.tv_entrust_num = (TextView) convertView
                    .findViewById(R.id.tv_entrust_num);
            holder.tv_entrust_money = (TextView) convertView
                    .findViewById(R.id.tv_entrust_money);
            holder.tv_cancel_order = (TextView) convertView
                    .findViewById(R.id.tv_cancel_order);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_entrust_stock_name.setText(stockHoldEntrustInfos.get(position).getName() + "(" + stockHoldEntrustInfos.get(position).getCode() + ")");
        holder.tv_entrust_price.setText(stockHoldEntrustInfos.get(position).getPrice());
        // Keeps characters 5 through 15 of the creation time, so a "yyyy-MM-dd HH:mm:ss" value
        // shows as "MM-dd HH:mm"; a value shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.tv_entrust_time.setText(stockHoldEntrustInfos.get(position).getCtime().substring(5, 16));
        holder.tv_entrust_num.setText(stockHoldEntrustInfos.get(position).getNum());
        holder.tv_entrust_money.setText(stockHoldEntrustInfos.get(position).getTotal());
        // A new listener is set on every bind, so a recycled row's cancel view always acts on the
        // position the row now shows.
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelData(stockHoldEntrustInfos.get(position).getOrder_id(), position);
            }
        });
        if ("buy".equals(stockHoldEntrustInfos.get(position).getBuy_sell())) {
            holder.tv_state.setText("买入");
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.title_background));
        } else {
            holder.tv_state.setText("卖出");
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.bg_stock_bulue));
        }
        return convertView;
    }

    private void notifyDataChanged(List<StockHoldEntrustInfo> stockHoldEntrustInfos) {
        this.stockHoldEntrustInfos = stockHoldEntrustInfos;
        this.notifyDataSetChanged();
    }

    /**
     * The order object is taken before the dialog opens, so the later removal targets that object
     * even if the list has shifted by the time the reply arrives.
     */
    private void cancelData(final String order_id, final int position) {
        final StockHoldEntrustInfo entrustInfo = stockHoldEntrustInfos.get(position);
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定撤销该委托订单吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                LogUtil.i(TAG, "path:http://www.market-api.example/priapi1/gp_cancel_order" + " order_id:" + order_id);
                                // GET request whose parameters follow the two callbacks as
                                // name/value pairs: "order_id" and then "token".
                                NetConnection.getInstance().requestData("http://www.market-api.example/priapi1/gp_cancel_order", HttpMethod.GET,
                                        new NetConnection.SuccessCallback() {
                                            @Override
                                            public void onSuccess(
                                                    String result) {
                                                LogUtil.i(TAG, result);
                                                try {
                                                    JSONObject json = new JSONObject(result);
                                                    String code = json.getString("code");
                                                    // Only code "1" counts as success; any other code, a
                                                    // failed request, or a reply without a "code" string
                                                    // leaves the list as it is and shows nothing.
                                                    if ("1".equals(code)) {

                                                        //刷新持仓列表
                                                        Toast.makeText(context, "撤销成功", Toast.LENGTH_SHORT).show();
                                                        Intent i = new Intent();
                                                        // Receivers registered for this action can reload
                                                        // their own data; this adapter only sends it.
                                                        i.setAction("com.ixletro.app.update");
                                                        context.sendBroadcast(i);

                                                        // Removes the order by object equality, not by
                                                        // index, and then redraws through notifyDataChanged
                                                        // with the same list.
                                                        stockHoldEntrustInfos.remove(entrustInfo);
                                                        notifyDataChanged(stockHoldEntrustInfos);
                                                    }
                                                } catch (JSONException e) {
                                                    // A reply that cannot be parsed is only printed; the
                                                    // row stays in the list.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new NetConnection.FailCallback() {
                                    @Override
                                    public void onFail() {
                                    }
                                }, "order_id", order_id, "token", token);
                            }
                        }).show();
    }

    /**
     * Holds one row's views so that rebinding a recycled row needs no view lookups.
     */
    private static class ViewHolder {
        private TextView tv_entrust_stock_name;
        private TextView tv_entrust_price;
        private TextView tv_entrust_time;
        private TextView tv_entrust_num;
        private TextView tv_entrust_money;
        private TextView tv_cancel_order;
        private TextView tv_state;
    }
}
