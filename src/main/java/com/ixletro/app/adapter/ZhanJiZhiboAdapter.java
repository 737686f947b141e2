/*
 * Backs a list of ZhanJiInfo entries through BaseAdapter. addData fills or replaces the list and
 * calls notifyDataSetChanged. getView reuses recycled rows through a Butter Knife ViewHolder
 * stored as the view's tag. Each row shows rich text from FeedSpanableTool for a ZhanJiText built
 * with true, plus the getZhangfu text. The row's icon and text colour are chosen by the entry's
 * notice type.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.entity.ZhanJiInfo;
import com.ixletro.app.tools.FeedSpanableTool;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.text.ZhanJiText;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyTextView;

public class ZhanJiZhiboAdapter extends BaseAdapter{

    private Activity context;
    private List<ZhanJiInfo> data = new ArrayList<>();

    public ZhanJiZhiboAdapter(Activity context){
        this.context = context;
    }

    /**
     * When tag is true the list is emptied first; otherwise new entries are appended. Unlike
     * ZhanJiIndexAdapter, this method notifies observers, so any attached list redraws.
     */
    public void addData(boolean tag, List<ZhanJiInfo> zhanJiInfos) {
        if (tag){
            data.clear();
            LogUtil.i("xm","刷新数据");
        }
        data.addAll(zhanJiInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so these give no per-row
     * identity.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated row gets a new ViewHolder. A recycled view's tag is cast back,
        // which relies on every row having been created by this branch.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_zhanji_zhibo, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ZhanJiInfo zhanJiInfo = data.get(i);
        if (zhanJiInfo != null) {
            ZhanJiText newText = new ZhanJiText(zhanJiInfo, true);
            // The text is cleared before appending because a recycled view still holds the
            // previous row's text.
            holder.tvText.setText("");
            List<SpannableString> list = FeedSpanableTool.getSpannableStrings(newText, context, context.getClassLoader());
            for(SpannableString s : list){
                holder.tvText.append(s);
            }
            holder.tvText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvZhanfFu.setText(zhanJiInfo.getZhangfu());
        }
        // Both branches set the icon and the colour, so a recycled row never keeps the previous
        // row's styling. A null entry, or any notice type other than "涨停", gets zhanji_dz and
        // zhibo_zhanfu_yallow. For a null entry, the text fields keep whatever the recycled view
        // already held.
        if (zhanJiInfo != null && "涨停".equals(zhanJiInfo.getNotice_type())){
            holder.ivZhanfu.setImageDrawable(context.getResources().getDrawable(R.drawable.zhanji_zt));
            holder.tvZhanfFu.setTextColor(context.getResources().getColor(R.color.zhibo_zhanfu_red));
        } else {
            holder.ivZhanfu.setImageDrawable(context.getResources().getDrawable(R.drawable.zhanji_dz));
            holder.tvZhanfFu.setTextColor(context.getResources().getColor(R.color.zhibo_zhanfu_yallow));
        }
        return view;
    }

    /**
     * The fields are package-private so that the Butter Knife binder in this package can assign
     * and clear them.
     */
    static class ViewHolder {
        @BindView(R.id.iv_zhanfu)
        ImageView ivZhanfu;
        @BindView(R.id.tv_zhanfFu)
        TextView tvZhanfFu;
        @BindView(R.id.tv_text)
        MyTextView tvText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
