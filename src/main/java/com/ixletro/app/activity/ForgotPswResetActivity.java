/*
 * Last step of password recovery: reads the email or mobile and the verified code passed on by
 * ForgotPswActivity, checks that the new password was typed the same way twice, and sends all
 * three to ForgotPswReset. On success it opens LoginActivity and finishes itself; on failure it
 * shows the server's message.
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
import com.ixletro.app.net.ForgotPswReset;

public class ForgotPswResetActivity extends BaseActivity {

	private Button btnConfirm = null;
	private EditText etPsw;
	private EditText etRePsw;
	private String email_mobile = null;
	private String code = null;
	private String psw = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_forgotpswreset);
		MyApplication.getInstance().addActivity(this);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etPsw = (EditText) findViewById(R.id.etPsw);
		etRePsw = (EditText) findViewById(R.id.etRePsw);
		Intent data = getIntent();
		sp.getInt("utype", 0);
		// Both extras come from ForgotPswActivity; if they are absent the values stay null and are
		// sent as they are.
		email_mobile = data.getStringExtra("email_mobile");
		code = data.getStringExtra("code");
		btnConfirm.setOnClickListener(this);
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
		case R.id.title_icon:
			finish();
			break;
		case R.id.btnConfirm:
			ConfirmNext();
			break;
		default:
			break;
		}

	}

	private void ConfirmNext() {
		// Checks run in order: empty password, empty repeat, then mismatch; the request goes out
		// only when all three pass.
		if (TextUtils.isEmpty(etPsw.getText())) {
			Toast.makeText(this, R.string.psw_is_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(etRePsw.getText())) {
			Toast.makeText(this, R.string.repsw_is_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (!etPsw.getText().toString()
				.equals(etRePsw.getText().toString())) {
			Toast.makeText(this, R.string.psw_repsw_not_equal,
					Toast.LENGTH_SHORT).show();

		} else {
			psw = etPsw.getText().toString();
			new ForgotPswReset(email_mobile, code, psw,
					new ForgotPswReset.SuccessCallback() {

						@Override
						public void onSuccess() {
							Toast.makeText(ForgotPswResetActivity.this,
									"修改密码成功", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(ForgotPswResetActivity.this,
									LoginActivity.class);
							startActivity(i); 
							// Finishing removes this screen, so going back from login does not
							// return to the reset form.
							finish();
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
