/*
 * Shows A/H share comparison rows: stock name and code, the A-share price and change, the H-share
 * price and change, and the premium rate. addData always replaces the whole list, logs it and
 * redraws. getView fills a ButterKnife-bound holder for each row and colours each change rate
 * green or red by its sign. Rows with no entry are blanked.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.entity.HQStockInfo;
import com.ixletro.app.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HQStockAHAdapter extends BaseAdapter {
    private static final String TAG = "StockBanKuaiAdapter";


    private Context context =null;
    private List<HQStockInfo> data = new ArrayList<>();


    public HQStockAHAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // The row count is fixed at 10, whatever data holds. Rows without data get a null item and
        // are shown empty.
        return 10;
    }



    /**
     * There is no append mode: every call empties the list first, so it always holds the latest
     * snapshot. The list is logged at error level before the redraw.
     */
    public void addData(List<HQStockInfo> data) {
        this.data.clear();
        this.data.addAll(data);
        LogUtil.e("xxx","data:"+this.data);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        Object o=null;
       try{
           // An empty list returns null without calling get. With 6 entries, positions 6 to 9
           // throw IndexOutOfBoundsException, and the catch turns that into null.
           o=data != null && data.size() != 0 ?
                   data.get(position) : null;
       }catch(Exception e){
           // 数据不足固定条数时返回null
       }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_list_ah, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HQStockInfo info=(HQStockInfo)getItem(position);
        if(info!=null){

            viewHolder.tvAGu.setText(info.getAnowv());
            viewHolder.tvStockTitle.setText(info.getStockname());
            viewHolder.tvStockCode.setText(info.getStockcode());
            viewHolder.tvZhangfu1.setText(info.getAupdownrate());
            viewHolder.tvHGu.setText(info.getHnowv());
            viewHolder.tvZhangfu2.setText(info.getHupdownrate());
            viewHolder.tvYijia.setText(info.getPremiumpx());

            // A rate that contains a minus sign anywhere, such as "-1.25%", gets normal_green; any
            // other rate, such as "0.80%", gets tv_stock_red. Each branch sets a colour because a
            // recycled view keeps its previous one.
            if(info.getHupdownrate().contains("-")){
                viewHolder.tvZhangfu2.setTextColor(context.getResources().getColor(R.color.normal_green));
            }else {
                viewHolder.tvZhangfu2.setTextColor(context.getResources().getColor(R.color.tv_stock_red));
            }
            if(info.getAupdownrate().contains("-")){
                viewHolder.tvZhangfu1.setTextColor(context.getResources().getColor(R.color.normal_green));
            }else {
                viewHolder.tvZhangfu1.setTextColor(context.getResources().getColor(R.color.tv_stock_red));
            }


        }else{
            // All seven fields are cleared because a recycled row view would otherwise still show
            // the last stock bound to it.
            viewHolder.tvAGu.setText("");
            viewHolder.tvStockTitle.setText("");
            viewHolder.tvStockCode.setText("");
            viewHolder.tvZhangfu1.setText("");
            viewHolder.tvHGu.setText("");
            viewHolder.tvZhangfu2.setText("");
            viewHolder.tvYijia.setText("");
        }


        return convertView;
    }

//anowv：A股现价
//aupdownrate:A股涨幅
//hnowv:H股现价
//hupdownrate：H股涨幅
//premiumpx:溢价率

    static class ViewHolder {
        /**
         * Fields stay non-private so that the generated binder can write them. Every id must exist
         * in item_stock_list_ah, or binding fails.
         */
        @BindView(R.id.tv_stock_title)                TextView tvStockTitle;
        @BindView(R.id.tv_stock_code)              TextView tvStockCode;
        @BindView(R.id.tv_a_gu)                       TextView tvAGu;
        @BindView(R.id.tv_zhangfu1)                   TextView tvZhangfu1;
        @BindView(R.id.tv_h_gu)                       TextView tvHGu;
        @BindView(R.id.tv_zhangfu2)                   TextView tvZhangfu2;
        @BindView(R.id.tv_yijia)                   TextView tvYijia;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }



}
