/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection. The three public entry
 * points reduce their input to a list of files and call start, which snapshots the listener and
 * copies the parameters before running upload on a new thread. upload checks the files and
 * assembles the text parts and each file head in memory to get the exact body length. It then
 * streams the body in fixed-length mode while reporting progress, and judges the reply by HTTP
 * status and accepted. Each exit path reports through done.
 */
package com.ixletro.app.net;

import com.ixletro.app.tools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 以 multipart/form-data 方式上传文件(头像、图片、语音)和文本参数。
 * 上传在单独的线程里进行，进度和结果通过 OnUploadProcessListener 回调(回调也在该线程上)。
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 要上传的文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 网络出错或服务器没有接受 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * A single shared instance, so the listener set most recently applies to every upload started
	 * afterwards.
	 */
	private static UploadUtil uploadUtil;

	/**
	 * start copies this at call time, so changing it later does not redirect an upload that is
	 * already running.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		/**
		 * 上传结束
		 * @param responseCode UPLOAD_SUCCESS_CODE 等
		 * @param message 服务器返回的内容或出错说明
		 */
		void onUploadDone(int responseCode, String message);

		/** 已经上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，fileSize 为要上传的总字节数 */
		void initUpload(int fileSize);
	}

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			synchronized (UploadUtil.class) {
				if (uploadUtil == null) {
					uploadUtil = new UploadUtil();
				}
			}
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传一个文件
	 * @param fileKey 文件的表单字段名
	 */
	public void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
		List<File> files = new ArrayList<File>();
		files.add(file);
		start(files, fileKey, requestURL, param);
	}

	/**
	 * 按路径上传一个文件
	 * @param fileKey 文件的表单字段名
	 */
	public void uploadFile(String fileKey, String filePath, String requestURL, Map<String, String> param) {
		List<File> files = new ArrayList<File>();
		// A null path is kept as a null entry, so upload reports it as a missing file instead of
		// throwing here.
		files.add(filePath == null ? null : new File(filePath));
		start(files, fileKey, requestURL, param);
	}

	/**
	 * 在同一个字段名下上传多个文件
	 */
	public void uploadFiles(List<File> files, String fileKey, String requestURL, Map<String, String> param) {
		// Copied so that later changes to the caller's list do not reach the worker thread; a null
		// list becomes empty and is reported as having no files.
		start(files == null ? new ArrayList<File>() : new ArrayList<File>(files), fileKey, requestURL, param);
	}

	private void start(final List<File> files, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		// Copied for the same reason, so that later changes to the caller's map cannot affect the
		// worker thread mid-upload.
		final Map<String, String> params = param == null ? null : new LinkedHashMap<String, String>(param);
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(files, fileKey, requestURL, params, listener);
			}
		}, TAG).start();
	}

	private void upload(List<File> files, String fileKey, String requestURL, Map<String, String> param,
			OnUploadProcessListener listener) {
		if (files.isEmpty()) {
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "没有要上传的文件");
			return;
		}
		for (File f : files) {
			if (f == null || !f.isFile()) {
				done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在:" + f);
				return;
			}
		}
		// A random UUID without dashes gives a 32-character hex boundary that is very unlikely to
		// appear inside the file bytes.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			// 文本参数：调用者给出的在前，缺少的公用参数(token 等)补上，值为 null 的不发送
			Map<String, String> fields = new LinkedHashMap<String, String>();
			if (param != null) {
				for (Map.Entry<String, String> e : param.entrySet()) {
					if (e.getKey() != null && e.getValue() != null) {
						fields.put(e.getKey(), e.getValue());
					}
				}
			}
			try {
				Map<?, ?> common = NetParamsTool.getNetParams();
				for (Map.Entry<?, ?> e : common.entrySet()) {
					// containsKey lets a value supplied by the caller, such as its own token, win
					// over the common one.
					if (e.getKey() != null && e.getValue() != null && !fields.containsKey(e.getKey().toString())) {
						fields.put(e.getKey().toString(), e.getValue().toString());
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "common params: " + e);
			}

			// Text parts are rendered first so their byte length is known before the connection
			// opens.
			ByteArrayOutputStream textPart = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(e.getValue()).append(LINE_END);
				textPart.write(sb.toString().getBytes("UTF-8"));
			}
			List<byte[]> fileHeads = new ArrayList<byte[]>();
			// The body length is fixed from these f.length() values, so files must keep this size
			// until streaming ends.
			long fileBytes = 0;
			for (File f : files) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
						.append("\"; filename=\"").append(f.getName()).append("\"").append(LINE_END);
				sb.append("Content-Type: ").append(contentType(f.getName())).append(LINE_END);
				sb.append(LINE_END);
				fileHeads.add(sb.toString().getBytes("UTF-8"));
				fileBytes += f.length();
			}
			byte[] end = (PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");
			// Counts every byte that will be written. For example, a 100-byte text part, an
			// 80-byte head, a 2000-byte file, its 2-byte CRLF and a 38-byte end marker give 100 +
			// 80 + 2000 + 2 + 38 = 2220.
			long total = textPart.size() + fileBytes + end.length;
			for (byte[] head : fileHeads) {
				// LINE_END.length() counts characters, which equals bytes here because CRLF is
				// ASCII.
				total += head.length + LINE_END.length();
			}

			if (listener != null) {
				// Reports only file bytes, to match the progress counter, which also counts only
				// file bytes.
				listener.initUpload((int) fileBytes);
			}
			LogUtil.i(TAG, "upload " + files.size() + " file(s), " + fileBytes + " bytes to " + requestURL);

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length mode streams without buffering the whole body, but exactly total bytes
			// must then be written, so total must match the writes below.
			conn.setFixedLengthStreamingMode(total);

			OutputStream out = conn.getOutputStream();
			out.write(textPart.toByteArray());
			int uploaded = 0;
			byte[] buf = new byte[8192];
			// Files are written in the order fileHeads was built, so index i pairs each head with
			// its own file.
			for (int i = 0; i < files.size(); i++) {
				out.write(fileHeads.get(i));
				InputStream in = new FileInputStream(files.get(i));
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						uploaded += len;
						if (listener != null) {
							// Runs after every read, so with the 8192-byte buffer a 20000-byte
							// file usually reports 8192, 16384 and 20000.
							listener.onUploadProcess(uploaded);
						}
					}
				} finally {
					in.close();
				}
				// The CRLF after each file's bytes closes its part before the next boundary or the
				// end marker.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			out.write(end);
			out.flush();
			out.close();

			int httpCode = conn.getResponseCode();
			// getInputStream throws for a status of 400 or more, so the error stream is read
			// instead; it can be null, which gives an empty result.
			InputStream is = httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String result = is == null ? "" : readAll(is);
			LogUtil.i(TAG, "HTTP " + httpCode + " " + result);
			// Both HTTP 200 and accepted are needed, so a 201 with a good body still counts as a
			// server error.
			if (httpCode == HttpURLConnection.HTTP_OK && accepted(result)) {
				done(listener, UPLOAD_SUCCESS_CODE, result);
			} else {
				done(listener, UPLOAD_SERVER_ERROR_CODE, result);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "upload failed: " + e);
			done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败:" + e.getMessage());
		} finally {
			if (conn != null) {
				// Runs on every path, including after exceptions, so the connection is always
				// released.
				conn.disconnect();
			}
		}
	}

	/** 服务器返回的是 {"code":..} 时只有 code 为 1 才算成功 */
	private boolean accepted(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			// An object without code is accepted and {"code":2} is not. The catch also accepts a
			// body that is not a JSON object, such as plain text.
			return !jsonObj.has("code") || jsonObj.getInt("code") == 1;
		} catch (Exception e) {
			return true;
		}
	}

	private void done(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}

	private static String contentType(String name) {
		// Matches on the lower-cased suffix, so "A.JPG" gives image/jpeg; any other ending falls
		// back to application/octet-stream.
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (n.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}

	private static String readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		// Decodes the reply as UTF-8, whatever charset the server declared.
		return bos.toString("UTF-8");
	}
}
