/*
 * Builds the publisher list's rows in code and binds each SortModel to them, recycling rows
 * through a ViewHolder kept in the view's tag. On each bind, a row shows its letter header only if
 * it is the first row whose sort letter has that char code, found by scanning from the top. The
 * list therefore has to be sorted by sort letter, and each row's sort letters must be non-empty.
 * Lookups go through a letter's char code instead of a section array.
 */
package com.ixletro.app.sort;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.push_my.DensityUtil;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the A-Z publisher list (avatar, name, intro). The list must be sorted by sort letter:
 * the first row of each letter carries the letter as a header. Sections are the letters' char
 * codes, so the side bar finds a letter's first row with getPositionForSection.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * This is the caller's own list, not a copy; changes made to it show only after
	 * notifyDataSetChanged or updateListView.
	 */
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// The reference is replaced before the notify call, so the ListView's following calls to
		// getCount and getView already see the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The list must not be null, because it is dereferenced here directly.
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow rows around when the list is reordered.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		// A recycled row already carries its holder in the tag, so views are built only for rows
		// that are new.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = buildRow(viewHolder);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		int section = getSectionForPosition(position);
		// For example, with sort letters A, A, B, position 2 gives section 66 ('B'), whose first
		// row is 2, so the header is shown. Position 1 gives 65 ('A'), whose first row is 0, so
		// its header is hidden.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// Visibility is set on every bind, because a recycled row may still show the header of
			// the row it held before.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		viewHolder.tvIntro.setText(mContent.getIntro());
		// A null or empty intro hides the line, so the name is then the only text in the row.
		viewHolder.tvIntro.setVisibility(TextUtils.isEmpty(mContent.getIntro()) ? View.GONE : View.VISIBLE);
		ImageLoader.getInstance().displayImage(mContent.getImgSrc(), viewHolder.ivHead, OptiosTool.getOptions(R.drawable.a));
		return view;
	}

	/**
	 * One row: the letter header above an avatar with name and intro beside it.
	 */
	private View buildRow(ViewHolder holder) {
		// At density 2, 4 dp gives 8 px (4×2+0.5, truncated) and 10 dp gives 20 px.
		int dp4 = DensityUtil.dip2px(mContext, 4);
		int dp10 = DensityUtil.dip2px(mContext, 10);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);

		holder.tvLetter = new TextView(mContext);
		holder.tvLetter.setBackgroundColor(Color.parseColor("#eeeeee"));
		holder.tvLetter.setTextColor(Color.parseColor("#666666"));
		holder.tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		holder.tvLetter.setPadding(dp10, dp4, dp10, dp4);
		root.addView(holder.tvLetter, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp10, dp10, dp10, dp10);
		holder.ivHead = new ImageView(mContext);
		holder.ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int head = DensityUtil.dip2px(mContext, 44);
		row.addView(holder.ivHead, new LinearLayout.LayoutParams(head, head));

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(dp10, 0, 0, 0);
		holder.tvTitle = new TextView(mContext);
		holder.tvTitle.setTextColor(Color.parseColor("#333333"));
		holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		texts.addView(holder.tvTitle);
		holder.tvIntro = new TextView(mContext);
		holder.tvIntro.setTextColor(Color.parseColor("#999999"));
		holder.tvIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		holder.tvIntro.setSingleLine(true);
		holder.tvIntro.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(holder.tvIntro);
		// A width of 0 with weight 1 gives the text column whatever width is left after the
		// avatar, so a long intro is cut with an ellipsis at the row's edge.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		root.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * Holds the row's child views so that binding can reach them without searching the row again.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		ImageView ivHead;
		TextView tvTitle;
		TextView tvIntro;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section is the first char's code, so "B" gives 66; an empty sort-letter string
		// throws here.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置; -1 if no row has it.
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, and getView calls it once for each row it binds.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are offered; a letter's position is found through
		// getPositionForSection with its char code.
		return null;
	}
}
