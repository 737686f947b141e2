/*
 * Runs the first step of password recovery. The user enters an email or mobile number and asks the
 * server for a verification code through GetCode, then submits the code through CheckCode. When
 * the check passes, it starts ForgotPswResetActivity with the same email_mobile and code as
 * extras, which that screen needs to complete the reset.
 */
package com.ixletro.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixletro.app.net.CheckCode;
import com.ixletro.app.net.GetCode;

/**
 * 忘记密码
 * 
 */
public class ForgotPswActivity extends BaseActivity {
	private EditText etEmailMobile = null;
	private EditText etCode = null;
	private Button btnNext = null;
	private Button btnGetCode = null;

	private int success = -1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_forgotpsw);
		this.etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		this.etCode = (EditText) findViewById(R.id.etCode);
		this.btnNext = (Button) findViewById(R.id.btnNext);
		this.btnGetCode = (Button) findViewById(R.id.btnGetCode);
		this.btnGetCode.setOnClickListener(this);
		this.btnNext.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon: {
			finish();
			break;
		}
		case R.id.btnGetCode: {
			getCode();
			break;
		}
		case R.id.btnNext: {
			confirmNext();
			break;
		}
		}
	}

	/**
	 * 确认
	 */
	private void confirmNext() {
		// Only the code field is checked here. An empty code shows a toast and sends nothing,
		// while the email or mobile text goes to the server as typed.
		if (TextUtils.isEmpty(etCode.getText())) {
			Toast.makeText(ForgotPswActivity.this, R.string.code_is_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			new CheckCode(etEmailMobile.getText().toString(), etCode.getText()
					.toString(), new CheckCode.SuccessCallback() {

				@Override
				public void onSuccess() {
					Toast.makeText(ForgotPswActivity.this,
							R.string.suc_check_code, Toast.LENGTH_SHORT).show();
					Intent forget_psw_reset = new Intent(
							ForgotPswActivity.this,
							ForgotPswResetActivity.class);
					// The extras are read from the fields at the moment the check succeeds, not
					// from the values that were sent.
					forget_psw_reset.putExtra("email_mobile", etEmailMobile
							.getText().toString());
					forget_psw_reset.putExtra("code", etCode.getText()
							.toString());
					startActivity(forget_psw_reset);
				}
			}, new CheckCode.FailCallback() {

				@Override
				public void onFail() {
					Toast.makeText(ForgotPswActivity.this,
							R.string.fail_check_code, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	private void getCode() {
		// Requests a code for whatever is in the email or mobile field. Success and failure each
		// only show a toast, and the button stays enabled for repeat requests.
		new GetCode(etEmailMobile.getText().toString(),
				new GetCode.SuccessCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(ForgotPswActivity.this, R.string.suc_get_code,
								Toast.LENGTH_SHORT).show();
					}
				}, new GetCode.FailCallback() {

					@Override
					public void onFail() {
						Toast.makeText(ForgotPswActivity.this, R.string.fail_get_code,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
