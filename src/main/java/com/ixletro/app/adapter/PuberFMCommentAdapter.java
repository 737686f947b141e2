/*
 * Backs a list of FM comments. addData appends to, or on refresh replaces, the adapter's own list
 * and then calls notifyDataSetChanged, which makes the list call getView. getView reuses a
 * ViewHolder cached in the row's tag and fills in the nickname, time, content and a head image
 * loaded through ImageLoader. The Context from the constructor, or a later one from setContext, is
 * used to inflate each row.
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
import com.ixletro.app.entity.FMCommentInfo;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PuberFMCommentAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The adapter owns this list and addData copies items into it, so later changes to the
	 * caller's list do not reach the adapter; it starts empty rather than null.
	 */
	private List<FMCommentInfo> data = new ArrayList<FMCommentInfo>();

	private static final String TAG = "PuberFMsAdapter";

	public PuberFMCommentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (data == null ? 0 : data.size());
	}

	/**
	 * When boo is true the existing rows are cleared first, as for a refresh; when false the new
	 * items are appended after them. data must not be null, since addAll is called on it.
	 */
	public void addData(boolean boo, List<FMCommentInfo> data) {
		LogUtil.i("fmfm", "执行前data：" + this.data);
		if (boo) {
			this.data.clear();
			LogUtil.i("xm", "刷新数据");
		}
		LogUtil.i("fmfm", "执行中data：" + this.data);

		this.data.addAll(data);

		LogUtil.i("fmfm", "执行后data：" + this.data);

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list or a position above size; getView skips binding when it
		// gets null.
		if (data == null || data.size() == 0 || data.size() < position) {
			return null;
		}
		return data.get(position);
	}

	ImageView iv_voice_switch_front;

	@Override
	public long getItemId(int position) {
		return position;
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row is inflated and its four views are looked up once; a recycled row gets its
		// holder back from the tag without calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fm_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			viewHolder.tv_cTime = (TextView) convertView.findViewById(R.id.tv_cTime);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FMCommentInfo fMCommentInfo = (FMCommentInfo) getItem(position);

		if (fMCommentInfo != null) {
			viewHolder.tvNick.setText(fMCommentInfo.getNick());
			viewHolder.tv_cTime.setText(fMCommentInfo.getCtime());
			viewHolder.tv_content.setText(fMCommentInfo.getContent());
			String head_img_url = "";
			// A head image path that already contains the site prefix is used as is; otherwise the
			// prefix is prepended, so "img/1.jpg" becomes the prefix followed by "img/1.jpg".
			// getHead_img must not return null here.
			if (fMCommentInfo.getHead_img().contains("http://www.stockfeed.example/")) {
				head_img_url = fMCommentInfo.getHead_img();
			} else {
				head_img_url = "http://www.stockfeed.example/" + fMCommentInfo.getHead_img();
			}
			ImageLoader.getInstance().displayImage(head_img_url, viewHolder.ivHeadImg, OptiosTool.getOptions(R.drawable.a));
		}
		return convertView;
	}

	/**
	 * 设置Context
	 */
	public void setContext(Context context) {
		// getView inflates rows with this context, so replacing it affects every row created
		// afterwards.
		this.context = context;
	}

	private static class ViewHolder {
		private TextView tvNick;
		private TextView tv_cTime;
		private TextView tv_content;
		
		private ImageView ivHeadImg;

	}
}
