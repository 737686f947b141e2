/*
 * Shows a list of FunctionEntity entries as cells with an icon and a title. addData replaces or
 * appends entries and triggers a redraw. getView fills recycled row views through a ViewHolder set
 * up by hand with findViewById. It also attaches a click handler that logs an analytics event and
 * opens the entry's URL in a web view through WebViewTool.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.FunctionEntity;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.WebViewTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用适配器
 */
public class FunctionIndexAdapter extends BaseAdapter {
    private final static String TAG = "FunctionAdapter";


    private Activity context =null;
    /**
     * Scratch slot for the entity being bound. Each getView call overwrites it, so it must not be
     * read outside that call.
     */
    private FunctionEntity functionEntity=null;
    private List<FunctionEntity> data = new ArrayList<>();
    DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);
    DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.album);


    public FunctionIndexAdapter(Activity context) {
        this.context = context;

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return (data !=null&&data.size() != 0 && data.size() >=
                position) ?
                data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * With isRefresh true the current entries are dropped before data_ is added; otherwise data_
     * goes after them. The redraw follows either way.
     */
    public void addData(List<FunctionEntity> data_, boolean isRefresh) {
        if (isRefresh) {
            data.clear();
        }
        data.addAll(data_);
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder viewHolder;
        // Lookups happen only when a row is inflated. The holder stored in the tag spares recycled
        // rows from repeating them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_function_index, null);

            viewHolder = new ViewHolder();
            viewHolder.tvFunktionName = (TextView) convertView
                    .findViewById(R.id.tv_FunktionName);
            viewHolder.llFunc =       (LinearLayout) convertView
                    .findViewById(R.id.ll_func);
            viewHolder.ivFunc = (ImageView) convertView
                    .findViewById(R.id.iv_func);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         functionEntity =(FunctionEntity)getItem(position);
        if(functionEntity !=null){

            // The click handler calls getItem(position) again when tapped instead of keeping the
            // bound entity, so it reads the entry at that position at click time. Each bind
            // replaces the listener left on a recycled row.
            viewHolder.llFunc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("url",((FunctionEntity)getItem(position)).getUrl());
                    MobclickAgent.onEventValue(context, "func_click", map, 1);
                    new WebViewTool(context).toUi(((FunctionEntity)getItem(position)).getUrl(),false);
                }
            });
            viewHolder.tvFunktionName.setText(functionEntity.getTitle());
            // No display options are passed, so ImageLoader uses its configured defaults for this
            // icon.
            ImageLoader.getInstance().displayImage(functionEntity.getIcon(), viewHolder.ivFunc);
        }


        return convertView;
    }



    private static class ViewHolder {
        private TextView tvFunktionName;
        private ImageView ivFunc;
        private LinearLayout llFunc;

    }
}
