/*
 * Feeds a list of News7x24Info items, each row showing time, content, a view count and a share
 * button. addData reloads or appends, and getLastId exposes the id of the last loaded item so a
 * caller can request what follows it. getView reuses rows through a ViewHolder tag and styles the
 * first row and focus items differently. It also wires the share icon to a ShareTool built for
 * that row's item. Resources and sharing use the context passed to the constructor.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.News7x24Info;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.ShareTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class News7x24Adapter extends BaseAdapter {
	List<News7x24Info> data = new ArrayList<News7x24Info>();
	private DisplayImageOptions options_normal;
	private Context context;

	public News7x24Adapter(Context context) {
		this.context = context;
		options_normal = OptiosTool.getOptions_normal(R.drawable.album);
	}

	/**
	 * With isAdd true the list is cleared first, so true means replace and false means append.
	 */
	public void addData(boolean isAdd, List<News7x24Info> newsInfo2s) {
		if (isAdd) {
			data.clear();
			LogUtil.i("xm", "刷新数据");
		}
		data.addAll(newsInfo2s);
		LogUtil.i("xm", "12");
		notifyDataSetChanged();
	}

	/**
	 * Returns the id of the last item, or "0" when nothing is loaded. For example, after items
	 * with ids 30, 29 and 28 it returns "28".
	 */
	public String getLastId() {
		return data != null && data.size() > 0 ? data.get(data.size() - 1)
				.getId() : "0";
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
					R.layout.item_news2, null);
			holder = new ViewHolder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tv_news_content = (TextView) convertView
					.findViewById(R.id.tv_news_content);
			holder.tv_news_ctime = (TextView) convertView
					.findViewById(R.id.tv_news_ctime);
			holder.tvWatchNum = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.ivShare = (ImageView) convertView
					.findViewById(R.id.iv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final News7x24Info newsInfo2 = data.get(position);
		if (newsInfo2 != null) {
			holder.tv_news_ctime.setText(newsInfo2.getCtime());
			holder.tv_news_content.setText(newsInfo2.getContent());
			holder.tvWatchNum.setText(newsInfo2.getPv());

			// Row 0 gets the edge1 background and every other row gets edge2. Since both branches
			// set it, a recycled view moved from row 0 to row 5 loses the first-row background.
			if (position != 0) {
				holder.ll.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.icon_edge2));
			} else {
				holder.ll.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.icon_edge1));
			}

			// Only an is_focus value of exactly "1" colours time and content with
			// title_background. Anything else, including null, uses tv_back_normal.
			if ("1".equals(newsInfo2.getIs_focus())) {
				holder.tv_news_ctime.setTextColor(context.getResources()
						.getColor(R.color.title_background));
				holder.tv_news_content.setTextColor(context.getResources()
						.getColor(R.color.title_background));
			} else {
				holder.tv_news_ctime.setTextColor(context.getResources()
						.getColor(R.color.tv_back_normal));
				holder.tv_news_content.setTextColor(context.getResources()
						.getColor(R.color.tv_back_normal));
			}
			// Each bind sets a new listener that replaces the old one, so a recycled share icon
			// shares the item it now shows. newsInfo2 is final so the anonymous listener can
			// capture it.
			holder.ivShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShareTool(context, newsInfo2).showShare();
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_news_ctime;
		private TextView tv_news_content;
		private LinearLayout ll;
		private TextView tvWatchNum;
		private ImageView ivShare;

	}
}
