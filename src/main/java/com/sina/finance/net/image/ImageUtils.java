package com.sina.finance.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageUtils {

	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize() {
		}

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Reads only the image bounds from the stream. The stream is marked first where it can be, so the
	 * caller may reset it for the full decode.
	 */
	public static ImageSize getImageSize(InputStream imageStream) {
		if (imageStream.markSupported()) {
			imageStream.mark(Integer.MAX_VALUE);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(imageStream, null, options);
		return new ImageSize(options.outWidth, options.outHeight);
	}

	/**
	 * The size the view will show: its measured size, else its layout size, else its max size, else the
	 * screen size.
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = metrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = metrics.heightPixels;
		}
		return new ImageSize(width, height);
	}

	/**
	 * The largest power of two that keeps the decoded image at least as big as the target on both sides.
	 */
	public static int calculateInSampleSize(ImageSize srcSize, ImageSize targetSize) {
		int inSampleSize = 1;
		if (srcSize.width > targetSize.width && srcSize.height > targetSize.height) {
			while (srcSize.width / (inSampleSize * 2) >= targetSize.width
					&& srcSize.height / (inSampleSize * 2) >= targetSize.height) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
