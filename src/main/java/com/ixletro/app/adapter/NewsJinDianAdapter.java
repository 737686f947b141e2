/*
 * Feeds a list of NewsJinDianInfo items, each row showing title, creation time, source and view
 * count. Depending on how many image paths the item carries, the row also shows one large image, a
 * grid of thumbnails, or no image. addData reloads or appends, getLastId gives the last loaded id
 * for paging, and getView binds a new or recycled row through a ViewHolder tag. Multi-image rows
 * get a fresh inner ImagesAdapter on each bind, and both single images and grid cells are sized
 * from the window width read through the hosting Activity. Images load asynchronously through the
 * ImageLoader singleton, using the options built in the constructor.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.NewsJinDianInfo;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsJinDianAdapter extends BaseAdapter {
	List<NewsJinDianInfo> newsJinDianInfos = new ArrayList<NewsJinDianInfo>();
	private DisplayImageOptions options_normal;
	/**
	 * Kept as an Activity because getView and ImagesAdapter read window metrics through
	 * getWindowManager.
	 */
	private Activity context;

	public NewsJinDianAdapter(Activity context) {
		this.context = context;
		options_normal = OptiosTool
				.getOptions_normal(R.drawable.deafault_icon);
	}

	/**
	 * With isAdd true the list is cleared first and reloaded. With false the new items are
	 * appended.
	 */
	public void addData(boolean isAdd, List<NewsJinDianInfo> newsInfo1s) {
		if (isAdd) {
			newsJinDianInfos.clear();
			LogUtil.i("xm", "刷新数据");
		}
		newsJinDianInfos.addAll(newsInfo1s);
		notifyDataSetChanged();
	}


	/**
	 * Returns the id of the last item, or "0" when the list is empty.
	 */
	public String getLastId() {
		return newsJinDianInfos != null && newsJinDianInfos.size() > 0 ? newsJinDianInfos
				.get(newsJinDianInfos.size() - 1).getId() : "0";
	}

	@Override
	public int getCount() {
		return newsJinDianInfos == null ? 0 : newsJinDianInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return newsJinDianInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_jindian, null);
			holder = new ViewHolder();
			holder.iv_news_img = (ImageView) convertView
					.findViewById(R.id.iv_news_img);
			holder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			holder.tv_news_ctime = (TextView) convertView
					.findViewById(R.id.tv_news_ctime);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.gv_icon = (GridView) convertView.findViewById(R.id.gv_icon);
			holder.tv_watch_num = (TextView) convertView
					.findViewById(R.id.tv_watch_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsJinDianInfo newsInfo1 = newsJinDianInfos.get(position);
		if (newsInfo1 != null) {
			holder.tv_news_ctime.setText(newsInfo1.getCreate_time());
			holder.tv_news_title.setText(newsInfo1.getTitle());
			holder.tv_from.setText(newsInfo1.getOrigin_source());
			holder.tv_watch_num.setText(newsInfo1.getPv());

			// The thumbnail grid is disabled, unpressed and not clickable, so it does not react to
			// taps as a selectable list of its own.
			holder.gv_icon.setEnabled(false);
			holder.gv_icon.setPressed(false);
			holder.gv_icon.setClickable(false);
			// 是否是重点新闻,为1则标题高亮显示.
			if (newsInfo1.getHighlight() == 1) {
				holder.tv_news_title.setTextColor(context.getResources()
						.getColor(R.color.title_background));
			} else {
				holder.tv_news_title.setTextColor(context.getResources()
						.getColor(R.color.tv_back_normal));
			}

			// The image count chooses the layout. Two or more paths show the grid, exactly one
			// shows the single ImageView, and zero hides both.
			if (newsInfo1.getImages().length > 1) {
				holder.gv_icon.setVisibility(View.VISIBLE);
				holder.iv_news_img.setVisibility(View.GONE);
				holder.gv_icon
						.setAdapter(new ImagesAdapter(newsInfo1.getImages()));
			} else if (newsInfo1.getImages().length == 1) {
				holder.gv_icon.setVisibility(View.GONE);
				holder.iv_news_img.setVisibility(View.VISIBLE);
				// 宽度的1/3,宽高比3:2
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Width and height both come from d, which is widthPixels minus dip2px(context,
				// 24). For example, d = 900 gives a width of 300 and a height of 200 (900*2/9), a
				// 3:2 ratio, with integer division dropping any remainder.
				params.height = (dm.widthPixels - DensityUtil.dip2px(context,
						24)) * 2 / 9;
				params.width = (dm.widthPixels - DensityUtil.dip2px(context, 24)) * 1 / 3;
				params.leftMargin = DensityUtil.dip2px(context, 10);
				holder.iv_news_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_news_img.setLayoutParams(params);
				// Only the first path is used, and it goes to the loader as is, without the root
				// prefix that ImagesAdapter adds to relative paths.
				ImageLoader.getInstance().displayImage(
						newsInfo1.getImages()[0], holder.iv_news_img,
						options_normal);
			} else {
				holder.gv_icon.setVisibility(View.GONE);
				holder.iv_news_img.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	private static class ViewHolder {
		private TextView tv_news_title;
		private TextView tv_news_ctime;
		private TextView tv_from;
		private TextView tv_comment_num;
		private TextView tv_watch_num;
		private ImageView iv_news_img;
		private GridView gv_icon;
	}

	/**
	 * Grid adapter with one cell per image path. It is an inner class so it can use the outer
	 * Activity and options_normal.
	 */
	public class ImagesAdapter extends BaseAdapter {
		private String[] imglistEntities;

		public ImagesAdapter(String[] imglistEntities) {
			this.imglistEntities = imglistEntities;
		}

		@Override
		public int getCount() {
			// A null array yields zero cells.
			return imglistEntities == null ? 0 : imglistEntities.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell view is inflated on every call regardless of convertView, and the
			// metrics lookup runs again for each cell.
			View view = View.inflate(context, R.layout.item_pics, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pics);
			// 宽度的1/3,宽高比3:2
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Uses the same formula as the single-image case, so each grid cell has that size.
			params.height = (dm.widthPixels - DensityUtil.dip2px(context, 24)) * 2 / 9;
			params.width = (dm.widthPixels - DensityUtil.dip2px(context, 24)) * 1 / 3;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(params);

			// relative image paths are resolved against the site root
			if (!imglistEntities[position].contains("http")) {
				ImageLoader.getInstance().displayImage(
						"http://www.news-site.example/" + imglistEntities[position], iv,
						options_normal);
			} else {
				ImageLoader.getInstance().displayImage(
						imglistEntities[position], iv, options_normal);
			}
			return view;
		}
	}
}
