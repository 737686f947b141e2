/*
 * Supplies banner images to a pager that loops. The constructor builds one ImageView per banner,
 * and instantiateItem and destroyItem map any page position onto those views with the position
 * modulo their count. getCount returns Integer.MAX_VALUE once there are two or more views, so
 * positions keep growing while the same views are reused. Tapping a banner opens either a
 * publisher page or a web page, depending on its link URL.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletro.app.PuberActivity;
import com.ixletro.app.R;
import com.ixletro.app.WebActivity;
import com.ixletro.app.entity.BannerInfo;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPagerAdapter extends PagerAdapter {

	List<ImageView> imageViews = new ArrayList<ImageView>();
	// The position each view was last added for.
	private Map<View, Integer> boundPositions = new HashMap<View, Integer>();
	ImageView iv;
	//用于保存banner信息
	List<BannerInfo> bannerInfos;
	private Context context;
	private DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.banner_default);

	public MyPagerAdapter(List<BannerInfo> bannerInfos,Context context) {
		if (bannerInfos!=null) {
			// Exactly two banners are built twice, giving views for banners 0, 1, 0, 1. Positions
			// p-1, p and p+1 then always land on three different views; with only two views, p-1
			// and p+1 would share one.
			if (bannerInfos.size()==2) {
				for (int i = 1; i <= 2; i++) {
					for (int j = 0; j < bannerInfos.size(); j++) {
						iv = new ImageView(context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ImageLoader.getInstance().displayImage(bannerInfos.get(j).getImg(), iv, options_normal);
						iv.setLayoutParams(lp);
						imageViews.add(iv);
					}
				}
			}else{
				for (int j = 0; j < bannerInfos.size(); j++) {
					iv = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(bannerInfos.get(j).getImg(), iv, options_normal);
					iv.setLayoutParams(lp);
					imageViews.add(iv);
				}
			}
			// A null list leaves context and bannerInfos null and builds no views, so getCount
			// returns 0.
			this.context = context;
			this.bannerInfos = bannerInfos;
		}
		
	}

	@Override
	public int getCount() {
		if(imageViews.size() == 1){
			return 1;
		}else if(imageViews.size() == 0){
			return 0;
		}
		// Pages repeat through the views by modulo. For example, with 3 views, position 7 shows
		// view 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// One view serves many positions, so it is removed only if it was last added for this
		// position. For example, with 3 views, positions 2 and 5 share view 2, and destroying
		// position 2 after position 5 was added keeps the view attached.
		View view = imageViews.get(position % imageViews.size());
		Integer bound = boundPositions.get(view);
		if (bound == null || bound == position) {
			container.removeView(view);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// The log shows the field iv, which is the last view the constructor built, not the local
		// view declared below.
		Log.v("xkf", "获取第" + position % imageViews.size() + "张图片 Imageview:" + iv);
		final ImageView iv = imageViews.get(position % imageViews.size());
		// If the view still has a parent it is detached first. An error in the add is only
		// printed and the view is still returned.
		try {
			if (iv.getParent() != null) {
				((ViewGroup) iv.getParent()).removeView(iv);
			}
			container.addView(iv);
			boundPositions.put(iv, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String link_url;
				// With two banners there are four views, so position % 2 picks the banner. For
				// example, position 3 gives banner 1.
				if (MyPagerAdapter.this.bannerInfos.size()==2) {
					link_url = MyPagerAdapter.this.bannerInfos.get(position%2).getLink_url();
				}else{
				 link_url = MyPagerAdapter.this.bannerInfos.get(position%MyPagerAdapter.this.imageViews.size()).getLink_url();
				}
				Intent i;
				// For a user link, the prefix is stripped and the rest is parsed as the numeric id
				// passed to PuberActivity. Any other link, or a null one, goes to WebActivity as
				// web_url.
				if (link_url!=null && link_url.contains("weicaixun://user/?id=")) {
					i = new Intent(MyPagerAdapter.this.context, PuberActivity.class);
					String puberID = link_url.replace("weicaixun://user/?id=", "");
					i.putExtra("push", true);
					i.putExtra("id", Integer.parseInt(puberID));
				}else{
					 i = new Intent(MyPagerAdapter.this.context, WebActivity.class);
					i.putExtra("web_url", link_url);
				}

				 
				 MyPagerAdapter.this.context.startActivity(i);
			}
		});
		return iv;
	}
}
