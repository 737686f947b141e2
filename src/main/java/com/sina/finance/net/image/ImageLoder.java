/*
 * Loads images into ImageViews. displayImage first asks the image cache for the URL. On a miss it
 * downloads the image with OkHttpUtils, decodes it down-sampled to the view's size, optionally
 * caches it, and then shows either the bitmap or an error resource. Requests are tagged with the
 * view's simple class name, which cancel takes to abort them. One shared loader comes from
 * getInstance, and its cache defaults to DoubleCache but setImageCache can replace it.
 */
package com.sina.finance.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.finance.net.image.cache.DoubleCache;
import com.sina.finance.net.image.cache.ImageCache;
import com.sina.finance.net.utils.CloseUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class ImageLoder {


	public static ImageLoder instance = null;
	
	public ImageLoder(){
		
	}
	
	public static ImageLoder getInstance(){
		
		if(instance==null){
			synchronized (ImageLoder.class) {
				if(instance==null){
					instance = new ImageLoder();
				}
			}
		}
		
		return instance;
	}
	
	
	ImageCache imageCache = new DoubleCache();
	public void displayImage(final ImageView imageView,final String url,final int errorRes,final boolean needCache){
		
		// With needCache false, the cache is neither read nor written.
		if (needCache) {
			Bitmap bmp = imageCache.get(url);
			if(bmp!=null){
				imageView.setImageBitmap(bmp);
				return;
			}
		}
		
		OkHttpUtils//
				.get()// 
				.url(url)//
				.tag(imageView.getClass().getSimpleName())//
				.build().execute(new Callback() {

					@Override
					public Object parseNetworkResponse(Response response,int id)throws Exception {
						Bitmap bmp  = responseToStream(response, imageView,url);
						if (needCache && bmp !=null) {
							imageCache.put(url, bmp);
						}
						return bmp;
					}
					@Override
					public void onError(Call call, Exception e,int id) {
						imageView.setImageResource(errorRes);
					}

					@Override
					public void onResponse(Object response,int id) {
						// A null result means decoding failed or threw, so the error resource is
						// shown.
						if (response==null) {
							imageView.setImageResource(errorRes);
						}else {
							Bitmap bmp = (Bitmap)response;
							if (bmp!=null){
								imageView.setImageBitmap((Bitmap)response);
							}else {
								imageView.setImageResource(errorRes);
							}
						}
					}
				});
	}


	private Bitmap responseToStream(Response response,ImageView imageView,final String url) {
		
		InputStream inputStream = null;
		try {
			inputStream = response.body().byteStream();
			// Reading the size consumes part of the stream, so it has to be rewound or reopened
			// before the full decode.
			ImageUtils.ImageSize actualImageSize = ImageUtils.getImageSize(inputStream);
			ImageUtils.ImageSize imageViewSize = ImageUtils.getImageViewSize(imageView);
			int inSampleSize = ImageUtils.calculateInSampleSize(actualImageSize, imageViewSize);
			try {
				inputStream.reset();
			} catch (IOException e) {
				// stream cannot be rewound, fetch the image again
				inputStream = OkHttpUtils.get().url(url).build().execute()
						.body().byteStream();
			}
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = false;
			ops.inSampleSize = inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, ops);
			return bitmap;
		} catch (Exception e) {
		}finally{
			if(inputStream!=null){
				CloseUtil.close(inputStream);
			}
		}
		// Reached only after an exception, which is swallowed; the caller turns this null into the
		// error image.
		return null;
	
	}


	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	
	public void setCachDir(String path){
		
		// Acts only when the path is non-empty and external storage is mounted. The path is saved
		// only if the directory exists after mkdirs.
		if (!TextUtils.isEmpty(path)
				&& Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.exists()) {
				ImageConfig.putCacheDir(path);
			}
		}
	}

	
	/**
	 * tag is the simple class name used when the request was made, for example ImageView for a
	 * plain ImageView.
	 */
	public void cancel(String tag){
		OkHttpUtils.getInstance().cancelTag(tag);
	}
	
}
