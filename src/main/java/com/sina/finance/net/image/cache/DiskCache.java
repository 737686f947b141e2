/*
 * Stores and loads bitmaps as files in one directory, each named by the hash code of its key
 * string. The constructor fixes the directory once: either the configured path, with a trailing
 * separator added and the directory created if absent, or else the context cache directory. get
 * decodes a file back into a bitmap, put compresses a bitmap into its file, and clear removes the
 * files in that directory.
 */
package com.sina.finance.net.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.image.ImageConfig;
import com.sina.finance.net.utils.CloseUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DiskCache implements ImageCache{
	/**
	 * Always ends with a separator, so appending a hash code yields a file path inside this
	 * directory.
	 */
	private String cachDir = null;
	
	public DiskCache(){
		cachDir = ImageConfig.getCacheDir();
		if (cachDir == null){
			cachDir = getDefaultCachDir();
		}else{
			if (!cachDir.endsWith(File.separator)){
				cachDir = cachDir+File.separator;
			}
			File file;
			try {
				file = new File(cachDir);
				if (file!=null && !file.exists()){
					file.mkdirs();
				}
			} catch (Exception e) {
			}
		}
	}
	
	private String getDefaultCachDir(){
		String defaultCachdir = NetTool.getInstance().getContext().getCacheDir().getPath();
		if (!defaultCachdir.endsWith(File.separator)){
			defaultCachdir = defaultCachdir+File.separator; 
		}
		return defaultCachdir;
	}
	
	public Bitmap get(String url) {
		FileInputStream fs = null;
		BufferedInputStream bs = null ; 
		Bitmap bitmap = null;
		try {
			// The file name is the signed hash, so it may begin with a minus sign. A missing file
			// is caught, and the method then returns null.
			fs = new FileInputStream(cachDir+url.hashCode()) ; 
			bs = new BufferedInputStream(fs) ;
			bitmap = BitmapFactory.decodeStream(bs);
		} catch (FileNotFoundException e) {
		} finally{
			if (fs != null){
				CloseUtil.close(fs);
			}
			if (bs != null){
				CloseUtil.close(bs);
			}
		}
		
		return bitmap;
	}

	public void put(String url, Bitmap bmp) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		FileOutputStream fileOutputStream = null;
		try {
			// The format follows the key's suffix: "a.png" gives PNG, while "a.gif" or "a.jpg"
			// stay JPEG, written at quality 100.
			if (url.endsWith(".jpg") || url.endsWith(".jpeg")){
				format = Bitmap.CompressFormat.JPEG;
			}else if(url.endsWith(".png")){
				format = Bitmap.CompressFormat.PNG;
			}
			fileOutputStream = new FileOutputStream(cachDir+url.hashCode());
			bmp.compress(format, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
		} finally{
			if (fileOutputStream !=null){
				CloseUtil.close(fileOutputStream);
			}
		}
		
	}

	public void clear() {
		File dir = new File(cachDir);
		if (dir.exists()){
			File[] files = dir.listFiles();
			if (files != null){
				for (File f:files){
					f.delete();
				}
			}
		}
	}

}
