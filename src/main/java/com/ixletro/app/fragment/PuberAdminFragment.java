/*
 * Runs the publisher's personal-center screen. It builds its view once, sends the user to login
 * when no token is held, and then loads the profile to fill in the nickname and avatar and to sign
 * in to the chat service. Menu rows open other screens or web pages, change the nickname through a
 * dialog, or log out. An avatar change runs as a chain: pick from the gallery, crop 1:1 to
 * 200×200, save to the cache directory, upload on a worker thread, then show the new picture
 * through a handler message. The fields bitmapPic and picFile carry the image between those steps.
 */
package com.ixletro.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.activity.ChangePswActivity;
import com.ixletro.app.activity.LoginActivity;
import com.ixletro.app.activity.PuberOrdersActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.net.ChangeNick;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.net.User;
import com.ixletro.app.pics.tools.ImageUtils;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 发单者后台界面
 */
public class PuberAdminFragment extends BaseFragment implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	
	private MyApplication app;
	private TextView tv_title;
	
	private ImageView ivHeadImg = null;
	private TextView tvMyNick = null;
	private LinearLayout llChangeNick =	null;					//修改昵称
	private LinearLayout llChangePsw = null;						//修改密码
	private LinearLayout llChangeHead = null;					//修改头像
	private LinearLayout llOrderHis = null;				//查看订单历史
	private LinearLayout llLogout = null;							//退出登录
	private LinearLayout llTongji = null;							//统计
	private LinearLayout llEditInfo = null;						//资料编辑
	private LinearLayout llaboutus = null;						//关于我们
	
	private ChangeNick changeNick = null;						//修改昵称请求
	
	private Uri photoUri =null;
	/**
	 * Set to the app cache directory in onCreateView; the cropped bitmap is written there before
	 * it is uploaded.
	 */
	private String picPath = null;										//截取图片保存路径
	/**
	 * Request codes for startActivityForResult. TO_SELECT_PHOTO has the same value as
	 * PHOTORESOULT, so a result under either code takes the crop-result branch.
	 */
	public static final int PHOTOZOOM = 2; 						// 相册
    public static final int PHOTORESOULT = 3;					// 结果
    public static final int TO_SELECT_PHOTO = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

	private File picFile = null;
	private Bitmap bitmapPic = null;
	/**
	 * These are handler message codes, kept apart from the request codes, so UPLOAD_FILE_DONE and
	 * PHOTOZOOM can both be 2 without clashing.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;  		//上传服务器完成状态
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;


	/**
	 * Shows placeholder drawable a while loading, for an empty URI and on failure, caches in
	 * memory only, and rounds the corners with radius 10.
	 */
	DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view kept by BaseFragment is reused, so inflating, wiring listeners and the profile
		// request happen only on the first call; later calls return the same view.
		if(null==view){
	        view=inflater.inflate(R.layout.activity_puberadmin, container, false);
	        
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.a)
					.showImageForEmptyUri(R.drawable.a)
					.showImageOnFail(R.drawable.a)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.build();
	        
			super.onCreate(savedInstanceState);
			// If no token is held, this starts login and finishes the host activity, but the setup
			// below still runs.
			check_login();
			app=(MyApplication) getActivity().getApplication();
			picPath = getContext().getCacheDir().getAbsolutePath();
			
			tv_title = (TextView)view.findViewById(R.id.tv_title);
			tv_title.setText("个人中心");
			llaboutus = (LinearLayout)view.findViewById(R.id.llaboutus);
			ivHeadImg = (ImageView)view.findViewById(R.id.ivHeadImg);
			tvMyNick = (TextView)view.findViewById(R.id.tvMyNick);
			llChangeNick = (LinearLayout)view.findViewById(R.id.llChangeNick);
			llChangePsw = (LinearLayout)view.findViewById(R.id.llChangePsw);
			llChangeHead = (LinearLayout)view.findViewById(R.id.llChangeHead);
			llOrderHis = (LinearLayout)view.findViewById(R.id.llOrderHis);
			llLogout = (LinearLayout)view.findViewById(R.id.llLogout);
			llTongji = (LinearLayout) view.findViewById(R.id.llTongji);
			llEditInfo = (LinearLayout)view.findViewById(R.id.llEditInfo);
			
			llChangeNick.setOnClickListener(this);
			llChangePsw.setOnClickListener(this);
			llChangeHead.setOnClickListener(this);
			llOrderHis.setOnClickListener(this);
			llLogout.setOnClickListener(this);
			llTongji.setOnClickListener(this);
			llEditInfo.setOnClickListener(this);
			llaboutus.setOnClickListener(this);
			// Called last because its success callback writes into tvMyNick and ivHeadImg and
			// needs options, all of which must already be set.
			get_user_info();
		}
		
		return view;
	}
	/**
	 * Requests the current user's profile with the token, then shows the nickname and rounded
	 * avatar, saves an account number, and signs in to chat if needed.
	 */
	private void get_user_info() {
		new GetMyinfo(token, new GetMyinfo.SuccessCallback() {
			@Override
			public void onSuccess(User user) {
				tvMyNick.setText(user.getNick());
				ImageLoader.getInstance().displayImage(user.getHead_img(), ivHeadImg,options);
				String email = user.getEmail();
				// TextUtils.isEmpty treats both null and "" as empty; in that case the mobile
				// number is saved as the account number.
				if (TextUtils.isEmpty(email)) {
					sp.putString("accountNumber", user.getMobile());
				}
				else{
					sp.putString("accountNumber", email);
				}
				// Chat sign-in only happens when the client is neither logged in nor connected.
				// For example, user id 42 signs in as "wcx_42" with chat_psw as the password, and
				// that same name is saved as userName.
				if (!EMChat.getInstance().isLoggedIn() &&! EMChatManager.getInstance().isConnected()) {
					Tools.loginHuanXin("wcx_" + user.getId(),"" + user.getChat_psw(), getActivity());
					LogUtil.e("xxx",("wcx_" + user.getId()));
					SharedPreferencesUtil
							.getSharedPreferences(getActivity())
							.putString("userName", "wcx_" + user.getId());
				}
			}
		}, new GetMyinfo.FailCallback() {
			@Override
			public void onFail(String error_info) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llOrderHis:								//查看订单
				Intent ordersIntent= new Intent(getActivity(),
						PuberOrdersActivity.class);
				startActivity(ordersIntent);
				break;
			case R.id.llTongji:
				Intent tongjiIntent= new Intent(getActivity(),
						WebActivity.class);
				tongjiIntent.putExtra("web_url", "http://www.app-host.example/priapi1/tongji/?");
				startActivity(tongjiIntent);
				break;
			case R.id.llEditInfo:								//修改资料
				Intent editInfoIntent= new Intent(getActivity(),
						WebActivity.class);
				editInfoIntent.putExtra("web_url", "http://www.app-host.example/priapi1/edit_puber_info/?");
				startActivity(editInfoIntent);
				break;
			case R.id.llChangeNick:							//修改昵称
				// The text is read only when the confirm button is pressed; any text, including an
				// empty string, is passed on as the new nickname.
				final EditText inputServer = new EditText(getActivity());
				new AlertDialog.Builder(getActivity()).setTitle("请输入新昵称")
						.setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								final String nick = inputServer.getText().toString();
								changeNick = new ChangeNick(token, nick, new ChangeNick.SuccessCallback() {
									@Override
									public void onSuccess() {
										// The label changes only in the success callback, so a
										// rejected change leaves the old nickname shown and toasts
										// the server's error text.
										tvMyNick.setText(nick);
										Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
									}
								}, new ChangeNick.FailCallback() {
									@Override
									public void onFail(String error_info) {
										Toast.makeText(getActivity(), error_info, Toast.LENGTH_SHORT).show();
									}
								});
								// The dialog closes right away, without waiting for the request's
								// result.
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;
			case R.id.llChangeHead:								//选取头像
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				// Step one of the avatar chain; the chosen image comes back in onActivityResult
				// under PHOTOZOOM.
				startActivityForResult(intent, PHOTOZOOM);
				break;	

			case R.id.llChangePsw:
				Intent changePswIntent= new Intent(getActivity(),
						ChangePswActivity.class);
				startActivity(changePswIntent);
				break;
			case R.id.llaboutus://关于我们
				Intent aboutUsIntent = new Intent(getActivity(), WebActivity.class);
				aboutUsIntent.putExtra("web_url","http://www.app-host.example/pubwap/about_us/?");
				startActivity(aboutUsIntent);

				break;
				
			case R.id.llLogout:									//退出
				// Logout clears the token, resets utype to 0, reopens TabsActivity on tab 4,
				// finishes the host activity, and then logs out of chat.
				sp.putString("token", null);
				sp.putInt("utype", 0);
				Intent tabsIntent=new Intent(getActivity(),
						TabsActivity.class);
				tabsIntent.putExtra("tab_num", 4);
				startActivity(tabsIntent);
				getActivity().finish();
				//退出环信
				EMChatManager.getInstance().logout(true);
				break;

			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode+" "+resultCode);
		// A cancelled pick or crop usually returns null data, which skips both branches and the
		// call to super.
		if (data != null) {
			if (requestCode == PHOTOZOOM) {
				// The gallery result's URI goes straight into the crop step.
				startPhotoZoom(data.getData());
				LogUtil.e("PuberAdminFragment","path:"+data.getData()+"    data:"+data.getData().toString());
			}
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop intent set return-data, the cropped bitmap comes back
					// inline in the extras under the key "data".
					bitmapPic = extras.getParcelable("data");
					picFile = ImageUtils.saveBitMaptoSdcard(bitmapPic,picPath);
					// The upload is started through the handler instead of being called directly
					// here.
					handler.sendEmptyMessage(TO_UPLOAD_FILE);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Asks the system crop activity for a square 200×200 crop of the chosen image, with face
	 * detection off; the result comes back under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY:宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/**
	 *  验证用户是否登陆 
	 */
	private void check_login(){
		if (token == null) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
			getActivity().finish();
		}
	}
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the fragment;
	 * upload results are sent here so their UI work runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_DONE:
				// Shows the locally cropped bitmap rather than downloading the new avatar from the
				// server.
				ivHeadImg.setImageBitmap(bitmapPic);
				Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Uploads the saved avatar on a new thread with the token and client tag as form fields, under
	 * the file key "img"; if picFile was not written, it only logs.
	 */
	private void toUploadFile() {
		if (picFile != null && picFile.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String fileKey = "img";
					Map<String,String> params = new HashMap<String,String>();
					params.put("token", token);
					params.put("myclient", "android");
					UploadUtil uploadUtil = UploadUtil.getInstance();
					// UploadUtil is a shared instance, so setting this fragment as its listener
					// replaces any earlier listener; results arrive in onUploadDone.
					uploadUtil.setOnUploadProcessListener(PuberAdminFragment.this);
					uploadUtil.toUploadFile(picFile,fileKey,"http://www.app-host.example/priapi1/upload_head/",params);
				}
			}).start();
		}
		else
			{
				LogUtil.e("PuberAdminFragment","文件错误。。。");
			}
		}
	@Override
	public void onUploadDone(int responseCode, String message) {
		
		// Only response code 1 counts as success. The message carries the code and text, but
		// handleMessage does not read arg1 or obj.
		if(responseCode == 1){
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}
		else{
			// The failure toast is also posted to the handler, so it runs on the handler's thread
			// even if this callback comes from the upload thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * The progress callbacks are empty, so no upload progress is shown.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		
		
	}

	@Override
	public void initUpload(int fileSize) {
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
