/*
 * Supplies six pages to a pager, one fragment type per position from 0 to 5, creating each lazily
 * and caching it in its own field so later requests return the same instance. The remaining
 * overrides only delegate to FragmentPagerAdapter.
 */
package com.ixletro.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FragmentAdapterPuber extends FragmentPagerAdapter{

	// 购买V直播
	private PuberIndexFragment puberIndexFragment;
	// 动态主页
	private PuberMsgFragment puberMsgFragment;
	// 发布直播
	private PuberFabuFragment puberFabuFragment;
	//发布视频
	private PuberFMPubFragment puberFMPubFragment;
	
	private LoginFragment loginFragment;
	// 个人主页
	private PuberAdminFragment puberAdminFragment;
	
	/**
	 * Tab页面数量
	 */
	public static final int TAB_COUNT = 6;
	
	private PuberStatisticFragment puberStatisticFragment;
	
	public FragmentAdapterPuber(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 5, so getCount must not exceed the six handled
		// cases.
		BaseFragment fragment = null;
		switch (position) {
		// The field cache means a second getItem call for the same position returns the existing
		// object instead of a new one.
		case 0:
			if (puberIndexFragment == null) {
				fragment = puberIndexFragment = new PuberIndexFragment();
			} else {
				fragment = puberIndexFragment;
			}
			break;
		case 1:
			if (puberMsgFragment == null) {
				fragment = puberMsgFragment = new PuberMsgFragment();
			} else {
				fragment = puberMsgFragment;
			}
			break;
		case 2:
			if (puberFabuFragment == null) {
				fragment = puberFabuFragment = new PuberFabuFragment();
			} else {
				fragment = puberFabuFragment;
			}
			break;
			
		case 3:
			if (puberFMPubFragment == null) {
				fragment = puberFMPubFragment = new PuberFMPubFragment();
			} else {
				fragment = puberFMPubFragment;
			}
			break;
		case 4:
			if (puberAdminFragment == null) {
				fragment = puberAdminFragment = new PuberAdminFragment();
			} else {
				fragment = puberAdminFragment;
			}
			break;
			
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

	/* 当页卡不在视野时，销毁页卡以减少内存的开销，点击到该页卡时加载 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Delegates only; FragmentPagerAdapter detaches rather than removes the fragment, and the
		// field here keeps its reference in any case.
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited result marks every page unchanged, so notifyDataSetChanged alone does not
		// swap pages.
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
	
}
