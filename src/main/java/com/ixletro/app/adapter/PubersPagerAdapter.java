/*
 * Pages a list of Puber entries into a ViewPager, eight to a page. getCount rounds the list size
 * up to whole pages, and instantiateItem slices out each page's eight entries and binds them into
 * a layout with eight fixed cells, hiding any cell past the end of the list. addData replaces or
 * extends the list, and because getItemPosition returns POSITION_NONE, every page is rebuilt
 * afterwards. Page views are never removed from the container, since destroyItem does nothing, and
 * they are found again by child index. Tapping a filled cell starts PuberActivity with that
 * entry's id.
 */
package com.ixletro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.net.Puber;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PubersPagerAdapter extends PagerAdapter {
	/**
	 * Shared by getCount and instantiateItem. It holds the constructor's list by reference, so the
	 * clear and addAll calls in addData act on that same list object.
	 */
	List<Puber> pubers = new ArrayList<Puber>();
	private List<SuberIndexAdatper> suberIndexAdatpers = new ArrayList<>();
	private List<View> views = new ArrayList<>();
	private Activity context;
	/**
	 * Built once and shared by all eight image cells on every page.
	 */
	DisplayImageOptions options = OptiosTool.getOptions(R.drawable.a);

	/**
	 * When the list is null, both fields keep their defaults: an empty list and a null context.
	 * The context must then come from addData before any page is inflated.
	 */
	public PubersPagerAdapter(List<Puber> pubers, Activity context) {
		if (null != pubers) {
			this.context = context;
			this.pubers = pubers;
		}

	}

	@Override
	public int getCount() {
		int count;

		// The page count is the list size divided by eight, rounded up: 8 gives 1, 16 gives 2, 17
		// gives 3 (17 / 8 = 2, plus one for the remainder), and 0 gives 0.
		if (pubers.size() == 8) {
			count = 1;
		} else {
			if (pubers.size() % 8 > 0) {
				count = pubers.size() == 0 ? 0 : (pubers.size() / 8 + 1);

			} else {
				count = pubers.size() == 0 ? 0 : (pubers.size() / 8);
			}
		}
		return count;
	}

	/**
	 * isRefresh true clears the list before appending. The context is replaced on every call and
	 * is used both for inflation and for starting PuberActivity. data must not be null.
	 */
	public void addData(List<Puber> data, boolean isRefresh, Activity context) {
		this.context = context;
		if (isRefresh && pubers != null) {
			this.pubers.clear();
		}
		pubers.addAll(data);
		LogUtil.i("ttt", "size:" + this.pubers.size());

		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is bound again on notifyDataSetChanged; instantiateItem reuses its view.
		return POSITION_NONE;
	}

	/**
	 * Nothing is removed here, so every page view stays in the container and instantiateItem can
	 * find it again by child index.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Looks for an earlier page view at this child index. Only when none exists is the layout
		// inflated, its 24 cell views cached in a ViewHolder tag and the view added to the
		// container.
		View view = container.getChildAt(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_gridview_pubers, null);
			holder.llPuber_0 = (LinearLayout) view.findViewById(R.id.llPuber_0);
			holder.llPuber_1 = (LinearLayout) view.findViewById(R.id.llPuber_1);
			holder.llPuber_2 = (LinearLayout) view.findViewById(R.id.llPuber_2);
			holder.llPuber_3 = (LinearLayout) view.findViewById(R.id.llPuber_3);
			holder.llPuber_4 = (LinearLayout) view.findViewById(R.id.llPuber_4);
			holder.llPuber_5 = (LinearLayout) view.findViewById(R.id.llPuber_5);
			holder.llPuber_6 = (LinearLayout) view.findViewById(R.id.llPuber_6);
			holder.llPuber_7 = (LinearLayout) view.findViewById(R.id.llPuber_7);

			holder.ivPuber_0 = (ImageView) view.findViewById(R.id.ivPuber_0);
			holder.ivPuber_1 = (ImageView) view.findViewById(R.id.ivPuber_1);
			holder.ivPuber_2 = (ImageView) view.findViewById(R.id.ivPuber_2);
			holder.ivPuber_3 = (ImageView) view.findViewById(R.id.ivPuber_3);
			holder.ivPuber_4 = (ImageView) view.findViewById(R.id.ivPuber_4);
			holder.ivPuber_5 = (ImageView) view.findViewById(R.id.ivPuber_5);
			holder.ivPuber_6 = (ImageView) view.findViewById(R.id.ivPuber_6);
			holder.ivPuber_7 = (ImageView) view.findViewById(R.id.ivPuber_7);

			holder.tvPuber_0 = (TextView) view.findViewById(R.id.tvPuber_0);
			holder.tvPuber_1 = (TextView) view.findViewById(R.id.tvPuber_1);
			holder.tvPuber_2 = (TextView) view.findViewById(R.id.tvPuber_2);
			holder.tvPuber_3 = (TextView) view.findViewById(R.id.tvPuber_3);
			holder.tvPuber_4 = (TextView) view.findViewById(R.id.tvPuber_4);
			holder.tvPuber_5 = (TextView) view.findViewById(R.id.tvPuber_5);
			holder.tvPuber_6 = (TextView) view.findViewById(R.id.tvPuber_6);
			holder.tvPuber_7 = (TextView) view.findViewById(R.id.tvPuber_7);

			view.setTag(holder);
			container.addView(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		List<Puber> tempPs;
		// Pages up to size / 8 - 1 are full and take exactly eight entries; any later page takes
		// the remainder. With 17 entries, pages 0 and 1 take indices 0–8 and 8–16, and page 2
		// takes 16–17 alone.
		if (position > (pubers.size() / 8 - 1)) {
			tempPs = pubers.subList(position * 8, pubers.size());
		} else {
			tempPs = pubers.subList(position * 8, (position + 1) * 8);
		}

		// Cell i shows tempPs[i] when that entry exists. Otherwise p stays null and the cell is
		// set INVISIBLE, which keeps its space in the grid. Every cell is therefore reset on a
		// reused page view, not just the filled ones.
		for (int i = 0; i < 8; i++) {
			Puber p = null;
			if (i < tempPs.size()) {
				p = tempPs.get(i);
			}
			LogUtil.i("ttt", "puber:" + p + "   pubers:" + pubers.size() + "    tempPs.size:" + tempPs.size());
			switch (i) {
			case 0:
				// This pattern repeats for each cell: a cell hidden earlier is made visible again
				// before binding, and a new click listener replaces the old one so the tap opens
				// the current entry.
				if (p != null) {
					holder.llPuber_0.setVisibility(View.VISIBLE);
					holder.tvPuber_0.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_0, options);
					holder.llPuber_0.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_0.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				if (p != null) {
					holder.llPuber_1.setVisibility(View.VISIBLE);
					holder.tvPuber_1.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_1, options);
					holder.llPuber_1.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_1.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				if (p != null) {
					holder.llPuber_2.setVisibility(View.VISIBLE);
					holder.tvPuber_2.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_2, options);
					holder.llPuber_2.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_2.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				if (p != null) {
					holder.llPuber_3.setVisibility(View.VISIBLE);
					holder.tvPuber_3.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_3, options);
					holder.llPuber_3.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_3.setVisibility(View.INVISIBLE);
				}
				break;
			case 4:
				if (p != null) {
					holder.llPuber_4.setVisibility(View.VISIBLE);
					holder.tvPuber_4.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_4, options);
					holder.llPuber_4.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_4.setVisibility(View.INVISIBLE);
				}
				break;
			case 5:
				if (p != null) {
					holder.llPuber_5.setVisibility(View.VISIBLE);
					holder.tvPuber_5.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_5, options);
					holder.llPuber_5.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_5.setVisibility(View.INVISIBLE);
				}
				break;
			case 6:
				if (p != null) {
					holder.llPuber_6.setVisibility(View.VISIBLE);
					holder.tvPuber_6.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_6, options);
					holder.llPuber_6.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_6.setVisibility(View.INVISIBLE);
				}
				break;
			case 7:
				if (p != null) {
					holder.llPuber_7.setVisibility(View.VISIBLE);
					holder.tvPuber_7.setText(p.getNick());
					ImageLoader.getInstance().displayImage(p.getHead_img(), holder.ivPuber_7, options);
					holder.llPuber_7.setOnClickListener(new PuberClickListener(p.getId(), false));
				} else {
					holder.llPuber_7.setVisibility(View.INVISIBLE);
				}
				break;

			}

		}
		return view;
	}

	/**
	 * Caches the container, image and name views of all eight cells, so rebinding a page needs no
	 * lookups.
	 */
	private class ViewHolder {
		private LinearLayout llPuber_0;
		private LinearLayout llPuber_1;
		private LinearLayout llPuber_2;
		private LinearLayout llPuber_3;
		private LinearLayout llPuber_4;
		private LinearLayout llPuber_5;
		private LinearLayout llPuber_6;
		private LinearLayout llPuber_7;

		private ImageView ivPuber_0;
		private ImageView ivPuber_1;
		private ImageView ivPuber_2;
		private ImageView ivPuber_3;
		private ImageView ivPuber_4;
		private ImageView ivPuber_5;
		private ImageView ivPuber_6;
		private ImageView ivPuber_7;

		private TextView tvPuber_0;
		private TextView tvPuber_1;
		private TextView tvPuber_2;
		private TextView tvPuber_3;
		private TextView tvPuber_4;
		private TextView tvPuber_5;
		private TextView tvPuber_6;
		private TextView tvPuber_7;

	}

	/**
	 * Captures the entry id at bind time. onClick sends it as the "id" extra to PuberActivity,
	 * using the adapter's current context.
	 */
	class PuberClickListener implements View.OnClickListener {
		private int pid;
		private boolean isFenxishi;

		public PuberClickListener(int id, boolean isFenxishi) {
			pid = id;
			this.isFenxishi = isFenxishi;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, PuberActivity.class);
			i.putExtra("id", pid);
			context.startActivity(i);
		}
	}

}
