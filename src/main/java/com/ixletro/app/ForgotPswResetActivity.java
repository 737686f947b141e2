/*
 * Completes password recovery. It takes the email_mobile and code extras from ForgotPswActivity,
 * checks that the two password fields are filled and equal, then sends all three values to
 * ForgotPswReset. Success shows a toast and opens LoginActivity; failure shows the server's error
 * text.
 */
package com.ixletro.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixletro.app.net.ForgotPswReset;
import com.ixletro.app.tools.SharedPreferencesUtil;

public class ForgotPswResetActivity extends BaseActivity {
	private Button btnConfirm = null;
	private EditText etPsw;
	private EditText etRePsw;
	private int utype = 0;
	private String email_mobile = null;
	private String code = null;
	private String psw = null;

	@Override
	public void initView() {

		setContentView(R.layout.activity_forgotpswreset);
		this.btnConfirm = (Button) findViewById(R.id.btnConfirm);
		this.etPsw = (EditText) findViewById(R.id.etPsw);
		this.etRePsw = (EditText) findViewById(R.id.etRePsw);
		Intent data = getIntent();
		// utype is read from the preferences that LoginActivity fills and defaults to 0 when
		// nothing is stored; the reset request does not use it.
		utype = SharedPreferencesUtil.getSharedPreferences(ForgotPswResetActivity.this).getInt("utype", 0);
		email_mobile = data.getStringExtra("email_mobile");
		code = data.getStringExtra("code");
		this.btnConfirm.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("找回密码，请输入新密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon: {
			finish();
			break;
		}
		case R.id.btnConfirm: {
			ConfirmNext();
			break;
		}
		}
	}

	/**
	 * The checks run in order and stop at the first failure: empty password, empty repeat, then
	 * mismatch. For example, "abc" and "abd" reach the third branch and show psw_repsw_not_equal.
	 */
	private void ConfirmNext() {
		if (TextUtils.isEmpty(etPsw.getText())) {
			Toast.makeText(ForgotPswResetActivity.this, R.string.psw_is_empty,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etRePsw.getText())) {
			Toast.makeText(ForgotPswResetActivity.this, R.string.repsw_is_empty,
					Toast.LENGTH_SHORT).show();
		} else if (!etPsw.getText().toString()
				.equals(etRePsw.getText().toString())) {
			Toast.makeText(ForgotPswResetActivity.this,
					R.string.psw_repsw_not_equal, Toast.LENGTH_SHORT).show();
		} else {
			psw = etPsw.getText().toString();
			new ForgotPswReset(email_mobile, code, psw,
					new ForgotPswReset.SuccessCallback() {

						@Override
						public void onSuccess() {
							Toast.makeText(ForgotPswResetActivity.this,
									"修改密码成功", Toast.LENGTH_SHORT).show();
							// LoginActivity is started on top of this screen without finishing it,
							// so Back returns here.
							Intent login = new Intent(
									ForgotPswResetActivity.this,
									LoginActivity.class);
							startActivity(login);
						}
					}, new ForgotPswReset.FailCallback() {

						@Override
						public void onFail(String err_info) {
							Toast.makeText(ForgotPswResetActivity.this,
									err_info, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
