/*
 * The pager adds the view at the page's index when it needs that page and gets the view itself
 * back, so isViewFromObject compares identity. destroyItem only detaches the view, which stays in
 * the list for next time. A null list gives no pages.
 */
package com.ixletro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of ready-made views, one view per page.
 */
public class NewsPagerAdapter extends PagerAdapter {

	private List<View> views;

	public NewsPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
