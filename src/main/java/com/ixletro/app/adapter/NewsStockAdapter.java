package com.ixletro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.entity.StockNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * News, notices or research reports of one stock (title and time per row). The id of the last
 * row is the cursor for the next page.
 */
public class NewsStockAdapter extends BaseAdapter {

	private Context context;
	private List<StockNewsInfo> data = new ArrayList<StockNewsInfo>();

	public NewsStockAdapter(Context context) {
		this.context = context;
	}

	/** isRefresh replaces the rows (first page); otherwise the page is appended. */
	public void addData(boolean isRefresh, List<StockNewsInfo> list) {
		if (isRefresh) {
			data.clear();
		}
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Id of the last row, 0 when there are none. */
	public int getLastId() {
		return data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_stock, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tv_news_ctime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockNewsInfo info = data.get(position);
		holder.tvTitle.setText(info.getTitle());
		holder.tvCtime.setText(info.getCtime());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvCtime;
	}
}
