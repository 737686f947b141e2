package com.ixletro.app.pics.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files for upload: shrink and compress a picture, save a bitmap as a JPEG.
 */
public class ImageUtils {

	/** Longest side, in pixels, of a picture prepared for upload. */
	private static final int MAX_SIDE = 1280;
	/** Size an upload picture is compressed towards. */
	private static final int MAX_BYTES = 200 * 1024;
	/** File name of the saved head image (each save replaces the last). */
	private static final String HEAD_FILE = "head.jpg";

	/**
	 * Reads the picture at srcPath, scales it down so that its longest side is at most 1280
	 * pixels, and writes it as a JPEG (quality lowered step by step until it is about 200 KB or
	 * less) into the folder outDir, under the picture's own name with ".jpg". Returns the new
	 * file, or null if the picture can't be read or the file can't be written.
	 */
	public static File getimage(String srcPath, String outDir) {
		if (srcPath == null || outDir == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int sample = 1;
		while (w > 0 && h > 0 && Math.max(w, h) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		bitmap.recycle();

		File dir = new File(outDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = new File(srcPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		File out = new File(dir, name + ".jpg");
		return write(bytes.toByteArray(), out) ? out : null;
	}

	/**
	 * Saves bitmap as a JPEG. path is a folder (the file is head.jpg in it) or a file path.
	 * Returns the file written, or null if there is no bitmap or the file can't be written.
	 */
	public static File saveBitMaptoSdcard(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return null;
		}
		File target = new File(path);
		if (target.isDirectory()) {
			target = new File(target, HEAD_FILE);
		} else if (target.getParentFile() != null && !target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return write(bytes.toByteArray(), target) ? target : null;
	}

	private static boolean write(byte[] data, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
