/*
 * Drives the settings screen: renaming through a dialog, changing the avatar, logging out, and
 * links to other screens. For the avatar, the user picks an image, crops it to a 200 by 200
 * bitmap, saves it under the cache directory, and uploads it on a worker thread. The crop is
 * started from onActivityResult and the upload through the handler. Upload results come back
 * through the UploadUtil listener methods and are turned into handler messages, so the toasts
 * appear on the main thread. Logout clears the saved token, signs out of the chat service and
 * returns to TabsActivity.
 */
package com.ixletro.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.net.ChangeNick;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.net.User;
import com.ixletro.app.pics.tools.ImageUtils;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener{
	private static final String TAG = "SettingActivity";
	private LinearLayout llChangeHead ;
	private LinearLayout llChangeNick ;
	private LinearLayout llChangePsw ;
	private LinearLayout llLogout ;
	private LinearLayout llVersions;
	private LinearLayout llaboutus;
	private LinearLayout llSetPushChannel;
	private TextView tvMyNick = null;
	private String picPath=null;
	private TextView tvVersions = null;
	/**
	 * Request code for the gallery pick; onClick passes the literal 2, which must stay equal to
	 * this.
	 */
	public static final int PHOTOZOOM = 2; // 相册/拍照
	/**
	 * Request code for the crop; startPhotoZoom passes the literal 3, which must stay equal to
	 * this.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Context context;
	private File picFile;
	
	/**
	 * Handler message codes: TO_UPLOAD_FILE starts the upload, and the other two report its
	 * outcome from onUploadDone.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; 						// 上传文件响应
	protected static final int UPLOAD_FILE_FILE = 6; 						// 上传文件错误
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FILE_DONE:																				//上传文件响应消息
				
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(context, "头像修改成功", 1).show();
				break;	
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_FILE:																				// 上传文件错误
				ToastAlone.show("出现异常，修改失败");
				break;
			}
			super.handleMessage(msg);
		}
	};	
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		llaboutus = (LinearLayout)findViewById(R.id.llaboutus);
		llChangePsw = (LinearLayout)findViewById(R.id.llChangePsw);
		llChangeHead = (LinearLayout)findViewById(R.id.llChangeHead);
		llChangeNick = (LinearLayout)findViewById(R.id.llChangeNick);
		llLogout = (LinearLayout)findViewById(R.id.llLogout);
		llVersions =(LinearLayout)findViewById(R.id.llVersions);
		llSetPushChannel = (LinearLayout)findViewById(R.id.llSetPushChannel);
		tvMyNick = (TextView)findViewById(R.id.tvMyNick);
		tvVersions = (TextView)findViewById(R.id.tvVersions);
		
		llChangeNick.setOnClickListener(this);
		llLogout.setOnClickListener(this);
		llChangePsw.setOnClickListener(this);
		llChangeHead.setOnClickListener(this);
		llaboutus.setOnClickListener(this);
		llVersions.setOnClickListener(this);
		llSetPushChannel.setOnClickListener(this);
		context=this;
		// The cached user object may be absent, in which case the nick label keeps its layout
		// text.
		User user=(User) SharedPreferencesUtil.getSharedPreferences(this).readObject("myselfInfo");
		if(user!=null){
			tvMyNick.setText(user.getNick());
		}
		tvVersions.setText("当前版本号：V"+Tools.getVersion(context));
		// Cropped avatars are written under the app cache directory before upload.
		picPath =getCacheDir().getAbsolutePath();
		setTitle();
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("设置");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.llChangeNick:
			showChanggeNickDialog();
			break;
		case R.id.llChangeHead:
			// Opens an image picker over external media; its result comes back as request 2 and is
			// passed on to cropping.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, 2);
			break;
		case R.id.llChangePsw:
			Intent pswIntent = new Intent(this, ChangePswActivity.class);
			startActivity(pswIntent);
			break;
		case R.id.llaboutus:
			Intent aboutIntent = new Intent(this,WebActivity.class);
			aboutIntent.putExtra("web_url", "http://www.app-host.example/pubwap/about_us/?");
			startActivity(aboutIntent);
			break;
		case R.id.llLogout:// 退出登录
			// Logout order: the token is cleared, the chat session is closed, then TabsActivity
			// opens and this screen finishes so that Back cannot return here.
			sp.putString("token", null);
			EMChatManager.getInstance().logout(true);//在后台使用环信退出当前账号  也不会收到推送
			Intent i = new Intent(this, TabsActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.llSetPushChannel:// 设置推送
			Intent gi = new Intent(this,PushSettingActivity.class);
			startActivity(gi);
			break;
		case R.id.llVersions://检查版本号
			Tools.checkUpdate(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, requestCode+" "+resultCode);
		// With null data neither branch runs, so a pick or crop that returns nothing is ignored.
		if(data!=null){
	    if (requestCode == PHOTOZOOM) {
	    	// Passes the picked image to the crop screen, whose result comes back as PHOTORESOULT.
	    	startPhotoZoom(data.getData());
	    	LogUtil.e(TAG, "path:"+data.getData()+"    data:"+data.getData().toString());
	    }
	    if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			// The crop screen returns the bitmap itself in the "data" extra, because
			// startPhotoZoom sets return-data.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				// picFile is assigned inside this log call and the upload reads it, so the
				// assignment must be kept if the logging changes.
				LogUtil.e(TAG, "path:"+picPath+"     picFile:"+(picFile=ImageUtils.saveBitMaptoSdcard(photo, picPath))+"    photo:"+photo.toString());
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
			}
		}
	    super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private void toUploadFile() {
		// Nothing is uploaded when saving produced no file; only a log entry is written.
		if(picFile!=null && picFile.exists()){
			new Thread(new Runnable() {
				public void run() {
					// "img" is the form field name for the file, and the token and a client tag
					// are sent as extra form fields.
					String fileKey = "img";
					Map<String, String> params = new HashMap<String, String>();
					LogUtil.e(TAG, "token set:"+(token!=null));
					params.put("token", token);
					params.put("myclient", "android");
					// 上传文件
					UploadUtil uploadUtil = UploadUtil.getInstance();;
					// The listener is set before the upload starts, so that onUploadDone reports
					// back to this activity.
					uploadUtil.setOnUploadProcessListener(SettingActivity.this);  // 设置监听器监听上传状态
					uploadUtil.toUploadFile(picFile, fileKey, "http://www.app-host.example/priapi1/upload_head/", params);
				}
			}).start();
        }else{
        		LogUtil.e(TAG, "文件错误。。。");
        }
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		LogUtil.e(TAG, "onUploadDone+responseCode:"+responseCode+" message:"+message);
		Message msg = Message.obtain();
		// A response code of 1 counts as success and any other value shows the error toast; obj
		// and arg1 carry the raw reply, but the handler reads only what.
		if(1==responseCode){
			msg.what = UPLOAD_FILE_DONE;
		}else{
			msg.what = UPLOAD_FILE_FILE;
		}
		msg.obj = message;
		msg.arg1 = responseCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square crop (aspect 1:1) scaled to 200 by 200 pixels, with face detection
		// turned off.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		// return-data puts the cropped bitmap into the result intent, where onActivityResult reads
		// it as the "data" extra.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	public void showChanggeNickDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_changge_nick,  null);
		
		final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(view);
			
		final EditText et_content = (EditText) view.findViewById(R.id.et_dialog_content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed; the dialog closes right after the request is made,
				// before its result arrives, and the label changes only in onSuccess.
				final String nick =et_content.getText().toString();
				new ChangeNick(
						token, 
						nick, 
						new ChangeNick.SuccessCallback() {
							@Override
							public void onSuccess() {
								tvMyNick.setText(nick);
								Toast.makeText(SettingActivity.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
							}
						}, 
						new ChangeNick.FailCallback() {
							@Override
							public void onFail(String error_info) {
								Toast.makeText(SettingActivity.this, "x", Toast.LENGTH_SHORT).show();
							}
						});
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
