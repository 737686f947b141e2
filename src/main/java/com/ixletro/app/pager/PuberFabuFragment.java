/*
 * Builds the post-composing screen: the user enters text, attaches a photo from the camera or an
 * album, records a voice clip, and toggles a secret flag before publishing. onCreateView binds the
 * views, reads the stored token and checks the user's profile status, and onClick handles every
 * tap. pub() sends a text-only post through SendFeed; otherwise it posts a message to the handler,
 * which calls toUploadFile. UploadUtil reports back through onUploadDone, which goes through the
 * handler again. The fields hasImage, existVoice, secret, voice_len and the shared temp image file
 * carry state between these steps.
 */
package com.ixletro.app.pager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.WebActivity;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.SendFeed;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PuberFabuFragment extends Fragment implements View.OnClickListener,
		UploadUtil.OnUploadProcessListener {
	/* 请求码与消息码 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Message codes for the handler below; TO_SELECT_PHOTO is a separate request-code constant.
	 * The activity request codes used in the code are the literals 100 (album), 101 (camera) and
	 * 102 (crop).
	 */
	protected static final int TO_UPLOAD_FILE_IMG = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	protected static final int TO_UPLOAD_FILE_VOICE = 6;
	private ImageView iv_recording_listen;
	private boolean isRecording;
	private Chronometer timer;
	RecorderTool recorderTool;
	private boolean existVoice;
	private TextView tv_recording;
	private LinearLayout ll_recording_all;
	private LinearLayout ll_recording_delete;
	private LinearLayout ll_recording;
	private ImageView iv_recording;
	private LinearLayout ll_recording_listen;
	private TextView tv_recording_listen;
	private boolean isPlaying;
	private ImageView ivRecording;
	private ImageView ivViewImage;
	private TextView tvSecret;
	/**
	 * Flag with values 0 or 1: set to 1 once a picture has been placed in the preview. Tapping the
	 * preview, or publishing successfully, sets it back to 0.
	 */
	private int hasImage = 0;
	private View view;
	/**
	 * Always points at the temp file named by tempFileName under external storage, so image
	 * uploads read whatever the camera, the album copy or the crop result last wrote there.
	 */
	private String picPath = null; // 选择图片的路径
	private ProgressDialog progressDialog = null;
	private String token;
	private ImageView ivUploadCamera;
	private ImageView ivUploadAlbum;
	/**
	 * Sent to the server as "secret" through toUploadFile and SendFeed; tapping tvSecret switches
	 * it between 1 and 0.
	 */
	private int secret = 1;
	private File sdcardTempFile;
	/**
	 * Built during field initialization from getPhotoFileName(); the code only prints it when a
	 * crop result (request 102) arrives.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			PuberFabuFragment.this.getPhotoFileName());
	private String tempFileName = null;
	/**
	 * Length of the recording as the chronometer's text, e.g. "00:12" after twelve seconds. It
	 * stays "0" until a recording is stopped and is not reset after publishing.
	 */
	private String voice_len = "0";
	private Button btnPubCommit = null;
	private EditText etFeed = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(getActivity(), R.layout.activity_pub, null);

		// The token is read once here and reused for the profile check, text posts and file
		// uploads; it is null if no token has been stored.
		token = SharedPreferencesUtil.getSharedPreferences(getActivity())
				.getString("token", null);
		btnPubCommit = (Button) view.findViewById(R.id.btnPubCommit);
		ivUploadCamera = (ImageView) view.findViewById(R.id.ivUploadCamera);
		ivUploadAlbum = (ImageView) view.findViewById(R.id.ivUploadAlbum);
		ivViewImage = (ImageView) view.findViewById(R.id.ivViewImage);

		ivRecording = (ImageView) view.findViewById(R.id.ivRecording);
		iv_recording = (ImageView) view.findViewById(R.id.iv_recording);

		tvSecret = (TextView) view.findViewById(R.id.tvSecret);

		tv_recording = (TextView) view.findViewById(R.id.tv_recording);
		tv_recording_listen = (TextView) view
				.findViewById(R.id.tv_recording_listen);

		iv_recording_listen = (ImageView) view
				.findViewById(R.id.iv_recording_listen);
		ll_recording_delete = (LinearLayout) view
				.findViewById(R.id.ll_recording_delete);
		ll_recording = (LinearLayout) view.findViewById(R.id.ll_recording);
		ll_recording_listen = (LinearLayout) view
				.findViewById(R.id.ll_recording_listen);

		ll_recording_all = (LinearLayout) view
				.findViewById(R.id.ll_recording_all);
		timer = (Chronometer) view.findViewById(R.id.chronometer_recording);

		// currentThreadTimeMillis is the CPU time of the current thread, so the name is e.g.
		// "tmp_pic_1234.jpg"; the ".jpg" suffix is what makes the extension checks in
		// onActivityResult pass.
		tempFileName = "tmp_pic_" + SystemClock.currentThreadTimeMillis()
				+ ".jpg";

		sdcardTempFile = new File(Environment.getExternalStorageDirectory(),
				tempFileName);

		picPath = Environment.getExternalStorageDirectory() + "/"
				+ tempFileName;

		ll_recording_delete.setOnClickListener(this);
		ll_recording.setOnClickListener(this);
		ll_recording_listen.setOnClickListener(this);
		ivRecording.setOnClickListener(this);
		etFeed = (EditText) view.findViewById(R.id.etFeed);
		btnPubCommit.setOnClickListener(this);
		ivUploadCamera.setOnClickListener(this);
		ivUploadAlbum.setOnClickListener(this);
		tvSecret.setOnClickListener(this);
		ivViewImage.setOnClickListener(this);

		// The profile check runs on every view creation, so the redirect to WebActivity can occur
		// each time this screen is shown.
		getUserInfo();
		// 初始化录音
		recorderTool = new RecorderTool();
		return view;
	}

	@Override
	public void onDestroyView() {
		if (isRecording) {
			recorderTool.stopRecord();
			timer.stop();
			isRecording = false;
		}
		if (isPlaying) {
			recorderTool.stopPlaying();
			isPlaying = false;
		}
		super.onDestroyView();
	}

	/**
	 * Asks GetMyinfo for the current user with the stored token; a user whose status is 0 is sent
	 * to WebActivity with a profile-edit address under "web_url". Failures are ignored.
	 */
	private void getUserInfo() {
		GetMyinfo info = new GetMyinfo(token,
				new GetMyinfo.SuccessCallback() {

					@Override
					public void onSuccess(User user) {
						if (user.getStatus() == 0) {
							Intent i = new Intent(getActivity(),
									WebActivity.class);
							i.putExtra("web_url",
									"https://www.publisher.example/priapi1/edit_puber_info/?");
							startActivity(i);
						}
					}

				}, new GetMyinfo.FailCallback() {

					@Override
					public void onFail(String e) {
					}

				});
	}

	/* 上传文件至Server的方法 */
	private void toUploadFile(String type, String fileName) {
		// UploadUtil is a shared instance, so the listener must be set again on each upload to
		// route onUploadDone back to this fragment.
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(PuberFabuFragment.this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The caption, secret flag and voice length travel as form parameters alongside the file;
		// type is "img" or "voice", as chosen by the handler.
		params.put("feed", etFeed.getText().toString());
		params.put("secret", secret + "");
		params.put("voice_len", voice_len);
		uploadUtil.uploadFile(fileName,
				type,
				"https://www.publisher.example/priapi1/publish/",
				params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.ivUploadCamera:
			ll_recording_all.setVisibility(View.GONE);
			// The camera writes its picture directly to sdcardTempFile through EXTRA_OUTPUT, and
			// the result comes back as request 101.
			Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempFile));
			startActivityForResult(cameraintent, 101);
			break;
		// 选择图片
		case R.id.ivUploadAlbum:
			ll_recording_all.setVisibility(View.GONE);
			// Opens a content picker for images; the result returns as request 100 and
			// onActivityResult copies the chosen content into the temp file.
			Intent selectIntent = new Intent();
			selectIntent.setType("image/*");
			selectIntent.setAction(Intent.ACTION_GET_CONTENT);
			selectIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempFile));
			selectIntent.putExtra("crop", "true");
			selectIntent.putExtra("aspectX", 1);

			startActivityForResult(selectIntent, 100);
			break;
		// 显示录音面板
		case R.id.ivRecording:
			// Showing the recording panel hides the image preview, though hasImage is left as it
			// is.
			ll_recording_all.setVisibility(View.VISIBLE);
			ivViewImage.setVisibility(View.GONE);
			break;
		// 切换公开/加密
		case R.id.tvSecret:
			// The label is compared with its current text to pick the next state: "公开" changes to
			// "加密" with secret 1, and anything else changes to "公开" with secret 0.
			if (tvSecret.getText().equals("公开")) {
				tvSecret.setText("加密");
				secret = 1;
			} else {
				tvSecret.setText("公开");
				secret = 0;
			}
			break;
		// 提交图文信息
		case R.id.btnPubCommit:
			pub();
			break;
		// 删除录音
		case R.id.ll_recording_delete:
			if (recorderTool.deleteFile()) {
				Toast.makeText(getActivity(), "已删除录音文件", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "文件不存在，删除失败",
						Toast.LENGTH_SHORT).show();
			}
			// Cleared whatever the delete returned, so the listen button and pub() treat the clip
			// as gone.
			existVoice = false;
			break;
		// 录音
		case R.id.ll_recording:
			// One button toggles recording. Stopping freezes the chronometer and captures its text
			// as voice_len; starting resets the chronometer base to now and marks that a voice
			// clip exists.
			if (isRecording) {
				tv_recording.setTextColor(this.getActivity().getResources()
						.getColor(R.color.tv_fabu_grary));
				iv_recording.setImageDrawable(this
						.getActivity()
						.getResources()
						.getDrawable(R.drawable.recording_normal));
				recorderTool.stopRecord();
				timer.stop();
				this.voice_len = timer.getText().toString();
				isRecording = false;
			} else {
				tv_recording.setTextColor(this.getActivity().getResources()
						.getColor(R.color.title_background));
				iv_recording.setImageDrawable(this
						.getActivity()
						.getResources()
						.getDrawable(R.drawable.recording_selected));
				recorderTool.startRecord();
				timer.setBase(SystemClock.elapsedRealtime());
				timer.start();
				isRecording = true;
				existVoice = true;
			}
			break;
		// 播放录音
		case R.id.ll_recording_listen:
			// Checked in order: playback is refused while recording, then when no clip exists;
			// otherwise the same button toggles play and stop.
			if (isRecording) {
				Toast.makeText(getActivity(), "正在录音中...,稍后播放",
						Toast.LENGTH_SHORT).show();
			} else if (!existVoice) {
				Toast.makeText(getActivity(), "您还没开始录音呢，请先录音",
						Toast.LENGTH_SHORT).show();
			} else {
				if (isPlaying) {
					tv_recording_listen.setTextColor(this.getActivity()
							.getResources()
							.getColor(R.color.tv_fabu_grary));
					iv_recording_listen.setImageDrawable(this
							.getActivity()
							.getResources()
							.getDrawable(
									R.drawable.recording_listen_normal));
					recorderTool.stopPlaying();
					isPlaying = false;
				} else {
					tv_recording_listen.setTextColor(this.getActivity()
							.getResources()
							.getColor(R.color.title_background));
					iv_recording_listen.setImageDrawable(this
							.getActivity()
							.getResources()
							.getDrawable(
									R.drawable.recording_listen_selected));
					recorderTool.startPlaying();
					isPlaying = true;
					// The completion listener resets isPlaying and the button look when the clip
					// ends on its own, so the next tap starts playback rather than trying to stop
					// it.
					if (recorderTool.mPlayer != null) {
						recorderTool.mPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(
											MediaPlayer mediaPlayer) {
										isPlaying = false;
										tv_recording_listen
												.setTextColor(PuberFabuFragment.this
														.getActivity()
														.getResources()
														.getColor(
																R.color.tv_fabu_grary));
										iv_recording_listen
												.setImageDrawable(PuberFabuFragment.this
														.getActivity()
														.getResources()
														.getDrawable(
																R.drawable.recording_listen_normal));
									}
								});
					}
				}
			}
			break;
		//取消已选择图片
		case R.id.ivViewImage:
			// Cancels the attachment by clearing the flag only; the temp file on storage is left
			// in place.
			hasImage = 0;
			ivViewImage.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "已经取消图片", Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void pub() {
		// The dialog is indeterminate and not cancelable, so it stays until a success or failure
		// callback cancels it.
		progressDialog = ProgressDialog.show(
				PuberFabuFragment.this.getActivity(), "发布中...", "请稍后...",
				true, false);
		// With no image and no clip, only text is sent. If a clip exists, the voice upload is
		// chosen even when an image is also attached, so only one file is ever uploaded per post.
		if (hasImage == 0 && !existVoice) {
			SendFeed sendFeed = new SendFeed(token, etFeed.getText()
					.toString(), secret,
					new SendFeed.SuccessCallback() {
						@Override
						public void onSuccess() {
							Toast.makeText(
									PuberFabuFragment.this.getActivity(),
									"发布成功", Toast.LENGTH_SHORT).show();

							progressDialog.cancel();
							hasImage = 0;
							ivViewImage.setVisibility(View.INVISIBLE);
							etFeed.setText("");
						} // End onSuccess
					}, new SendFeed.FailCallback() {
						@Override
						public void onFail() {
							Toast.makeText(
									PuberFabuFragment.this.getActivity(),
									"发布失败", Toast.LENGTH_SHORT).show();
							progressDialog.cancel();
						}
					});
		} else {
			if (existVoice) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_VOICE);
			} else {
				handler.sendEmptyMessage(TO_UPLOAD_FILE_IMG);
			}
		}
		// Hides the soft keyboard from whichever view has focus; the null check skips this when
		// nothing is focused.
		if (this.getActivity().getCurrentFocus() != null) {
			((InputMethodManager) this.getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					this.getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored and leave hasImage unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Both picker branches decode the shared temp file; an album result URI is first copied
		// into it.
		if (requestCode == 100) {
			// The copy is skipped when the picker returned the temp file's own URI, since reading
			// and writing the same file would truncate it.
			if (data != null && data.getData() != null
					&& !data.getData().equals(Uri.fromFile(sdcardTempFile))) {
				copyToTempFile(data.getData());
			}
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
					.getAbsolutePath());

			ivViewImage.setImageBitmap(bmp);
			ivViewImage.setVisibility(View.VISIBLE);
			// picPath always ends in ".jpg" here, so this branch sets hasImage to 1 even if
			// decoding failed and bmp is null.
			if (picPath != null
					&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg") || picPath
								.endsWith(".JPG"))) {
				hasImage = 1;
			} else {
				Toast.makeText(getActivity(), "选择图片文件不正确", Toast.LENGTH_LONG)
						.show();
			}
		} else if (requestCode == 101) {
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
					.getAbsolutePath());

			ivViewImage.setImageBitmap(bmp);
			ivViewImage.setVisibility(View.VISIBLE);
			if (picPath != null
					&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg") || picPath
								.endsWith(".JPG"))) {
				hasImage = 1;
			} else {
				Toast.makeText(getActivity(), "选择图片文件不正确", Toast.LENGTH_LONG)
						.show();
			}
		} else if (requestCode == 102) {
			// Request 102 is the crop activity started by startPhotoZoom, which returns the
			// cropped bitmap in the result's extras.
			System.out.println(tempFile);
			sentPicToNext(data);
		}
	}

	/**
	 * Streams the picked content into sdcardTempFile in 8 KB chunks. A null stream returns before
	 * the file is opened; IO errors are printed and both streams are closed in finally.
	 */
	private void copyToTempFile(Uri uri) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);
			if (in == null) {
				return;
			}
			out = new FileOutputStream(sdcardTempFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 提取裁剪之后的图片数据，显示并保存到SD卡
	 */
	private void sentPicToNext(Intent picdata) {
		// Reads the cropped bitmap from the "data" extra (requested with "return-data"); with no
		// extras nothing happens. A null bitmap finishes the host activity.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				this.getActivity().finish();
			} else {
				ivViewImage.setImageBitmap(photo);
				ivViewImage.setVisibility(View.VISIBLE);
				hasImage = 1;
			}

			ByteArrayOutputStream stream = null;
			try {
				stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] b = stream.toByteArray();
				System.out.println(b.toString());

				FileOutputStream fileOutputStream = null;
				try {
					// Writes the bitmap as JPEG at quality 80 over the temp file, so a later image
					// upload through picPath sends this cropped version.
					fileOutputStream = new FileOutputStream(
							sdcardTempFile); // 写入SDCard
					photo.compress(Bitmap.CompressFormat.JPEG, 80,
							fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/***
	 * 裁剪模块
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 400×400 pixels, returned inline as
		// a bitmap and without face detection.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 102);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, giving names such as "IMG_" followed by year, month
		// and day, an underscore, then hour, minute and second, with ".jpg" appended.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/* 上传完成的回调 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Forwards the result to the handler instead of touching views here, so the toast and view
		// updates run on the handler's looper thread whichever thread UploadUtil calls from.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	/* 上传文件的消息句柄 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			/* 上传图片 */
			case TO_UPLOAD_FILE_IMG:
				// Image uploads read the temp file path, while voice uploads use the recorder's
				// own voicePath.
				String path = picPath;
				toUploadFile("img", path);
				break;
			case TO_UPLOAD_FILE_VOICE:
				path = recorderTool.voicePath;
				toUploadFile("voice", path);
				break;
			/* 上传文件响应 */
			case UPLOAD_FILE_DONE:
				// Any response code other than UPLOAD_SUCCESS_CODE counts as failure and keeps the
				// text, image and clip so the user can retry.
				if (msg.arg1 != UploadUtil.UPLOAD_SUCCESS_CODE) {
					Toast.makeText(PuberFabuFragment.this.getActivity(), "发布失败",
							Toast.LENGTH_SHORT).show();
					progressDialog.cancel();
					break;
				}
				Toast.makeText(PuberFabuFragment.this.getActivity(), "发布成功",
						Toast.LENGTH_LONG).show();
				progressDialog.cancel();
				etFeed.setText("");
				// On success the composer is reset: the caption is cleared, the image and voice
				// flags are reset, and the preview becomes INVISIBLE, so it still takes up layout
				// space.
				hasImage = 0;

				existVoice = false;
				ivViewImage.setVisibility(View.INVISIBLE);
				break;
			// Progress codes are declared but not acted on; the upload progress callbacks above
			// are empty, so only the indeterminate dialog shows activity.
			case UPLOAD_INIT_PROCESS:

				break;
			case UPLOAD_IN_PROCESS:

				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}
	};

}
