/*
 * Builds one ImageView per page on demand from the URL list and loads it with the image loader,
 * while the counter follows the page the pager reports as selected. A missing list becomes empty,
 * and a start position out of range falls back to the first picture.
 */
package com.ixletro.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.tools.OptiosTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen picture viewer. Extras: "imgs" (the picture URLs, http… or file://…) and "position"
 * (the one shown first). Swipe between pictures; a tap closes the viewer.
 */
public class GalleryUrlActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Never null after onCreate; an absent extra gives an empty list and no pages.
	 */
	private ArrayList<String> imgs;
	private TextView tv_num;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery_url);
		options = OptiosTool.getOptions_normal(R.drawable.deafault_icon);
		imgs = getIntent().getStringArrayListExtra("imgs");
		if (imgs == null) {
			imgs = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("position", 0);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		tv_num = (TextView) findViewById(R.id.tv_num);
		viewPager.setAdapter(new GalleryAdapter());
		viewPager.addOnPageChangeListener(this);
		// E.g. position 5 with 3 pictures, or -1, opens at picture 0.
		if (position < 0 || position >= imgs.size()) {
			position = 0;
		}
		// false jumps without the slide animation; showNum then sets the counter for the first
		// page directly.
		viewPager.setCurrentItem(position, false);
		showNum(position);
	}

	private void showNum(int position) {
		// Position is zero-based, so the third of five shows 3/5; an empty list clears the text.
		tv_num.setText(imgs.isEmpty() ? "" : (position + 1) + "/" + imgs.size());
	}

	@Override
	public void onPageSelected(int position) {
		showNum(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so identity is the test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh view per page; destroyItem removes it when the pager drops the page, so page
			// views are not reused.
			ImageView iv = new ImageView(GalleryUrlActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(imgs.get(position), iv, options);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
