/*
 * Contract for a bitmap cache keyed by string: read one entry, store one entry, and clear all
 * entries.
 */
package com.sina.finance.net.image.cache;

import android.graphics.Bitmap;

public interface ImageCache {
	public Bitmap get(String key);

	public void put(String key, Bitmap bitmap);

	public void clear();
}
