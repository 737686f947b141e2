// Stand-in for the Easemob chat SDK's DensityUtil: converts dip to pixels for the screen's density.
package com.easemob.util;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
