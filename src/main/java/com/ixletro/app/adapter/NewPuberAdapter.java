/*
 * Supplies list rows for Puber entries, each with nickname, feed text, feed time, a renqi value
 * and a head image. addData replaces or appends to the in-memory list and triggers a redraw.
 * getView recycles rows through a ViewHolder tag and binds the entry from getItem. The head image
 * is loaded asynchronously through the shared ImageLoader singleton. The hosting Activity is the
 * inflation context.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewPuberAdapter extends BaseAdapter {
	private Activity context = null;
	private List<Puber> data = new ArrayList<Puber>();
	private static final String TAG = "NewPuberAdapter";
	DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);
	 
	 DisplayImageOptions options_normal = OptiosTool.getOptions_normal(R.drawable.album);

	public NewPuberAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches yield data.size(), so an empty list gives 0.
		return data.size() == 0 ? 0 : data.size();
	}
	@Override
	public Object getItem(int position) {
		if (data == null || data.size() == 0 || data.size() < position) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With isRefresh true the list is cleared first and ends up holding only puberList. With false
	 * the entries are appended after the current rows.
	 */
	public void addData(List<Puber> puberList, boolean isRefresh) {
		if (isRefresh) {
			data.clear();
		}
		data.addAll(puberList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_puber, null);
			holder = new ViewHolder();
			holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			holder.tvFeed = (TextView) convertView.findViewById(R.id.tvFeed);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tvCtime);
			holder.tv_renqi = (TextView) convertView.findViewById(R.id.tv_renqi);
			holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Puber puber = (Puber) getItem(position);
		if (puber != null) {
			holder.tvNick.setText(puber.getNick());
			holder.tvFeed.setText(puber.getFeed());
			holder.tvCtime.setText(puber.getFeed_time());
			holder.tv_renqi.setText(puber.getRenqi());
			// Feed text that does not fit is cut at the end with an ellipsis.
			holder.tvFeed.setEllipsize(TextUtils.TruncateAt.END);

			 // Loads the head image asynchronously into this row's ImageView, using display
			 // options built from the R.drawable.a resource on each bind.
			 ImageLoader.getInstance().displayImage(puber.getHead_img(), holder.ivHeadImg, OptiosTool.getOptions(R.drawable.a));

		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row and is stored as that row view's tag.
	 */
	private static class ViewHolder {
		private TextView tvNick;
		private TextView tvFeed;
		private TextView tvCtime;
		private TextView tv_renqi;
		private ImageView ivHeadImg;
	}

}
