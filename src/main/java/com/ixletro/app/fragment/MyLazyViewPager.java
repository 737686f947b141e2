package com.ixletro.app.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Tab pager of the main screens. The bottom RadioGroup picks the page with setCurrentItem(int, false),
 * so the pager itself takes no swipe: touches go straight to the page content.
 */
public class MyLazyViewPager extends ViewPager {

	public MyLazyViewPager(Context context) {
		super(context);
	}

	public MyLazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never steal a drag from the page, so a horizontal swipe does not change the tab.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
