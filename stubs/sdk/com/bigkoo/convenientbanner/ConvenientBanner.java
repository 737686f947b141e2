// Stand-in for the ConvenientBanner library's banner: a paging banner on the support ViewPager whose pages
// come from a holder creator, optionally looping, turning by itself every given interval while turning is
// on (held while touched), with an optional dot indicator, an item click listener and a page change listener
// that is told item positions.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
	/** Copies of the item list a looping pager holds, so it can turn on in either direction. */
	private static final int LOOP_COPIES = 300;

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private CBViewHolderCreator<? extends Holder<T>> creator;
	private List<T> datas = new ArrayList<>();
	private boolean canLoop = true;
	private boolean turning;
	private long turningTime;
	private int[] indicatorIds;
	private OnItemClickListener onItemClickListener;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (count > 1) {
				int next = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(next < count ? next : 0, next < count);
			}
			if (turning) {
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int real = toItem(position);
				updateIndicator(real);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(real);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(toItem(position), offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/** Sets the pages: one per item, each made by a holder from the creator. */
	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> items) {
		creator = holderCreator;
		datas = items == null ? new ArrayList<T>() : items;
		rebuild(0);
		return this;
	}

	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
		rebuild(getCurrentItem());
	}

	/** Shows one dot per item under the pages, drawn with {unselected, selected} drawable ids. */
	public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
		indicatorIds = pageIndicatorIds;
		rebuildIndicator();
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		return this;
	}

	public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		onPageChangeListener = listener;
		return this;
	}

	/** The item shown now. */
	public int getCurrentItem() {
		return toItem(viewPager.getCurrentItem());
	}

	/** Turns to the next page every autoTurningTime ms until stopTurning. */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		stopTurning();
		turning = true;
		turningTime = autoTurningTime;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	public boolean isTurning() {
		return turning;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (turning && action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(turnTask);
		} else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			removeCallbacks(turnTask);
			postDelayed(turnTask, turningTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean looping() {
		return canLoop && datas.size() > 1;
	}

	private int toItem(int pagerPosition) {
		return datas.isEmpty() ? 0 : pagerPosition % datas.size();
	}

	private void rebuild(int item) {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return creator == null ? 0 : looping() ? datas.size() * LOOP_COPIES : datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final int real = toItem(position);
				Holder<T> holder = creator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), real, datas.get(real));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(real);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (!datas.isEmpty()) {
			int start = looping() ? datas.size() * (LOOP_COPIES / 2) : 0;
			viewPager.setCurrentItem(start + Math.min(item, datas.size() - 1), false);
		}
		rebuildIndicator();
	}

	private void rebuildIndicator() {
		indicator.removeAllViews();
		if (indicatorIds == null || datas.isEmpty()) {
			indicator.setVisibility(GONE);
			return;
		}
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			indicator.addView(dot, lp);
		}
		indicator.setVisibility(VISIBLE);
		updateIndicator(getCurrentItem());
	}

	private void updateIndicator(int item) {
		if (indicatorIds == null) {
			return;
		}
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == item ? 1 : 0]);
		}
	}
}
