/*
 * Feeds a list view with deposit records, one row per Deposit held in an in-memory list. Callers
 * fill the list with addAll or empty it with clear, and each of these calls asks the view to
 * redraw. getView then inflates a new row or reuses one, and binds the amount, time, method and
 * status to it. Each new row's child views are looked up once and cached in a ListCell stored as
 * the view's tag, so recycled rows skip the lookups. Inflation uses the context given to the
 * constructor or to setContext.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.Deposit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MyDepositAdapter extends BaseAdapter {
    DisplayImageOptions options;
    private Context context                                                 = null;
    /**
     * Backing list for every row. It starts empty, so getCount is zero until addAll runs, and
     * adapter positions index straight into it.
     */
    private List<Deposit> data                                              = new ArrayList<Deposit>();
    /**
     * Scratch references, set only while a new row is being inflated. They are handed to that
     * row's ListCell, and binding reads the cell, not these fields.
     */
    private TextView tvTotal                                                = null;
    private TextView tvPayTime                                              = null;
    private TextView tvPayMethod                                            = null;
    private Button btnPayStatus                                             = null;

    public MyDepositAdapter(Context context) {
        this.context                                                        = context;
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
        // The position doubles as the id, so an id follows the slot rather than the deposit across
        // clear and addAll.
        return position;
    }

    /**
     * Appends after the existing rows instead of replacing them, so call clear first to reload. A
     * null list makes ArrayList.addAll throw.
     */
    public void addAll(List<Deposit> deposits) {
        data.addAll(deposits);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListCell cell                                                       = null;

        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached. Otherwise the ListCell saved in the tag is reused.
        if (convertView == null) {
            convertView                                                     = LayoutInflater.from(getContext()).inflate(R.layout.activity_deposit_cell, null);
            tvTotal                                                         = (TextView) convertView.findViewById(R.id.tvDepositTotal);
            tvPayTime                                                       = (TextView) convertView.findViewById(R.id.tvPayTime);
            tvPayMethod                                                     = (TextView) convertView.findViewById(R.id.tvPayMethod);
            btnPayStatus                                                    = (Button) convertView.findViewById(R.id.btnPayStatus);
            cell                                                            = 
                    new ListCell(tvTotal, tvPayTime, tvPayMethod, btnPayStatus);
            convertView.setTag(cell);
        } else {
            cell                                                            = (ListCell) convertView.getTag();
        }

        Deposit deposit                                                     = (Deposit) getItem(position);
        
        // The total is kept in hundredths and shown in whole units followed by a unit suffix. For
        // example, 12345 shows as 123.45 and 100 shows as 1.0, because concatenating a double
        // keeps at least one decimal.
        cell.getTvTotal().setText(deposit.getTotal() / 100.0 + "元");
        cell.getTvPayTime().setText(deposit.getPay_time());
        cell.getTvPayMethod().setText(deposit.getPay_method());
        // 0: failed, 1: succeeded, anything else: invalid
        if (deposit.getPay_status() == 0) {
            cell.getBtnPayStatus().setText("失败");
        } else if (deposit.getPay_status() == 1) {
            cell.getBtnPayStatus().setText("成功");
        } else {
            cell.getBtnPayStatus().setText("无效");
        }
        
        return convertView;
    }
    
    /**
     * Holds the four child views of one inflated row so getView can rebind without repeated
     * findViewById calls. There is one instance per row view, attached as its tag.
     */
    private static class ListCell {
        
        private TextView tvTotal                                            = null;
        private TextView tvPayTime                                          = null;
        private TextView tvPayMethod                                        = null;
        private Button btnPayStatus                                         = null;
        
        public ListCell(TextView tvTotal, TextView tvPayTime, TextView tvPayMethod, Button btnPayStatus) {
            this.tvTotal                                                    = tvTotal;
            this.tvPayMethod                                                = tvPayMethod;
            this.btnPayStatus                                               = btnPayStatus;
            this.tvPayTime                                                  = tvPayTime;
        }
        
        public TextView getTvTotal() {
            return tvTotal;
        }
        
        public TextView getTvPayTime() {
            return tvPayTime;
        }
        
        public TextView getTvPayMethod() {
            return tvPayMethod;
        }
        
        public Button getBtnPayStatus() {
            return btnPayStatus;
        }
        
    }

    /**
     * Returns the context that getView uses to inflate rows.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Replaces the inflation context; rows already inflated keep the views they were built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
