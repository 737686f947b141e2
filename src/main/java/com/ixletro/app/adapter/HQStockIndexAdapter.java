/*
 * Shows three market index rows, each with a name, current value, change amount and change
 * percent. addData either replaces or extends the stored list of HQStockIndexInfo, and getView
 * reads entries by position through getItem. The row background color follows the sign of the
 * change amount.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.entity.HQStockIndexInfo;

import java.util.ArrayList;
import java.util.List;

public class HQStockIndexAdapter extends BaseAdapter {

    private static final String TAG = "PuberFMsAdapter";
    private Context context = null;
    private List<HQStockIndexInfo> data = new ArrayList<>();

    public HQStockIndexAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        // The row count is always three, whatever the list size. getItem returns null for
        // positions the list does not reach, and getView then skips filling that row.
        return 3;
    }

    /**
     * When isLoading is true the list is replaced; when it is false the new entries are appended
     * after the existing ones.
     */
    public void addData(boolean isLoading, List<HQStockIndexInfo> newData) {
        if (isLoading)
            data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        HQStockIndexInfo obj = null;
        if (data != null && data.size() != 0) {
            // The size check turns positions past the end into null instead of an index exception.
            if (data.size() > position) {
                obj = data.get(position);
            }
        }
        return obj;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_index_num)
        TextView tvIndexNum;
        @BindView(R.id.tv_index_change_num)
        TextView tvIndexChangeNum;
        @BindView(R.id.tv_index_change_percent)
        TextView tvIndexChangePercent;
        @BindView(R.id.ll_market)
        LinearLayout llMarket;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are recycled through the view tag, so the ButterKnife lookup runs once per
            // inflated row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hangqing_stock_index, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HQStockIndexInfo hqStockIndexInfo = (HQStockIndexInfo) getItem(position);
        if (hqStockIndexInfo != null) {
            holder.tvName.setText(hqStockIndexInfo.getIndexname());
            holder.tvIndexChangeNum.setText(hqStockIndexInfo.getUpdown());
            holder.tvIndexChangePercent.setText(hqStockIndexInfo.getUpdownrate());
            holder.tvIndexNum.setText(hqStockIndexInfo.getNowv());

            // Any minus sign in the change text selects green, and anything else selects red. For
            // example "-12.30" is green, while "5.10" or "0.00" is red.
            if (hqStockIndexInfo.getUpdown().contains("-")) {
                holder.llMarket.setBackgroundColor(context.getResources().getColor(R.color.normal_green));
            } else {
                holder.llMarket.setBackgroundColor(context.getResources().getColor(R.color.tv_stock_red_select));
            }
            holder.tvName.setText(hqStockIndexInfo.getIndexname());
        }
        return convertView;
    }

    /**
     * Replaces the context used later for inflating rows and reading colors.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
