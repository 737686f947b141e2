/*
 * Fixed storage paths under the external storage root, computed once at class load, plus the
 * picture selection limit.
 */
package com.ixletro.app.pics.tools;

import android.os.Environment;

public final class Constant {
	// 本地图片路径
	public static final String LEGALD_AILY_SD = Environment.getExternalStorageDirectory().getPath() + "/weicaixun";
	public static final String PICS_DIR = LEGALD_AILY_SD + "/pics";
	public static final String UPLOAD_DIR = LEGALD_AILY_SD + "/uploadpics";
	
	public static final int CHOOSE_MAX_PIC = 9;// 最大选择图片数
}
