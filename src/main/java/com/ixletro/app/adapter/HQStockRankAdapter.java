/*
 * Shows seven fixed stock ranking groups in an expandable list, with children taken from the list
 * of lists passed to addData. Each group header is titled from bankuai_names and links to a page
 * built from bankuai_urls. getGroupView and getChildView both use groupPosition as an index into
 * these arrays and into data, so the group order in data must match the order of the names. Groups
 * 0 to 5 render single-price rows through the ButterKnife ViewHolder. Group 6 renders a row with
 * paired A and H values, their change rates and the value from getPremiumpx.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.entity.HQStockInfo;

import java.util.ArrayList;
import java.util.List;

public class HQStockRankAdapter extends BaseExpandableListAdapter {

    private Context context = null;
    /**
     * Holds one inner list per group, indexed by groupPosition, and addData replaces it as a
     * whole.
     */
    private List<List<HQStockInfo>> data = new ArrayList<>();
    /**
     * Header titles, indexed by groupPosition. getGroupCount returns 7, so this array and
     * bankuai_urls must each keep seven entries in the same order.
     */
    private String[] bankuai_names = {"涨幅榜", "跌幅榜", "换手率榜", "振幅榜", "价格榜", "沪股通", "AH股"};
    /**
     * Relative page paths appended to a fixed base URL when a header's more icon is tapped. Entry
     * n belongs to bankuai_names[n].
     */
    private String[] bankuai_urls = {"gp/paihang?name=zfb&sort=15&type=1&window=new",
                                "gp/paihang?order=asc&name=dfb&sort=15&type=0&window=new",
                                "gp/paihang?name=hsl&sort=25&type=1&window=new",
                                "gp/paihang?name=zhenfb&sort=17&type=1&window=new",
                                "gp/paihang?name=jgb&sort=4&type=1&window=new",
                                "gp/paihang?name=hgt&sort=15&type=1&window=new",
                                "gp/paihang?name=ah&sort=15&type=1&window=new"};
    private static final String TAG = "StockBanKuaiAdapter";

    public HQStockRankAdapter(Context cxt){
        context = cxt;
    }
    @Override
    public int getGroupCount() {
        return 7;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Empty data means nothing has been loaded yet, so every group reports no children, and a
        // null inner list does the same for one group. Once data is non-empty it is read at
        // groupPosition directly, so addData has to supply an entry for every group shown.
        if(data.size() == 0 || data.get(groupPosition) == null)
            return 0;
        else
            return data.get(groupPosition).size();
    }

    /**
     * Groups carry no data object, because getGroupView builds each header from its position
     * alone.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(data == null || data.size() == 0){
            return null;
        }else {
            return data.get(groupPosition).get(childPosition);
        }
    }

    /**
     * All ids are 0 and hasStableIds is false, so the list does not track groups or children by
     * id.
     */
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

        ViewHolder1 viewHolder = null;
        // Only a freshly inflated header has its views looked up. A recycled header carries its
        // ViewHolder1 in the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_bankuai_name, null);
            viewHolder = new ViewHolder1();
            viewHolder.tvBankuaiName = (TextView) convertView.findViewById(R.id.tv_bankuai_name);
            viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.ivmore = (ImageView) convertView.findViewById(R.id.iv_more);
            viewHolder.ll_Ah = (LinearLayout) convertView.findViewById(R.id.ll_ah);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder1) convertView.getTag();
        }
        // The AH area is hidden first because a recycled header may have come from an expanded
        // group 6. It is shown again below only for group 6 while it is expanded.
        viewHolder.ll_Ah.setVisibility(View.GONE);

        //根据是否展开，设置不同的箭头方向
        if(isExpanded) {
            viewHolder.ivArrow.setImageResource(R.drawable.arrow_down);
            if(groupPosition == 6)
                viewHolder.ll_Ah.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.ivArrow.setImageResource(R.drawable.arrow_right);
            if(groupPosition == 6)
                viewHolder.ll_Ah.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that the captured groupPosition matches the
        // header now shown. For example, group 2 opens the base URL followed by bankuai_urls[2].
        viewHolder.ivmore.setOnClickListener(v -> {
            Intent it = new Intent(context, WebActivity.class);
            it.putExtra("web_url", "http://www.stocknews.example/"+ bankuai_urls[groupPosition]);
            context.startActivity(it);
        });

        if(viewHolder.tvBankuaiName != null)
            viewHolder.tvBankuaiName.setText(bankuai_names[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // This may be null when no data has been loaded; the row is then returned without its
        // texts being filled.
        HQStockInfo info = (HQStockInfo) getChild(groupPosition, childPosition);
        if(groupPosition < 6){
            ViewHolder viewHolder = null;
            // A recycled row is reused only when its root view is a LinearLayout. Otherwise a new
            // item_stock_list row is inflated and bound through ViewHolder.
            if(convertView != null && convertView.getRootView() instanceof LinearLayout){
                viewHolder = (ViewHolder) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            if(info != null){
                viewHolder.tvStockCode.setText(info.getStockcode());
                viewHolder.tvStockTitle.setText(info.getStockname());

                String nowV = "";
                String rate = "";
                // Groups 0, 1, 4 and 5 show the change rate as given, and group 2 shows the
                // turnover rate with a percent sign. Group 3 shows the amplitude with any plus
                // sign removed before the percent sign is added.
                switch (groupPosition) {
                    case 0: //涨幅榜
                    case 1: //跌幅榜
                    case 4: //价格榜
                    case 5: //沪股通
                        nowV = info.getNowv();
                        rate = info.getUpdownrate();
                        break;
                    case 2: //换手率
                        nowV = info.getNowv();
                        rate = info.getTurnoverrate() + "%";
                        break;
                    case 3: //振幅榜
                        nowV = info.getNowv();
                        // Because the plus sign is removed here, an amplitude such as "+4.2"
                        // becomes "4.2%" and gets the neutral colour below, while "-1.5" stays
                        // "-1.5%" and turns green.
                        rate = info.getAmplitude().replace("+", "") + "%";
                        break;
                }
                // The colour follows the sign inside rate: "-" gives green, "+" gives red, and
                // anything else gives the neutral colour. For example, a turnover of "3.1" becomes
                // "3.1%" and is shown in the neutral colour.
                if (rate.contains("-")) {
                    viewHolder.tvStockPrice.setTextColor(context.getResources().getColor(R.color.normal_green));
                    viewHolder.tvStockZhanfu.setTextColor(context.getResources().getColor(R.color.normal_green));
                } else if(rate.contains("+")){
                    viewHolder.tvStockPrice.setTextColor(context.getResources().getColor(R.color.tv_stock_red));
                    viewHolder.tvStockZhanfu.setTextColor(context.getResources().getColor(R.color.tv_stock_red));
                }else {
                    viewHolder.tvStockPrice.setTextColor(context.getResources().getColor(R.color.tv_back_normal));
                    viewHolder.tvStockZhanfu.setTextColor(context.getResources().getColor(R.color.tv_back_normal));
                }
                // The price is shown without sign characters, so only its colour reflects the
                // direction.
                viewHolder.tvStockPrice.setText(nowV.replace("-", "").replace("+",""));
                viewHolder.tvStockZhanfu.setText(rate);
            }
        }else{
            // Group 6 always inflates a fresh item_stock_list_ah row, because its layout differs
            // from the other groups' rows and convertView is not reused here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_list_ah, null);

            TextView  tv_a_gu = (TextView) convertView.findViewById(R.id.tv_a_gu);
            TextView  tv_stock_title = (TextView) convertView.findViewById(R.id.tv_stock_title);
            TextView tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);
            TextView tv_zhangfu1 = (TextView) convertView.findViewById(R.id.tv_zhangfu1);
            TextView tv_h_gu = (TextView) convertView.findViewById(R.id.tv_h_gu);
            TextView tv_zhangfu2 = (TextView) convertView.findViewById(R.id.tv_zhangfu2);
            TextView tv_yijia = (TextView) convertView.findViewById(R.id.tv_yijia);

            if(info != null){
                tv_a_gu.setText(info.getAnowv());
                tv_stock_title.setText(info.getStockname());
                tv_stock_code.setText(info.getStockcode());
                tv_zhangfu1.setText(info.getAupdownrate());
                tv_h_gu.setText(info.getHnowv());
                tv_zhangfu2.setText(info.getHupdownrate());
                tv_yijia.setText(info.getPremiumpx());

                // Unlike the other groups there is no neutral case here: any rate without "-" is
                // coloured red.
                if(info.getHupdownrate().contains("-"))
                    tv_zhangfu2.setTextColor(context.getResources().getColor(R.color.normal_green));
                else
                    tv_zhangfu2.setTextColor(context.getResources().getColor(R.color.tv_stock_red));

                if(info.getAupdownrate().contains("-"))
                    tv_zhangfu1.setTextColor(context.getResources().getColor(R.color.normal_green));
                else
                    tv_zhangfu1.setTextColor(context.getResources().getColor(R.color.tv_stock_red));
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addData(List<List<HQStockInfo>> infos){
        // The old groups are dropped before the new ones are copied in. A null argument leaves the
        // adapter empty, so every group then reports zero children.
        this.data.clear();
        if(infos != null)
            this.data.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, and item_stock_list has to provide
     * each of these ids.
     */
    static class ViewHolder {
        @BindView(R.id.tv_stock_title)
        TextView tvStockTitle;
        @BindView(R.id.tv_stock_code)
        TextView tvStockCode;
        @BindView(R.id.tv_stock_price)
        TextView tvStockPrice;
        @BindView(R.id.tv_stock_zhanfu)
        TextView tvStockZhanfu;
        @BindView(R.id.ll_zixuan)
        LinearLayout llZixuan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Header holder, filled by findViewById in getGroupView. tvBankuaiName is checked for null
     * before use, but the other fields are not.
     */
    static class ViewHolder1 {
        TextView tvBankuaiName;
        ImageView ivArrow;
        ImageView ivmore;
        LinearLayout ll_Ah;

    }
}
