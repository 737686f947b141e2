/*
 * Pages through banner images in a ViewPager; each image is loaded from an IndexBannerInfo and
 * opens that banner's link_url on tap. The constructor builds all the ImageViews up front. When
 * there are two or more views, getCount reports Integer.MAX_VALUE. instantiateItem and destroyItem
 * map any page position back to a view by taking the position modulo the view count, so the same
 * few views are moved between pages.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletro.app.R;
import com.ixletro.app.entity.IndexBannerInfo;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.WebViewTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerAdapter extends PagerAdapter {
    /**
     * The views are built once. With exactly two banners each info gets two views, in the order 0,
     * 1, 0, 1.
     */
    List<ImageView> imageViews = new ArrayList<ImageView>();
    ImageView iv;
    private Activity context;
    List<IndexBannerInfo> indexBannerInfos;
    private DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.banner_default);



    public IndexBannerAdapter(List<IndexBannerInfo> indexBannerInfos, Activity context) {
        if(indexBannerInfos != null ){
            // Two banners are doubled to four views, so the pages on either side of the current
            // page never need the same ImageView at once.
            if(indexBannerInfos.size() == 2){

                for (int j = 1;j <= 2;j++){
                    for (int i = 0; i < indexBannerInfos.size(); i++) {
                        iv = new ImageView(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayImage(indexBannerInfos.get(i).getImg(), iv, options_normal);
                        iv.setLayoutParams(lp);
                        imageViews.add(iv);
                    }
                }

            }else {
                for (int i = 0; i < indexBannerInfos.size(); i++) {
                    iv = new ImageView(context);
                    // Any other count gets a fixed height of 100 pixels and is cropped to fill it,
                    // unlike the two-banner case, which wraps its content.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, 100);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(lp);
                    ImageLoader.getInstance().displayImage(indexBannerInfos.get(i).getImg(), iv, options_normal);
                    imageViews.add(iv);
                }
            }
            // These fields are left null when the list is null; imageViews then stays empty, so
            // getCount returns 0 and no page is created.
            this.context = context;
            this.indexBannerInfos = indexBannerInfos;

        }
    }

    @Override
    public int getCount() {
       // A single banner gives one page and no wrap-around, and zero banners give no pages.
       if(imageViews.size() == 1){
           return  1;
       }else {
           return imageViews.size() == 0 ? 0 : Integer.MAX_VALUE;
       }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo as instantiateItem. The view is removed only if it still belongs to
        // this position, because it may already have been reused for another one.
        View view = imageViews.get(position % imageViews.size());
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Any page position maps onto a built view. For example, with four views page 5 uses view
        // 1.
        final int newPosition = position % imageViews.size();
        Log.v("", "获取第" + (position % imageViews.size()) + "张图片 Imageview:" + this.iv);
        ImageView iv = imageViews.get(newPosition);
        // A view that is still attached for another position is detached first, and then tagged
        // with the position it now belongs to.
        if (iv.getParent() != null) {
            ((ViewGroup) iv.getParent()).removeView(iv);
        }
        // The page position is stored in the tag so that destroyItem can tell whether this view
        // still belongs to that page.
        iv.setTag(position);
        try {
            container.addView(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // When the views are doubled, position modulo 2 picks the info; for example, page
                // 5 shows view 1, which was built from banner 1. Otherwise views and infos match
                // one to one, so the view index is used.
                if(indexBannerInfos.size() == 2){
                    url = indexBannerInfos.get(position % 2).getLink_url();
                }else{
                    url = indexBannerInfos.get(position % imageViews.size()).getLink_url();
                }
                new WebViewTool(context).toUi(url, true);
            }
        });
        return iv;
    }
}
