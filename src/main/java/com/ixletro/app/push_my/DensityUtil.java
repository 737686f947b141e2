package com.ixletro.app.push_my;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for the given context's display.
 */
public class DensityUtil {

	/**
	 * dp to px, rounded to the nearest pixel (as the platform does for dimension resources).
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
