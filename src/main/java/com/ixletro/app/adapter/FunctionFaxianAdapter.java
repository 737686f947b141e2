/*
 * Fills the discovery page list with FunctionEntity rows: an icon, a title, a subtitle, and
 * divider lines above and below. addData stores the entities and triggers a redraw. getView reuses
 * row views through a ButterKnife-bound ViewHolder, sets the text and loads the icon through
 * ImageLoader. Tapping a row records an analytics event with the row's URL, then opens that URL in
 * a web view through WebViewTool. Each entity's top and bottom flags choose which dividers appear.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 * 发现首页适配器
 */
public class FunctionFaxianAdapter extends BaseAdapter {
    private final static String TAG = "FunctionAdapter";


    private Activity context =null;
    /**
     * Holds the entity of the row bound most recently. Every getView call overwrites it, so it is
     * valid only within that call.
     */
    private FunctionEntity functionEntity=null;

    private List<FunctionEntity> data = new ArrayList<>();
    DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);
    DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.album);


    public FunctionFaxianAdapter(Activity context) {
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
     * With isRefresh true the list is replaced; with false data_ is appended. notifyDataSetChanged
     * makes the list view redraw.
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
        // ButterKnife binding runs only for newly inflated rows. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_function_faxian, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         functionEntity =(FunctionEntity)getItem(position);

        if(functionEntity !=null){

            // Each bind sets a new listener, so a recycled view opens the position it now shows.
            // The listener looks the entity up again through getItem(position) when tapped, so it
            // reads whatever the list holds at that position at click time.
            viewHolder.rlFunc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("url",((FunctionEntity)getItem(position)).getUrl());
                    // Sends the "func_click" event with the URL and a value of 1 before the page
                    // is opened.
                    MobclickAgent.onEventValue(context, "func_click", map, 1);
                    new WebViewTool(context).toUi(((FunctionEntity)getItem(position)).getUrl(),false);
                }
            });


            viewHolder.tvFunktionName.setText(functionEntity.getTitle());
            viewHolder.tvJianjie.setText(functionEntity.getSub_title());
            // The icon loads asynchronously, with display options that OptiosTool builds from
            // icon_dingyue_index on every bind.
            ImageLoader.getInstance().displayImage(functionEntity.getIcon(), viewHolder.ivFunc, OptiosTool.getOptions_normal(R.drawable.icon_dingyue_index));
            // A top item hides divTop1 and shows divTop2; any other item does the reverse. Both
            // views are set in each branch because a recycled row may come from the opposite case.
            if(functionEntity.isTopItem()){
                viewHolder.divTop1.setVisibility(View.GONE);
                viewHolder.divTop2.setVisibility(View.VISIBLE);
            }else{
                viewHolder.divTop1.setVisibility(View.VISIBLE);
                viewHolder.divTop2.setVisibility(View.GONE);
            }
            // Only items flagged as bottom show the closing divider. The GONE branch clears a
            // divider left on a recycled row.
            if(functionEntity.isBottomItem()){
                viewHolder.divBottom.setVisibility(View.VISIBLE);
            }else{
                viewHolder.divBottom.setVisibility(View.GONE);
            }



        }


        return convertView;
    }



    /**
     * Fields stay non-private so that the generated binder can assign them. Their names must match
     * the ones that binder writes.
     */
    static class ViewHolder {
        @BindView(R.id.div_top1)  View divTop1;
        @BindView(R.id.div_top2)  View divTop2;
        @BindView(R.id.iv_func)                         ImageView ivFunc;
        @BindView(R.id.tv_FunktionName) TextView tvFunktionName;
        @BindView(R.id.tv_jianjie)  TextView tvJianjie;
        @BindView(R.id.ll_func)         RelativeLayout rlFunc;
        @BindView(R.id.div_bottom)  View divBottom;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
