/*
 * Runs the personal-center tab. On view creation it reads the saved token and feature flags, wires
 * click handlers, loads the profile through `GetMyinfo` and registers the push channel. Clicks
 * open web pages or activities, change the nickname, log out or start an avatar change. The avatar
 * change has four steps: `onClick` launches a crop picker, `onActivityResult` checks the written
 * file and posts `TO_UPLOAD_FILE`, `toUploadFile` hands the file to `UploadUtil`, and
 * `onUploadDone` posts the outcome back through `handler`. The profile is fetched again on
 * `onResume` and whenever the page becomes visible.
 */
package com.ixletro.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.activity.ChangePswActivity;
import com.ixletro.app.MyApplication;
import com.ixletro.app.activity.MyDepositActivity;
import com.ixletro.app.R;
import com.ixletro.app.activity.SuberOrdersActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.net.ChangeNick;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the upload listener so that `UploadUtil` reports progress and completion back to this
 * fragment; `toUploadFile` registers it before each upload.
 */
public class SuberAdmin1Fragment extends BaseFragment implements View.OnClickListener, UploadUtil.OnUploadProcessListener{
	private Context context = null;
	
	private MyApplication app = null;
	private TextView tv_title = null;
	private TextView tv_menu = null;
	private LinearLayout llChangePsw = null;
	private LinearLayout llChangeHead = null;
	private LinearLayout llDepositHis = null;
	private LinearLayout llOrderHis = null;
	private LinearLayout llChangeNick = null;
	private LinearLayout llLogout = null;
	private LinearLayout llDeposit = null;
	private LinearLayout llaboutus = null;
	private LinearLayout llVersions = null;
	private LinearLayout llCountDetail = null;
	
	private ImageView ivHeadImg = null;
	private TextView tvMyNick = null;
	private TextView tvBalance = null;
	private TextView tvAccountNumber = null;
	private TextView tvVersions = null;
	private	View view;
	private String token = null;
	private SharedPreferencesUtil sp = null;
	private ChangeNick changeNick = null;
	
	/**
	 * This is where the crop picker writes its output. It names the same file as `picPath`, since
	 * both are built from `tempFileName` in `onCreateView`.
	 */
	private File sdcardTempFile = null;
	public static final int TO_SELECT_PHOTO = 3;
	
	private Uri photoUri = null;
	private String picPath = null;
	private String tempFileName = null;
	DisplayImageOptions options;
	private String TAG = "SuberAdmin1Fragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Display options for the avatar image loader, with `R.drawable.a` as the placeholder
		// drawable.
		options = OptiosTool.getOptions(R.drawable.a);
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		app = (MyApplication) getActivity().getApplication();
		sp = SharedPreferencesUtil.getSharedPreferences(context);
		// The token is read once per view creation and reused by every request in this fragment,
		// including the push, profile, nickname and upload calls.
		token = sp.getString("token", null);
		
		// Each view creation makes a fresh temp name from the thread clock. The name always ends
		// in ".jpg", which the extension check in `onActivityResult` relies on.
		tempFileName = "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg";
		sdcardTempFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
		picPath = Environment.getExternalStorageDirectory()+"/"+tempFileName;
		
		view = View.inflate(context, R.layout.activity_suberadmin1, null);
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_menu = (TextView) view.findViewById(R.id.tv_menu);
		
		tv_title.setText("个人中心");
		tv_menu.setText("充值");
		
		llaboutus = (LinearLayout) view.findViewById(R.id.llaboutus);
		tvVersions = (TextView) view.findViewById(R.id.tvVersions);
		tvVersions.setText("当前版本号：" + Tools.getVersion(context));
		
		ivHeadImg = (ImageView) view.findViewById(R.id.ivHeadImg);
		tvMyNick = (TextView) view.findViewById(R.id.tvMyNick);
		tvAccountNumber = (TextView) view.findViewById(R.id.tvAccountNumber);
		tvBalance = (TextView) view.findViewById(R.id.tvBalance);
		
		llChangePsw = (LinearLayout) view.findViewById(R.id.llChangePsw);
		llChangeHead = (LinearLayout) view.findViewById(R.id.llChangeHead);
		llDepositHis = (LinearLayout) view.findViewById(R.id.llDepositHis);
		llOrderHis = (LinearLayout) view.findViewById(R.id.llOrderHis);
		llChangeNick = (LinearLayout) view.findViewById(R.id.llChangeNick);
		llLogout = (LinearLayout) view.findViewById(R.id.llLogout);
		llDeposit = (LinearLayout) view.findViewById(R.id.llDeposit);
		llVersions = (LinearLayout) view.findViewById(R.id.llVersions);
		llCountDetail = (LinearLayout) view.findViewById(R.id.llCountDetail);
		
		//#can_deposit是否能否提现
		if ("0".equals(SharedPreferencesUtil.getSharedPreferences(context).getString("can_deposit", "0"))) {
			llDepositHis.setVisibility(View.GONE);
			llOrderHis.setVisibility(View.GONE);
		}else {
			llDepositHis.setVisibility(View.VISIBLE);
			llOrderHis.setVisibility(View.VISIBLE);
		}
		//#show_deposit_page充值页面开关
		if ("0".equals(SharedPreferencesUtil.getSharedPreferences(context).getString("can_deposit", "0"))
				|| "0".equals(SharedPreferencesUtil.getSharedPreferences(context).getString("show_deposit_page", "0"))) {
			tv_menu.setVisibility(View.GONE);
		}else {
			llDeposit.setOnClickListener(this);
			tv_menu.setVisibility(View.VISIBLE);
		}
		llChangePsw.setOnClickListener(this);
		llChangeHead.setOnClickListener(this);
		llDepositHis.setOnClickListener(this);
		llOrderHis.setOnClickListener(this);
		llChangeNick.setOnClickListener(this);
		llLogout.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
		llaboutus.setOnClickListener(this);
		llVersions.setOnClickListener(this);
		llCountDetail.setOnClickListener(this);
		
		// The profile is loaded here, and again in `onResume` and in `setUserVisibleHint`, so it
		// is re-fetched each time the tab is shown.
		get_user_info();
	    
	    //设置推送消息
	    String channelId = app.getSettings().getPush_channel_id();
	    String userId = app.getSettings().getPush_userid();
	    new SetPushInfo(token, channelId, userId, new SetPushInfo.SuccessCallback() {
			@Override
			public void onSuccess() {
				
			}
		}, new SetPushInfo.FailCallback() {
			
			@Override
			public void onFail() {
				
			}
		});
		return view;
	}
	
	private void get_user_info(){
		//获取个人信息
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {
			@Override
			public void onSuccess(User user) {
				tvMyNick.setText(user.getNick());
				// The balance arrives in hundredths and is divided by 100.0 before being shown.
				// For example, 12345 shows as "123.45" and 100 shows as "1.0".
				tvBalance.setText(user.getSuber_balance()/100.0+"");
				String email = user.getEmail();
				// The email is preferred as the shown account name, with the mobile number as the
				// fallback when the email is null or empty. Whichever is shown is also saved under
				// "accountNumber".
				if (TextUtils.isEmpty(email)) {
					tvAccountNumber.setText(user.getMobile());
					sp.putString("accountNumber", user.getMobile());
				}else {
					tvAccountNumber.setText(email);
					sp.putString("accountNumber", email);
				}
				ImageLoader.getInstance().displayImage(user.getHead_img(), ivHeadImg, options);
			}
		}, new GetMyinfo.FailCallback() {
			
			@Override
			public void onFail(String e) {
				if (e != null) {
					if (e.equals("logged")) {
						
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Each tapped view is dispatched by id. The `tv_menu` and `llDeposit` branches open the
		// same deposit page.
		switch (v.getId()) {
		case R.id.tv_menu:
			Intent i6 = new Intent(context, WebActivity.class);
			i6.putExtra("web_url", "http://www.portal.example/home/deposit/?");
			startActivity(i6);
			break;
		case R.id.llCountDetail:
			Intent i8 = new Intent(context, WebActivity.class);
			i8.putExtra("web_url", "http://www.portal.example/home/user_liushui/?");
			startActivity(i8);
			break;
		case R.id.llChangePsw:			//修改密码
			Intent i1 = new Intent(context, ChangePswActivity.class);
			startActivity(i1);
			break;
		case R.id.llDeposit:			//我要充值
			Intent i4 = new Intent(context, WebActivity.class);
			i4.putExtra("web_url", "http://www.portal.example/home/deposit/?");
			startActivity(i4);
			break;
		case R.id.llDepositHis:
			Intent i2 = new Intent(context, MyDepositActivity.class);
			startActivity(i2);
			break;
		case R.id.llVersions:
			UmengUpdateAgent.forceUpdate(context);
			break;
		case R.id.llOrderHis:
			Intent i3 = new Intent(context, SuberOrdersActivity.class);
			startActivity(i3);
			break;
		case R.id.llChangeHead:			//修改头像
			// Opens the gallery with crop extras for a 1:1 crop at 300x300, writing the result to
			// `sdcardTempFile`. Request code 100 is the value that `onActivityResult` matches.
			Intent selectIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			selectIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			selectIntent.putExtra("crop", "true");
			selectIntent.putExtra("aspectX", 1);
			selectIntent.putExtra("aspectY", 1);
			selectIntent.putExtra("outputX", 300);
			selectIntent.putExtra("outputY", 300);
			startActivityForResult(selectIntent, 100);
			break;
		case R.id.llLogout:		
			//退出登录
			sp.putString("token", null);
			((RadioButton)TabsActivity.radioGroup.getChildAt(0)).setChecked(true);
			Intent i = new Intent();
			i.setAction("com.ixletro.app.update_pager");
			context.sendBroadcast(i);
			EMChatManager.getInstance().logout();
			break;
		case R.id.llChangeNick:
			//修改昵称
			final EditText inputServer = new EditText(context);
			new AlertDialog.Builder(context).setTitle("请输入新昵称").setIcon(
					android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									 // The text is sent as typed, including empty text. The shown
									 // nickname changes only after `ChangeNick` reports success.
									 final String nick = inputServer.getText().toString();
									 changeNick = new ChangeNick(token, nick, new ChangeNick.SuccessCallback() {
										@Override
										public void onSuccess() {
											tvMyNick.setText(nick);
											Toast.makeText(context, "修改昵称成功", 0).show();
										}
									}, new ChangeNick.FailCallback() {
										@Override
										public void onFail(String error_info) {
											Toast.makeText(context, error_info, 0).show();
										}
									});
									d.dismiss();
								}
							}
					).setNegativeButton("取消", null).show();
			break;
			
		case R.id.llaboutus:
			Intent i7 = new Intent(context, WebActivity.class);
			i7.putExtra("web_url", "http://www.portal.example/pubwap/about_us/?");
			startActivity(i7);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		LogUtil.i(TAG, requestCode+" "+resultCode);
		// Only the avatar request (100) with `RESULT_OK` is handled; every other result falls
		// through to the superclass only.
		if (requestCode==100 && resultCode == Activity.RESULT_OK) {
			Log.i(TAG, "imagePath = "+picPath);
			// `picPath` always ends in ".jpg" as built, so in practice this check comes down to
			// whether the picker actually wrote `sdcardTempFile`.
			if (picPath != null && sdcardTempFile.exists() && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG") )) {
				// The upload is started by a message to `handler` rather than called directly.
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
			}else {
				Toast.makeText(context, "选择图片文件不正确", 1).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}
	
	
	/**
	 * Message codes handled by `handler`. `UPLOAD_INIT_PROCESS` (4) and `UPLOAD_IN_PROCESS` (5)
	 * are accepted but do nothing.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	protected static final int UPLOAD_FILE_FILE = 6;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	
	/**
	 * It is created when the fragment is constructed, so `handleMessage` runs on that thread's
	 * looper. This lets the callbacks from `UploadUtil` touch views safely.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_FILE_DONE:
				// On success, the avatar is decoded from the local cropped file instead of being
				// reloaded from the server.
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				ivHeadImg.setImageBitmap(bm);
				Toast.makeText(context, "头像修改成功", 1).show();
				break;
			case UPLOAD_FILE_FILE:
				Toast.makeText(context, "出现异常，修改失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends the file at `picPath` under the form field "img", with the token as an extra
	 * parameter. The result arrives later through `onUploadDone`.
	 */
	private void toUploadFile(){
		String fileKey = "img";
		
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", token);
		uploadUtil.uploadFile(fileKey, picPath,"http://www.portal.example/priapi1/upload_head/",params);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		LogUtil.e(TAG,"onUploadDone+"+"responseCode:"+responseCode+" message:"+ message);
		Message msg = Message.obtain();
		// A response code of 1 counts as success and any other value as failure. The code and
		// message are attached to the message, but the handler does not read them.
		if(1==responseCode){
			msg.what = UPLOAD_FILE_DONE;
		}else{
			msg.what = UPLOAD_FILE_FILE;
		}
		msg.obj =  message;
		msg.arg1 = responseCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}
	@Override
	public void onResume() {
		super.onResume();
		get_user_info();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The pager calls this when the tab is shown or hidden; only becoming visible triggers a
		// profile refresh.
		if (isVisibleToUser) {
			get_user_info();
		}
	}
}
