/*
 * Loads a drawable resource scaled down to roughly screen size to save memory. It first decodes
 * bounds only, then picks an integer sample size from the larger of the width and height ratios
 * and decodes a separate raw stream with it.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

//加载图片的工具类
public class BitmapUtils {
	public static Bitmap getImage(int id, WindowManager wm, Context context){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// 只读取图片尺寸
		op.inScaled = false;
		BitmapFactory.decodeResource(context.getResources(), id, op);
		InputStream is = context.getResources().openRawResource(id);
		Bitmap btp =null;
		
		//获取图片的宽高
		int picHeight = op.outHeight;
		int picWidth = op.outWidth;		
		//获取屏幕的宽高
		int screenWidth= wm.getDefaultDisplay().getWidth();
		int screenHeight= wm.getDefaultDisplay().getHeight();
		System.out.println("屏幕宽高:" + screenWidth + "--" + screenHeight);
		
		//算比例
		int sX = picWidth/screenWidth;
		int sY = picHeight/screenHeight;
		
		//手机比图片小，按宽的比例
		int scale= 1;
		if(sX >=sY && sX > 1){
			 scale =  sX;			 
		}
		//按高的比例
		if(sY >= sX && sY > 1){
			 scale =  sY;
		}
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		op.inJustDecodeBounds =  false;
		op.inSampleSize = scale;  //按比例缩放
		btp =BitmapFactory.decodeStream(is,null,op);
		try { is.close(); } catch (IOException e) { }
		return btp;
	}
}
