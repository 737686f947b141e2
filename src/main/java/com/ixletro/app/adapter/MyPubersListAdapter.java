/*
 * Keeps a growing list of Puber rows: addAll appends a page, addData first clears the list for a
 * refresh, and clear empties it, each change redrawing the list. Rows reuse their views through a
 * ViewHolder, and avatars load through the image loader with options built by OptiosTool from
 * drawable a.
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
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅: the publishers the reader subscribes to, one row each (avatar, nick, intro).
 */
public class MyPubersListAdapter extends BaseAdapter {

	private Context context;
	private List<Puber> data = new ArrayList<Puber>();
	private DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);

	public MyPubersListAdapter(Context context) {
		this.context = context;
	}

	public void addAll(List<Puber> pubers) {
		// A null page adds nothing, but the list is still told to redraw.
		if (pubers != null) {
			data.addAll(pubers);
		}
		notifyDataSetChanged();
	}

	/** A refresh replaces the rows; otherwise the page is appended. */
	public void addData(boolean isRefresh, List<Puber> pubers) {
		// E.g. a refresh with 10 pubers leaves exactly those 10; a later load-more with 10 more
		// makes 20.
		if (isRefresh) {
			data.clear();
		}
		addAll(pubers);
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_puber_cell, null);
			holder = new ViewHolder();
			holder.tvNick = (TextView) convertView.findViewById(R.id.tvPuberCell);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivPuberIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and avatar are set on every draw so a reused row shows this puber, not the one it
		// held before.
		Puber puber = data.get(position);
		holder.tvNick.setText(puber.getNick());
		holder.tvIntro.setText(puber.getIntro());
		ImageLoader.getInstance().displayImage(puber.getHead_img(), holder.ivIcon, options);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvNick;
		TextView tvIntro;
		ImageView ivIcon;
	}
}
