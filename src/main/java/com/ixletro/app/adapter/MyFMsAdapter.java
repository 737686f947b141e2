/*
 * Supplies list rows for FMInfo entries, each showing a title made from nickname and feed text,
 * plus a length, a time and a price. addData either replaces or extends the backing list and then
 * asks the view to redraw. getView inflates or recycles a row, caches its child views in a
 * ViewHolder tag, and binds the entry fetched through getItem. The context is kept for inflation
 * and can be swapped with setContext.
 */
package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFMsAdapter extends BaseAdapter {
	private Context context = null;
	private List<FMInfo> data = new ArrayList<FMInfo>();
	private static final String TAG = "PuberFMsAdapter";

	public MyFMsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * With isFlush true the old entries are dropped first, so the call reloads the list. With
	 * false the new entries are appended after the current ones.
	 */
	public void addData(boolean isFlush, List<FMInfo> fmInfos) {
		if (isFlush) {
			data.clear();
			LogUtil.i("xm", "刷新数据");
		}
		data.addAll(fmInfos);
		notifyDataSetChanged();
		
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list returns null instead of calling get.
		if (data == null || data.size() == 0 || data.size() < position) {
			return null;
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_puber_fms, null);
			holder = new ViewHolder();
			holder.tv_FMsTitle = (TextView)convertView.findViewById(R.id.tv_FMsTitle);
			holder.tv_duration = (TextView)convertView.findViewById(R.id.tv_duration);
			holder.tv_Ctime = (TextView)convertView.findViewById(R.id.tv_Ctime);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_isBuy = (TextView)convertView.findViewById(R.id.tv_isBuy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FMInfo fmInfo = (FMInfo) getItem(position);
		// When getItem returns null, the row is returned without rebinding and keeps whatever its
		// recycled views last showed.
		if (fmInfo != null) {
			// The title is the nickname, a colon, then the feed text, as in nick:feed.
			holder.tv_FMsTitle.setText(fmInfo.getNick()+":"+fmInfo.getFeed());
			holder.tv_duration.setText(fmInfo.getVoice_len());
			holder.tv_Ctime.setText(fmInfo.getCtime());
			// The price is shown followed by a points suffix.
			holder.tv_price.setText(fmInfo.getPrice()+"积分");
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_FMsTitle;
		private TextView tv_duration;
		private TextView tv_Ctime;
		private TextView tv_price;
		private TextView tv_isBuy;
		
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
