/*
 * Each start request runs on its own thread: it reads apkUrl, downloads into a .tmp file beside
 * the target, renames that file on success and opens the package installer. The downloading set is
 * shared by the main thread and the workers under its own lock, and it drops a second start for a
 * URL whose download is still running. Each worker calls stopSelf with its own startId when it
 * finishes.
 */
package com.ixletro.app.net;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixletro.app.tools.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载新版本的安装包：用 "apkUrl" 给出地址启动，在工作线程里把文件下载到应用自己的存储目录，
 * 下载完成后打开安装界面。
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	/** 正在下载的地址，同一个地址不重复下载 */
	private final Set<String> downloading = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or a missing URL ends this start at once.
		final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		synchronized (downloading) {
			// add returns false when the URL is already in the set, so a repeat request is
			// ignored.
			if (!downloading.add(apkUrl)) {
				return START_NOT_STICKY;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(apkUrl);
				synchronized (downloading) {
					// The URL is removed even on failure, so a later start can retry it.
					downloading.remove(apkUrl);
				}
				if (apk != null) {
					install(apk);
				}
				stopSelf(startId);
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}

	/** 下载到应用的存储目录，失败时返回 null */
	private File download(String apkUrl) {
		// getExternalFilesDir returns null when shared storage is unavailable; the cache directory
		// is the fallback.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name comes from the last path segment: .../app-2.apk stays app-2.apk,
		// .../latest becomes latest.apk, and a URL with no path gives update.apk.
		String name = Uri.parse(apkUrl).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "update.apk";
		} else if (!name.endsWith(".apk")) {
			name = name + ".apk";
		}
		File apk = new File(dir, name);
		// Data is written to name.tmp first, so a broken download never sits under the final name.
		File tmp = new File(dir, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			// Only 200 counts as success; redirects have already been followed by this point.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, apkUrl + " : HTTP " + code);
				return null;
			}
			// getContentLength gives -1 when the server sends no length, and the size check below
			// is then skipped.
			long total = conn.getContentLength();
			long done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
				}
			} finally {
				in.close();
				out.close();
			}
			// A short body counts as failure: receiving 500 of 1000 bytes deletes the temp file
			// and returns null.
			if (total > 0 && done != total) {
				LogUtil.e(TAG, apkUrl + " : got " + done + " of " + total + " bytes");
				tmp.delete();
				return null;
			}
			// An older file of the same name is deleted first, so the rename has a free target.
			if (apk.exists()) {
				apk.delete();
			}
			if (!tmp.renameTo(apk)) {
				LogUtil.e(TAG, "cannot rename " + tmp);
				return null;
			}
			LogUtil.i(TAG, "downloaded " + done + " bytes to " + apk);
			return apk;
		} catch (Exception e) {
			LogUtil.e(TAG, apkUrl + " : " + e);
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开系统的安装界面 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing installer is logged rather than thrown, so the worker still reaches stopSelf.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e(TAG, "no installer: " + e);
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "cannot open installer: " + e);
		}
	}
}
