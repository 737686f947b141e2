/*
 * Last registration step: collects a password twice, then submits it together with the address and
 * code from the previous screen and the account type read back from shared preferences. On a
 * non-empty token it saves the token and type, and reports the push channel and user ids held in
 * the app settings. It then opens the main screen and finishes itself. An empty token shows the
 * server's error text; a failed request shows a generic retry message.
 */
package com.ixletro.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixletro.app.net.Regist;
import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.tools.SharedPreferencesUtil;

public class RegistPswActivity extends BaseActivity {

	private Button btnConfirm = null;
	private EditText etPsw = null,etRePsw = null;
	private SharedPreferencesUtil sp;// share 保存数据类
	private int utype = 0;
	private String email_mobile = null;
	private String code = null;
	
	private String psw = null;
	@Override
	public void initView() {
		setContentView(R.layout.activity_registpsw);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etPsw = (EditText) findViewById(R.id.etPsw);
		etRePsw = (EditText) findViewById(R.id.etRePsw);
		
		Intent data = getIntent();
		
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		// The type is taken from preferences, where RegistActivity stored it, not from this
		// intent.
		utype= sp.getInt("utype", 0);
		email_mobile = data.getStringExtra("email_mobile");
		code = data.getStringExtra("code");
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
	
	/**
	 * 验证两次输入的密码是否相等，相等则提交注册
	 */
	private void confirmChange() {
		// Checks go in order: empty password, empty repeat, then mismatch. Only the first failing
		// one is shown.
		if(TextUtils.isEmpty(etPsw.getText())){
			Toast.makeText(this, R.string.psw_is_empty, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(etRePsw.getText())){
			Toast.makeText(this, R.string.repsw_is_empty, Toast.LENGTH_SHORT).show();
		}else if(!etPsw.getText().toString().equals(etRePsw.getText().toString())) {
			Toast.makeText(this, R.string.psw_repsw_not_equal, Toast.LENGTH_SHORT).show();
		} else {
			psw = etPsw.getText().toString();
			new Regist(email_mobile, code, psw, utype, 
					new Regist.SuccessCallback() {
						
						@Override
						public void onSuccess(String token, String err_info) {
							// A successful call can still refuse registration. That shows up as an
							// empty token, with the reason in err_info.
							if (token.length() > 0) {
								MyApplication app = ((MyApplication) getApplication());
								sp.putString("token", token);
								sp.putInt("utype", utype);
								String channelId = app.getSettings()
										.getPush_channel_id();
								String userId = app.getSettings().getPush_userid();
								// Both callbacks are empty, so the push registration result never
								// affects the flow. The navigation below proceeds at once, without
								// waiting for it.
								new SetPushInfo(token, channelId, userId,
										new SetPushInfo.SuccessCallback() {

											@Override
											public void onSuccess() {

											}
										},
										new SetPushInfo.FailCallback() {

											@Override
											public void onFail() {

											}
										}
										);
							
								Intent i = new Intent(RegistPswActivity.this,MainActivity.class);
								i.putExtra("utype", utype);
								i.putExtra("token", token);
								startActivity(i);
								// Finishing removes the password screen, so pressing back from the
								// main screen does not return to it.
								finish();
						} else {
								Toast.makeText(RegistPswActivity.this, err_info, Toast.LENGTH_SHORT).show();
						}
					}
				}, 
				new Regist.FailCallback() {
					
					@Override
					public void onFail() {
						Toast.makeText(RegistPswActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
				);
		}
	}
	

}
