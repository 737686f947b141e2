package com.ixletro.app.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for Universal Image Loader. The given drawable shows while an image loads, when
 * its URL is empty and when loading fails; loaded images are kept in the memory and disk caches.
 */
public class OptiosTool {

	/**
	 * For head images (avatars): drawn with rounded corners.
	 */
	public static DisplayImageOptions getOptions(int defaultRes) {
		return builder(defaultRes)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}

	/**
	 * For plain pictures and banners: drawn as they are.
	 */
	public static DisplayImageOptions getOptions_normal(int defaultRes) {
		return builder(defaultRes).build();
	}

	private static DisplayImageOptions.Builder builder(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true);
	}
}
