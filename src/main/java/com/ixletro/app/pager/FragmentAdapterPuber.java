/*
 * Supplies six pages to a view pager. getItem maps positions 0 to 4 to PuberIndexFragment,
 * PuberMsgFragment, PuberFabuFragment, PuberStatisticFragment and PuberAdminFragment, and position
 * 5 to LoginFragment. It creates each fragment on its first request and returns the cached
 * instance afterwards. Any other position yields null, so TAB_COUNT and the switch cases must
 * change together. The other three overrides only pass their arguments through to
 * FragmentPagerAdapter.
 */
package com.ixletro.app.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FragmentAdapterPuber extends FragmentPagerAdapter{
	/**
	 * Must equal the number of cases in getItem, because a larger value would make the pager ask
	 * for a position that returns a null fragment.
	 */
	public static final int TAB_COUNT = 6;
	private PuberIndexFragment puberIndexFragment;
	private LoginFragment loginFragment;
	private PuberMsgFragment puberMsgFragment;
	private PuberFabuFragment puberFabuFragment;
	private PuberStatisticFragment puberStatisticFragment;
	private PuberAdminFragment puberAdminFragment;
	
	public FragmentAdapterPuber(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {
		Fragment fragment = null;
		switch (id) {
		case 0:
			if (puberIndexFragment == null) {
				puberIndexFragment = new PuberIndexFragment();
			}
			fragment = puberIndexFragment;
			break;

		case 1:
			if (puberMsgFragment == null) {
				puberMsgFragment = new PuberMsgFragment();
			}
			fragment = puberMsgFragment;
			break;

		case 2:
			if (puberFabuFragment == null) {
				puberFabuFragment = new PuberFabuFragment();
			}
			fragment = puberFabuFragment;
			break;

		case 3:
			if (puberStatisticFragment == null) {
				puberStatisticFragment = new PuberStatisticFragment();
			}
			fragment = puberStatisticFragment;
			break;

		case 4:
			if (puberAdminFragment == null) {
				puberAdminFragment = new PuberAdminFragment();
			}
			fragment = puberAdminFragment;
			break;
			
		case 5:
			if (loginFragment == null) {
				loginFragment = new LoginFragment();
			}
			fragment = loginFragment;
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
