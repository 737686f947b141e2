package com.sina.finance.net.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory first, then disk: a hit on disk is kept in memory again. The memory part holds up to an eighth
 * of the VM's memory, counted in bitmap bytes.
 */
public class DoubleCache implements ImageCache {

	private LruCache<String, Bitmap> memoryCache = null;
	private DiskCache diskCache = null;

	public DoubleCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		diskCache = new DiskCache();
	}

	public Bitmap get(String key) {
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			bitmap = diskCache.get(key);
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public void put(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
		diskCache.put(key, bitmap);
	}

	public void clear() {
		memoryCache.evictAll();
		diskCache.clear();
	}
}
