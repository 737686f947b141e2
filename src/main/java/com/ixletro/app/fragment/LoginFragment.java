/*
 * Builds the password login screen and sends the account and password for login. On a nonempty
 * token it stores the token with the user type, registers three push channel IDs, fetches the
 * profile and opens one of two tab activities by user type, finishing the current one. The
 * inflated view is cached in the inherited view field, so layout and listeners are set up once per
 * fragment object.
 */
package com.ixletro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.activity.ForgotPswActivity;
import com.ixletro.app.activity.LoginCodeActivity;
import com.ixletro.app.activity.PuberTabsActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.Login;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;

/**
 * @类    名:LoginFragment
 *
 * @功    能:初始化登录界面
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Writes nothing to the bundle, so no state of this fragment is carried through it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * This constant hides the inherited TAG that BaseFragment sets from the class name; both hold
	 * the same text here.
	 */
	protected static final String TAG = "LoginFragment";
	private TextView tvCodeLogin,tv_FAQ;
	/** 忘记密码 */
	private TextView tvForgotPsw = null;
	/** 账号 */
	private EditText etEmailMobile = null;
	/** 密码 */
	private EditText etPsw = null;
	/** 登录 */
	private Button btnLogin = null;
	/** 密码可见与不可见的标识 */
	private boolean mbDisplayFlg;
	/** 密码可见与不可见的图片 */
	private ImageView iv_secret;
	/** 删除图标 */
	private ImageView iv_delete;
	private MyApplication app;
	/**
	 * This sp is separate from the inherited BaseFragment field; it is assigned in onCreateView
	 * and is the one the login callbacks write to.
	 */
	private SharedPreferencesUtil sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.activity_login, container, false);
			app = (MyApplication) getActivity().getApplication();
			tvForgotPsw = (TextView) view.findViewById(R.id.tvForgotPsw);
			tv_FAQ = (TextView) view.findViewById(R.id.tv_FAQ);
			etEmailMobile = (EditText) view.findViewById(R.id.etEmailMobile);
			etPsw = (EditText) view.findViewById(R.id.etPsw);
			View rl_title = view.findViewById(R.id.rl_title);
			rl_title.setVisibility(View.GONE);
			tvCodeLogin =(TextView) view.findViewById(R.id.tv_codeLogin);
			iv_secret = (ImageView) view.findViewById(R.id.iv_secret);
			iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			btnLogin = (Button) view.findViewById(R.id.btnLogin);
			// The settings value fills the account field first; a stored accountNumber, saved by
			// get_user_info after a past login, then overrides it.
			etEmailMobile.setText(app.getSettings().getEmail_mobile());
			sp = SharedPreferencesUtil.getSharedPreferences(getActivity());
			String accountNumber = sp.getString("accountNumber", null);
			if(accountNumber != null){
				etEmailMobile.setText(accountNumber);
			}
			tvForgotPsw.setOnClickListener(this);
			btnLogin.setOnClickListener(this);
			tv_FAQ.setOnClickListener(this);
			tvCodeLogin.setOnClickListener(this);
			iv_secret.setOnClickListener(this);
			iv_delete.setOnClickListener(this);
			// Added after the text is set, so the delete icon's starting visibility comes from the
			// layout, not from this watcher.
			etEmailMobile.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 改变之后
					if(TextUtils.isEmpty(etEmailMobile.getText())){
						iv_delete.setVisibility(View.INVISIBLE);
					}else {
						iv_delete.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});}
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.tv_FAQ:
			i = new Intent(getActivity(),WebActivity.class);
			i.putExtra("web_url", "http://www.app.example/pub/help_lists/?");
			startActivity(i);
			break;
		case R.id.iv_delete:
			etEmailMobile.setText("");
			break;
		case R.id.iv_secret:
			//当密码不可见时；
			if(!mbDisplayFlg){
				iv_secret.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_psw_visible));
				// 密码以可视的方式显示
				etPsw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}else{
				iv_secret.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_psw_invisible));
				// 密码以不可视的方式显示
				etPsw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// 取反一下
			mbDisplayFlg = !mbDisplayFlg;
			// 重绘输入框
			etPsw.postInvalidate();
			break;
		case R.id.btnLogin:
			// Passes the field texts with no emptiness check here; the keyboard hiding below runs
			// right after this object is built.
			new Login(etEmailMobile.getText().toString(),
					etPsw.getText().toString(),
					new Login.SuccessCallback() {
						
						@Override
						public void onSuccess(final String token, final int utype,
								String err_info) {
							// A nonempty token is the success test; an empty one shows err_info in
							// a toast instead.
							if (token.length() > 0){
								
								LogUtil.i("xxxxF", "token：" + "***");
								get_user_info(token);
								sp.putString("token", token);
								sp.putInt("utype", utype);
								
								String app_version = Tools.getVersion(getActivity());
								//向用户API发送各推送通道的ID
								for (int i = 0; i < 3; i++) {
									String channelId = null;
									String channel_name = null;
									if (i == 0) {
										channelId = app.getSettings()
												.getPush_channel_id();
										channel_name = "baidu";
									}else if(i == 1){
										channelId = sp.getString(
												"getuiID", null);
										channel_name = "getui";
									}else {
										channelId = sp.getString(
												"xiaomiID", null);
										channel_name = "xiaomi";
									}
									new SetPushInfo(token, channelId,
											channel_name, app_version,
											new SetPushInfo.SuccessCallback() {

												@Override
												public void onSuccess() {
												}
											}, new SetPushInfo.FailCallback() {
												@Override
												public void onFail() {
												}
											});
								}
								
								
								// utype 1 opens PuberTabsActivity with utype and token as extras;
								// any other value opens TabsActivity with no extras. Either way
								// this activity is finished, so going back does not return to
								// login.
								if(utype==1){
									Intent i = new Intent(getActivity(), PuberTabsActivity.class);
									 i.putExtra("utype", utype);
									i.putExtra("token", token);
									 getActivity().startActivity(i);
									 getActivity().finish();
								}else{
									Intent ii = new Intent(getActivity(), TabsActivity.class);
									 
									 getActivity().startActivity(ii);
									 getActivity().finish();
								}
								
							} else {
								Toast.makeText(getActivity(), err_info, Toast.LENGTH_SHORT)
										.show();
							}
						}
					},
					new Login.FailCallback() {

						@Override
						public void onFail() {
							Toast.makeText(getActivity(), "登录失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			//键盘的隐藏
			if(getActivity().getCurrentFocus() != null){ 
	            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
	                    Context.INPUT_METHOD_SERVICE); 
	            imm.hideSoftInputFromWindow(getActivity()
	                    .getCurrentFocus().getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS); 
	        } 
			break;
		case R.id.tv_codeLogin:
			i=new Intent(getActivity(),LoginCodeActivity.class);
			startActivity(i);
			break;
		case R.id.tvForgotPsw:
			startActivity(new Intent(getActivity(),ForgotPswActivity.class));
			break;
		default:
			break;
		}
	}

	//获得动态主页的头像和昵称,我的主页信息
	private void get_user_info(String token){
	

		LogUtil.e(TAG, "wcx_token" + "***");
		// The login screen may finish before the answer comes, so its activity is kept here.
		final Activity activity = getActivity();
		new GetMyinfo(token,
			new GetMyinfo.SuccessCallback() {
				
				@Override
				public void onSuccess(User user) {
					if (user != null) {
						String email = user.getEmail();
						// Email is preferred as the saved account name; with no email the mobile
						// number is stored, and that value prefills the account field on the next
						// visit.
						if (TextUtils.isEmpty(email)) {
							sp.putString("accountNumber", user.getMobile());
						}else {
							sp.putString("accountNumber", email);
						}
						// The whole user object is saved under myselfInfo, separate from the plain
						// account text.
						SharedPreferencesUtil.saveObject(activity, "myselfInfo", user);
						// The chat login name is wcx_ plus the user id, so id 42 becomes wcx_42;
						// the same name is saved as userName just below.
						Tools.loginHuanXin("wcx_"+user.getId(), ""+user.getChat_psw(), activity);
						LogUtil.e(TAG,  "wcx_"+user.getId());
						SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(activity);
						sp.putString("userName", "wcx_"+user.getId());
					}
				}
			}, new GetMyinfo.FailCallback() {
				@Override
				public void onFail(String string) {
				
				}
			});
	
	}
}
