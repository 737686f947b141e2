/*
 * Finishes registration. It takes the address and code from the intent and the account type from
 * preferences, checks that both password fields are filled and equal, then calls Regist. A
 * non-empty token counts as success: the token and type are saved, push ids are reported for three
 * channels and MainActivity opens. Otherwise the server's message is shown.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.Regist;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;

public class RegistPswActivity extends BaseActivity{
	private Button btnConfirm = null;
	private EditText etPsw = null;
	private EditText etRePsw = null;
	
	private int utype=0;
	private String email_mobile=null;
	private String code=null;
	private String psw=null;
	private SharedPreferencesUtil sp;

	
	@Override
	public void initView() {
		setContentView(R.layout.activity_registpsw);
		MyApplication.getInstance().addActivity(this);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etPsw = (EditText)findViewById(R.id.etPsw);
		etRePsw = (EditText)findViewById(R.id.etRePsw);
		Intent data = getIntent();
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		// Read from preferences, where RegistActivity stored it, not from the intent.
		utype=sp.getInt("utype", 0);
		email_mobile=data.getStringExtra("email_mobile");
		code=data.getStringExtra("code");
		btnConfirm.setOnClickListener(this);
		setTitle();
	}
	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("设置密码");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.btnConfirm:
			confirmChange();
			break;
		default:
			break;
		}
	}

	/** 确认修改 */
	private void confirmChange() {
		if (TextUtils.isEmpty(etPsw.getText())) {// 新密码为空
			Toast.makeText(this, R.string.psw_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(etRePsw.getText())) {// 重复密码为空
			Toast.makeText(this, R.string.repsw_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Exact string comparison, so even a trailing space makes the two fields differ.
		if (!etPsw.getText().toString().equals(etRePsw.getText().toString())) {// 新密码和重复密码必须相等
			Toast.makeText(this, R.string.psw_repsw_not_equal, Toast.LENGTH_SHORT).show();
			return;
		}
		psw=etPsw.getText().toString();
		new Regist(
				email_mobile, 
				code, 
				psw,
				utype,
				new Regist.SuccessCallback() {

					@Override
					public void onSuccess(String token,String err_info) {
						// An empty token is treated as a refused registration, and err_info is
						// shown as the reason.
						if(token.length()>0){//注册成功
							MyApplication app=(MyApplication) getApplication();
							sp.putString("token", token);
							sp.putInt("utype", utype);
							app.getSettings().getPush_channel_id();
							String app_version = Tools.getVersion(RegistPswActivity.this);
							// 依次向百度、个推、小米三个推送通道上报推送信息
							for (int i = 0; i < 3; i++) {
								// Index 0 sends the channel id from the app settings, 1 the
								// "getuiID" preference and 2 the "xiaomiID" preference; an id
								// never stored is passed as the null default. Both callbacks are
								// empty, so the outcome of these reports does not affect the flow.
								new SetPushInfo(
										token, 
										 i == 0 ? app.getSettings().getPush_channel_id() : (i == 1 ? sp.getString("getuiID", null) : sp.getString("xiaomiID", null)), 
										(i == 0 ? "baidu" : (i == 1 ? "getui" : "xiaomi")),
										app_version,
										new SetPushInfo.SuccessCallback() {

											@Override
											public void onSuccess() {
												
											}
										}, 
										new SetPushInfo.FailCallback() {

											@Override
											public void onFail() {
												
											}
										});
							}
							
							Intent i = new Intent(RegistPswActivity.this, MainActivity.class);//跳到主页面
							i.putExtra("token", token);
							i.putExtra("utype", utype);
							startActivity(i);
							// Finishing removes the password screen, so Back does not return to it
							// after registration.
							finish();
						}else{
							Toast.makeText(RegistPswActivity.this, err_info, Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Regist.FailCallback() {

					@Override
					public void onFail() {
						// Reached only through the fail callback; refusals that carry a message
						// arrive in onSuccess instead.
						Toast.makeText(RegistPswActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
}
