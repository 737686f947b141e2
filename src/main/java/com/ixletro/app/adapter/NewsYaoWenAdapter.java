/*
 * Feeds a list of NewsYaoWenInfo items, each row with thumbnail, title, brief, creation time,
 * comment count and view count. addData reloads or appends, getLastId exposes the last id for
 * paging, and itemComment bumps one item's comment count and redraws. itemComment and getItem take
 * positions shifted by two, while getView indexes the list directly by adapter position.
 * Thumbnails load asynchronously through ImageLoader with the default-icon options.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.NewsYaoWenInfo;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsYaoWenAdapter extends BaseAdapter {
	List<NewsYaoWenInfo> newsInfo1s = new ArrayList<NewsYaoWenInfo>();
	private Context context;
	private DisplayImageOptions options_normal;

	public NewsYaoWenAdapter(Context context) {
		this.context = context;
		options_normal = OptiosTool
				.getOptions_normal(R.drawable.deafault_icon);
	}

	/**
	 * The parameter shadows the field, hence this.newsInfo1s for the adapter's own list. With
	 * clear true the list is replaced; with false the items are appended.
	 */
	public void addData(boolean clear, List<NewsYaoWenInfo> newsInfo1s) {
		if (clear) {
			this.newsInfo1s.clear();
			LogUtil.i("xm", "刷新数据");
		}
		this.newsInfo1s.addAll(newsInfo1s);
		notifyDataSetChanged();
	}

	// pos is the list position, offset by two header rows
	public void itemComment(int pos) {
		// Positions 0 and 1 are ignored. Position 5 updates list item 3, so a comment_num of "7"
		// becomes "8" before the rows redraw. The stored count must be an integer string or
		// parseInt throws NumberFormatException.
		if (pos > 1) {
			NewsYaoWenInfo newsInfo1 = newsInfo1s.get(pos - 2);
			newsInfo1.setComment_num(""
					+ (Integer.parseInt(newsInfo1.getComment_num()) + 1));
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the id of the last item, or "0" when the list is empty.
	 */
	public String getLastId() {
		return newsInfo1s != null && newsInfo1s.size() > 0 ? newsInfo1s
				.get(newsInfo1s.size() - 1).getId() : "0";
	}

	@Override
	public int getCount() {
		return newsInfo1s == null ? 0 : newsInfo1s.size();
	}

	@Override
	public Object getItem(int position) {
		// Subtracts the same offset of two as itemComment, so position 2 returns the first item.
		return newsInfo1s.get(position - 2);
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
					R.layout.item_news1, null);
			holder = new ViewHolder();
			holder.iv_news_img = (ImageView) convertView
					.findViewById(R.id.iv_news_img);
			holder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			holder.tv_news_ctime = (TextView) convertView
					.findViewById(R.id.tv_news_ctime);
			holder.tv_news_brief = (TextView) convertView
					.findViewById(R.id.tv_news_brief);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.tv_watch_num = (TextView) convertView
					.findViewById(R.id.tv_watch_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Indexes by position with no offset, so row 0 shows the first item.
		NewsYaoWenInfo newsInfo1 = newsInfo1s.get(position);
		if (newsInfo1 != null) {
			// The thumbnail is requested on every bind, and the loader fills the recycled
			// ImageView asynchronously.
			ImageLoader.getInstance().displayImage(newsInfo1.getThumb_link(),
					holder.iv_news_img, options_normal);
			holder.tv_news_brief.setText(newsInfo1.getBrief());
			holder.tv_news_ctime.setText(newsInfo1.getCreate_time());
			holder.tv_news_title.setText(newsInfo1.getTitle());
			holder.tv_comment_num.setText(newsInfo1.getComment_num());
			holder.tv_watch_num.setText(newsInfo1.getPv());
		}

		return convertView;
	}

	/**
	 * Caches one row's six child views and is stored as that row view's tag.
	 */
	private static class ViewHolder {
		private ImageView iv_news_img;
		private TextView tv_comment_num;
		private TextView tv_news_brief;
		private TextView tv_news_ctime;
		private TextView tv_news_title;
		private TextView tv_watch_num;
	}
}
