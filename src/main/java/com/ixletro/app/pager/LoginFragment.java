/*
 * Shows the login form and sends the entered account and password through Login. When the returned
 * token is not empty, it stores the session, fetches the user's profile and registers push info.
 * The profile callback then signs in to the chat server as "wcx_" plus the user id, so the chat
 * login only follows a non-null profile result. A user with utype 1 is sent to PuberTabsActivity
 * and the current activity is finished. Any other user stays where they are; a broadcast asks the
 * pager to refresh and the first tab is selected.
 */
package com.ixletro.app.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.Config;
import com.ixletro.app.ForgotPswActivity;
import com.ixletro.app.MyApplication;
import com.ixletro.app.PuberTabsActivity;
import com.ixletro.app.R;
import com.ixletro.app.RegistActivity;
import com.ixletro.app.TabsActivity;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.Login;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class LoginFragment extends Fragment implements View.OnClickListener{
	private TextView tvForgotPsw = null;
	private TextView tvSuberRegist = null;
	private EditText etEmailMobile = null;
	private EditText etPsw = null;
	private Button btnLogin = null;
	protected static final String TAG = null;
	private MyApplication app;//全局变量，设置
	private SharedPreferencesUtil sp;
	private Activity activity;
	
	private User user_info = null;
	
	/*
	 * 登陆成功，再获取用户信息 - */
	private GetMyinfo get_my_info = null;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.activity_login, null);
		app = (MyApplication)getActivity().getApplication();
		
		tvForgotPsw = (TextView) view.findViewById(R.id.tvForgotPsw);
		tvSuberRegist = (TextView) view.findViewById(R.id.tvSuberRegist);
		etEmailMobile = (EditText) view.findViewById(R.id.etEmailMobile);
		etPsw = (EditText) view.findViewById(R.id.etPsw);
		// The layout's title bar is hidden while the form is shown inside this fragment.
		view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		
		etEmailMobile.setText(app.getSettings().getEmail_mobile());
		activity = getActivity();
		//读取已保存的账号
		sp = SharedPreferencesUtil.getSharedPreferences(getActivity());
		// A saved account number overrides the value taken from app settings, because it replaces
		// the text that was set just above.
		String accountNumber = sp.getString("accountNumber", null);
		if (accountNumber != null) {
			etEmailMobile.setText(accountNumber);
		}
		tvForgotPsw.setOnClickListener(this);
		tvSuberRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds a Login request from the current field text with no local check for empty input.
		// It then hides the soft keyboard if a view has focus, without waiting for the login
		// result.
		case R.id.btnLogin:
			// 登陆前台 - start 
			new Login(etEmailMobile.getText().toString(),etPsw.getText().toString() ,new Login.SuccessCallback() {
				@Override
				public void onSuccess(String token, int utype, String err_info) {
					// An empty token counts as failure, and err_info is shown in a toast.
					if(token.length() > 0){
						Config.cacheToken(getActivity(), token);
						// utype is cached here as a string, but below it is saved to preferences
						// as an int under "utype", so anything reading it must use the matching
						// type.
						Config.cacheUtype(getActivity(), utype + "");
						
						// 获取用户基本信息
						get_user_info(token);
						
						//保存用户登录token
						sp.putString("token", token);
						sp.putInt("utype", utype);
						
						//登陆云推送账号
						String push_channel_id = app.getSettings().getPush_channel_id();
						String push_userid = app.getSettings().getPush_userid();
						new SetPushInfo(token, push_channel_id, push_userid, new SetPushInfo.SuccessCallback() {
							@Override
							public void onSuccess() {
							}
						}, new SetPushInfo.FailCallback() {
							@Override
							public void onFail() {
								
							}
						});
						// Only utype 1 switches activities, passing utype and token as extras;
						// every other value is handled within the current tab host.
						if (utype == 1) {
							Intent i = new Intent(getActivity() ,PuberTabsActivity.class) ;
							i.putExtra("utype", utype);
							i.putExtra("token", token);
							startActivity(i);
							getActivity().finish();
						}else {
							//更新首页
							Intent ii = new Intent();
							// After the refresh broadcast, child 0 of the static
							// TabsActivity.radioGroup is checked, which returns to the first tab,
							// and the password field is cleared; this needs that radio group to
							// already be set up.
							ii.setAction("com.ixletro.app.update_pager");
							activity.sendBroadcast(ii);
							
							((RadioButton) TabsActivity.radioGroup.getChildAt(0)).setChecked(true);
							etPsw.setText(null);
						}
					}else{
						Toast.makeText(getActivity(), err_info, Toast.LENGTH_SHORT).show();
					}
				}
			},
			new Login.FailCallback() {							
				@Override
				public void onFail() {	
					Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
				}
			});
			//登陆前台 - end 
			
			//隐藏键盘
	        if(getActivity().getCurrentFocus() != null){
	        	((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
	            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	        }
			break;
			
		case R.id.tvForgotPsw:
			startActivity(new Intent(getActivity() ,ForgotPswActivity.class));
			break;
		case R.id.tvSuberRegist:
			Intent i = new Intent(getActivity() ,RegistActivity.class);
			i.putExtra("utype", 0) ;
			startActivity(i);
			break;
		}
	}
	
	/*
	 * 登陆成功 获取用户信息
	 */
	private void get_user_info(final String token){
		get_my_info = new GetMyinfo(token, new GetMyinfo.SuccessCallback() {
					
			@Override
			public void onSuccess(User user_info) {
				// The result is kept in the field even when it is null, but only a non-null
				// profile is saved under "myselfInfo" and used for the chat login.
				LoginFragment.this.user_info = user_info;
				if(user_info != null){
					SharedPreferencesUtil.saveObject(activity, "myselfInfo", user_info);
					//进行环信登陆
					login("wcx_" + user_info.getId(), user_info.getChat_psw() + "");
					LogUtil.e(TAG, "wcx_" + user_info.getId());
					SharedPreferencesUtil sp = SharedPreferencesUtil
							.getSharedPreferences(activity);
					// The chat user name, "wcx_" plus the profile id, is stored under "userName"
					// using a fresh preferences handle obtained from the activity.
					sp.putString("userName", "wcx_" + user_info.getId());
				}
			}
		}, new GetMyinfo.FailCallback() {
			@Override
			public void onFail(String errInfo) {
			}
		}); 
	}
	
	/*
	 * 接入环信登陆
	 */
	private void login(String userName,String password) {
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				// loadAllConversations is posted to the activity's UI thread instead of running
				// directly inside the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EMChatManager.getInstance().loadAllConversations();
						LogUtil.d("main", "登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed chat login is only logged; the token and utype saved earlier stay in
				// place.
				LogUtil.d("main", "登陆聊天服务器失败！");
			}
		});
	}
}
