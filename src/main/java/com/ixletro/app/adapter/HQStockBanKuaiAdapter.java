/*
 * Builds a market screen of three fixed, expandable sector groups, each showing a grid of up to
 * six sectors. addData stores one JSONArray per group, and each group header shows a title and a
 * "more" icon that opens a web page. Each group's single child view builds a fresh BanKuaiAdapter
 * from that group's array and sets it on the grid. Each grid cell reads fixed positions of its row
 * array: 0 is the name used in the link, 1 is the displayed name, 5 is the sector change, 9 is the
 * leading stock's change and 12 is its name.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.tools.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;

public class HQStockBanKuaiAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "StockBanKuaiAdapter";
    protected Context context = null;
    /**
     * Indexed by group position, so entry 0 feeds group 0, entry 1 feeds group 1, and so on.
     */
    private List<JSONArray> data = new ArrayList<>();

    /**
     * Titles and "more" URL paths are parallel to the group positions 0 to 2 and must stay in the
     * same order as the arrays in data.
     */
    private String[] bankuai_names = {"领涨板块", "领跌板块", "热门概念"};
    private String[] bankuai_urls = {"gp/block_list?window=new", "gp/block_list?order=asc&window=new", "gp/class_list?window=new"};

    public HQStockBanKuaiAdapter(Context c) {
        this.context = c;
    }

    /**
     * A null argument keeps the old data but still refreshes the list; any other list fully
     * replaces it.
     */
    public void addData(List<JSONArray> newData) {
        if (newData != null) {
            data.clear();
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        // The group count is fixed and does not depend on how many arrays were added.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the grid view that holds all of that group's cells.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        JSONArray object = null;
        // This returns null only while no data has been added, and getChildView then leaves the
        // grid unchanged.
        if (data != null && data.size() != 0) {
            object = data.get(groupPosition);
        }
        return object;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object obj = null;
        // JSONArray.get throws when the index is out of range, and that exception is caught here
        // so the method returns null.
        try {
            if (data != null && data.size() != 0) {
                obj = data.get(groupPosition).get(childPosition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Headers are recycled through the view tag, so the holder fields are looked up only once
        // per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_bankuai_name, null);
            viewHolder = new ViewHolder();
            viewHolder.tvBankuaiName = (TextView) convertView.findViewById(R.id.tv_bankuai_name);
            viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.ivmore = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The arrow reflects the current expanded state each time the header is bound.
        if (isExpanded) {
            viewHolder.ivArrow.setImageResource(R.drawable.arrow_down);
        } else {
            viewHolder.ivArrow.setImageResource(R.drawable.arrow_right);
        }
        //查看更多
        viewHolder.ivmore.setOnClickListener(v -> {
            // The listener is re-set on every bind, so a recycled header always opens the URL of
            // the group it currently shows.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_url", "http://www.stockdata.example/" + bankuai_urls[groupPosition]);
            context.startActivity(intent);
        });

        if (viewHolder.tvBankuaiName != null)
            viewHolder.tvBankuaiName.setText(bankuai_names[groupPosition]);
        return convertView;
    }


    /**
     * Feeds one group's grid. Cur_Position keeps the group index so a cell click can build the
     * same sort order as that group's list page.
     */
    class BanKuaiAdapter extends BaseAdapter {

        private static final String TAG = "BanKuaiAdapter";
        private JSONArray jsonArrayData = new JSONArray();
        private int Cur_Position = 0;

        public BanKuaiAdapter(JSONArray jsonArrayData, int pos) {
            this.jsonArrayData = jsonArrayData;
            Cur_Position = pos;
        }

        @Override
        public int getCount() {
            // At most 6 cells, one per entry in the array, and none when it is
            // null or empty.
            return jsonArrayData != null && jsonArrayData.length() != 0 ? Math.min(6, jsonArrayData.length()) : 0;
        }

        /**
         * The length check only covers empty input; any out-of-range index throws inside
         * JSONArray.get and ends up returning null through the empty catch.
         */
        @Override
        public Object getItem(int position) {
            try {
                if (jsonArrayData != null && jsonArrayData.length() != 0) {
                    if (jsonArrayData.length() >= position) {
                        return jsonArrayData.get(position);
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * The fields are filled by the ViewBinder class through ButterKnife.bind when the holder
         * is built.
         */
        class ViewHolder {
            @BindView(R.id.tv_bankuai_name)
            TextView tvBankuaiName;
            @BindView(R.id.tv_bankuai_zhangdiefu)
            TextView tvBankuaiZhangdiefu;
            @BindView(R.id.tv_zhangdie_stock)
            TextView tvZhangdieStock;
            @BindView(R.id.ll_bankuai)
            LinearLayout llBankuai;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_bankuai_zhangdie, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row is fetched once and captured by the click listener below, so a click uses
            // the row shown when the cell was bound.
            final JSONArray jsonArr = (JSONArray) getItem(position);
            viewHolder.llBankuai.setOnClickListener(v -> {
                if (jsonArr != null) {
                    Intent intent = new Intent(context, WebActivity.class);
                    try {
                        String url = "http://www.stockdata.example/gp/block?window=new&name=" + jsonArr.getString(0);
                        // Group 1 is the group whose "more" URL is also ascending, so its cell
                        // links carry the same order.
                        if (Cur_Position == 1) {
                            url += "&order=asc";
                        }
                        intent.putExtra("web_url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LogUtil.e("xxx", "e_jsonArr:" + jsonArr);

            if (jsonArr != null) {
                try {
                    viewHolder.tvBankuaiName.setText(jsonArr.getString(1));
                    //领涨股
                    Float lzgzf = Float.parseFloat(jsonArr.getString(9));
                    // The float is rounded half up to two decimals. For example "1.234" becomes
                    // 1.23 and is shown as "+1.23%". Float formatting drops trailing zeros, so
                    // 2.10 is shown as "2.1%".
                    lzgzf = new BigDecimal(lzgzf).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    String str_lzgzf;
                    if (lzgzf > 0.00f) {
                        str_lzgzf = "+" + lzgzf + "%";
                    } else {
                        str_lzgzf = lzgzf + "%";
                    }
                    viewHolder.tvZhangdieStock.setText(jsonArr.getString(12) + " " + str_lzgzf);
                    //总涨跌幅
                    Float zzdf = Float.parseFloat(jsonArr.getString(5));
                    // The same rounding applies to the sector's own change, which is read from
                    // position 5 of the row.
                    zzdf = new BigDecimal(zzdf).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    // Positive values get a plus sign and red, negative values green, and exactly
                    // zero (shown "0.0%") gray. For example "-0.456" rounds to -0.46 and is shown
                    // in green as "-0.46%".
                    if (zzdf > 0.00f) {
                        viewHolder.tvBankuaiZhangdiefu.setTextColor(context.getResources().getColor(R.color.tv_stock_red_select));
                        viewHolder.tvBankuaiZhangdiefu.setText("+" + zzdf + "%");
                    } else {
                        viewHolder.tvBankuaiZhangdiefu.setText(zzdf + "%");
                        if (zzdf < 0.00f) {
                            viewHolder.tvBankuaiZhangdiefu.setTextColor(context.getResources().getColor(R.color.normal_green));
                        } else {
                            viewHolder.tvBankuaiZhangdiefu.setTextColor(context.getResources().getColor(R.color.tv_color_gray));
                        }
                    }
                } catch (Exception e) {
                    // Any parse or index failure stops filling the cell partway through, and only
                    // a log line is written.
                    LogUtil.e("xxx", "e:" + e.toString());
                }
            }
            return convertView;
        }
    }

    /**
     * Shared by header and child views. Headers use the name, arrow and more fields, and children
     * use only myGridView.
     */
    static class ViewHolder {
        TextView tvBankuaiName;
        ImageView ivArrow;
        ImageView ivmore;
        MyGridView myGridView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_bankuai_gv, null);
            viewHolder = new ViewHolder();
            viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.gv_bankuai);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new BanKuaiAdapter is built on every child bind, so the grid always shows the array
        // currently stored for this group.
        JSONArray o = (JSONArray) getGroup(groupPosition);
        if (o != null) {
            try {
                BanKuaiAdapter adapter = new BanKuaiAdapter(o, groupPosition);
                viewHolder.myGridView.setAdapter(adapter);
                LogUtil.e("xxx", "e:" + o.toString());
            } catch (Exception e) {
                LogUtil.e("xxx", "e:" + e.toString());
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; clicks are handled by the grid cells and the header icon
        // instead.
        return false;
    }


    /**
     * Replaces the context used later for inflating views, reading colors and starting activities.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
