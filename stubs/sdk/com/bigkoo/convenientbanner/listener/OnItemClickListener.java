// Stand-in for ConvenientBanner's item click listener: told the item position of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
	void onItemClick(int position);
}
