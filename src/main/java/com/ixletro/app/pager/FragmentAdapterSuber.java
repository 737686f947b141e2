/*
 * Supplies six pages to a view pager with the same lazy, one-instance-per-position scheme as
 * FragmentAdapterPuber. Positions 0 to 4 map to SuberIndextFragment, SuberStockFragment,
 * SuberFaxianFragment, SuberMsgFragment and SuberAdmin1Fragment, and position 5 maps to
 * LoginFragment. Positions outside 0 to 5 return null, so TAB_COUNT must track the switch.
 */
package com.ixletro.app.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentAdapterSuber extends FragmentPagerAdapter{
	public static final int TAB_COUNT = 6;
	private SuberIndextFragment suberIndextFragment;
	private SuberStockFragment suberStockFragment;
	private SuberFaxianFragment suberFaxianFragment;
	private SuberMsgFragment suberMsgFragment;
	private SuberAdmin1Fragment suberAdmin1Fragment;
	private LoginFragment loginFragment;
	
	public FragmentAdapterSuber(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {
		Fragment fragment = null;
		switch (id) {
		case 0:
			if (suberIndextFragment == null) {
				suberIndextFragment = new SuberIndextFragment();
			}
			fragment = suberIndextFragment;
			break;

		case 1:
			if (suberStockFragment == null) {
				suberStockFragment = new SuberStockFragment();
			}
			fragment = suberStockFragment;
			break;

		case 2:
			if (suberFaxianFragment == null) {
				suberFaxianFragment = new SuberFaxianFragment();
			}
			fragment = suberFaxianFragment;
			break;

		case 3:
			if (suberMsgFragment == null) {
				suberMsgFragment = new SuberMsgFragment();
			}
			fragment = suberMsgFragment;
			break;

		case 4:
			if (suberAdmin1Fragment == null) {
				suberAdmin1Fragment = new SuberAdmin1Fragment();
			}
			fragment = suberAdmin1Fragment;
			break;
			
		case 5:
			if (loginFragment == null) {
				loginFragment = new LoginFragment();
			}
			fragment = loginFragment;
			break;

		// This branch is not reached while the pager stays within getCount, because TAB_COUNT
		// covers exactly cases 0 to 5.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
