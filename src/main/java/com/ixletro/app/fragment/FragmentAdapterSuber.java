/*
 * Supplies the six pages of the main tab pager, mapping positions 0 to 5 to their fragment types
 * and keeping each created instance in a field so it is built at most once per adapter.
 */
package com.ixletro.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * @类    名:FragmentAdapterSuber
 *
 * @功    能:Fragment适配器，用于首页Tab切换时加载响应的Fragment
 *
 */
public class FragmentAdapterSuber extends FragmentPagerAdapter{

	private ZhiBoFragment zhiBoFragment;
	private SuberIndextFragment suberIndextFragment;
	private LoginFragment loginFragment;
	private SuberAdmin1Fragment suberAdmin1Fragment;

	private SuberFaxianFragment suberFaxianFragment;

	
	//股市
	private SuberStockFragment suberStockFragment ;
	private SuberHangqingFragment suberHangqingFragment;
	
	/**
	 * Tab页面数量
	 */
	public static final int TAB_COUNT = 6;
	
	public FragmentAdapterSuber(FragmentManager fm) {
		super(fm);

	}
	
	@Override
	public Fragment getItem(int position) {
		// Returned as null when position falls outside 0 to 5; TAB_COUNT keeps the pager inside
		// that range.
		BaseFragment fragment = null;
		switch (position) {
		
		case 0:
			if (suberIndextFragment == null) {
				fragment =suberIndextFragment = new SuberIndextFragment();
			} else {
				fragment = suberIndextFragment;
			}
			break;
		case 1:
			if (zhiBoFragment == null) {
				fragment =zhiBoFragment= new ZhiBoFragment();
			} else {
				fragment = zhiBoFragment;
			}
			break;
		case 2:
			if (suberHangqingFragment == null) {
				fragment =suberHangqingFragment = new SuberHangqingFragment();
			} else {
				fragment = suberHangqingFragment;
			}
			break;
		case 3:
			if ( suberFaxianFragment == null) {
				fragment =suberFaxianFragment= new SuberFaxianFragment();
			} else {
				fragment = suberFaxianFragment;
			}
			break;
		
			
		case 4:
			if (suberAdmin1Fragment == null) {
				fragment = suberAdmin1Fragment = new SuberAdmin1Fragment();
			} else {
				fragment = suberAdmin1Fragment;
			}
			break;
			
		// Both tab adapters end with a login page at position 5, but each adapter creates and
		// holds its own LoginFragment instance.
		case 5:
			if (loginFragment == null) {
				fragment = loginFragment = new LoginFragment();
			} else {
				fragment = loginFragment;
			}
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the number of switch cases in getItem; raising it without adding a case hands
		// the pager a null fragment.
		return TAB_COUNT;
	}
	
}
