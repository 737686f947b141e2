/*
 * Keeps four fully opaque ARGB color ints as public instance fields, so they are read from a
 * SpanText object, not statically.
 */
package com.ixletro.app.entity;

import android.graphics.Color;

/** 
 * @类    名:SpanText
 *
 * @功    能:颜色配置表
 *
 */
public class SpanText {

	public int COLOR_BLACK = Color.argb(0xff, 0x33, 0x33, 0x33);
	public int COLOR_GRAY = Color.argb(0xff, 0x66, 0x66, 0x66);
	public int COLOR_BLUE = Color.argb(0xff, 0x24, 0x6b, 0xb3);
	public int COLOR_RED = Color.argb(0xff, 0xe5, 0x57, 0x4e);
	
}
