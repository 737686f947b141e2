/*
 * First registration step: the user enters an email or mobile number, requests a verification
 * code, then submits the code after ticking the agreement box. The account type arrives in the
 * intent as utype. It is saved to shared preferences for the next screen and decides the title
 * text. A successful CheckCode passes utype, the address and the code on to RegistPswActivity;
 * every other outcome only shows a toast.
 */
package com.ixletro.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.net.CheckCode;
import com.ixletro.app.net.GetCode;
import com.ixletro.app.tools.SharedPreferencesUtil;

public class RegistActivity extends BaseActivity {

	private SharedPreferencesUtil sp;// share 保存数据类
	private TextView tv,tvRegist = null;
	private Button btnGetCode = null, btnRegistNext = null;
	private EditText etEmailMobile = null, etCode = null;
	/**
	 * Account type from the launching intent, 0 when the extra is absent. A value of 1 selects the
	 * expert registration title and any other value the subscriber one.
	 */
	private int utype = 0;
	private CheckBox cb;
	@Override
	public void initView() {
		setContentView(R.layout.activity_regist);
		Intent data = getIntent();
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		utype = data.getIntExtra("utype", 0);
		// Stored so that RegistPswActivity can read the type back from preferences.
		sp.putInt("utype", utype);
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnRegistNext = (Button) findViewById(R.id.btnRegistNext);
		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		etCode = (EditText) findViewById(R.id.etCode);
		tv = (TextView) findViewById(R.id.tv);
		cb = (CheckBox) findViewById(R.id.cb);
		tv.setOnClickListener(this);
		btnRegistNext.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.btnGetCode:
			getCode();
			break;
		case R.id.btnRegistNext:
			nextRegist();
			break;
		case R.id.tv:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("web_url", "http://www.host.example/pubwap/tiaokuan?");
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证手机验证码是否正确
	 */
	private void nextRegist() {
		// Checks run in order: an empty code is reported before the agreement box, and the network
		// check starts only when both pass.
		if(TextUtils.isEmpty(etCode.getText())) {
			Toast.makeText(this, R.string.code_is_empty, Toast.LENGTH_SHORT).show();
		}else if(!cb.isChecked()){
			Toast.makeText(this, "请查看免责申明，并同意", Toast.LENGTH_SHORT).show();
		} else {
			new CheckCode(etEmailMobile.getText().toString(), etCode.getText().toString(), 
					new CheckCode.SuccessCallback() {
						
						@Override
						public void onSuccess() {
							Toast.makeText(RegistActivity.this, R.string.suc_check_code, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(RegistActivity.this, RegistPswActivity.class);
							i.putExtra("utype", utype);
							// The fields are read again when the check succeeds, so whatever they
							// hold at that moment is what gets forwarded.
							i.putExtra("email_mobile", etEmailMobile.getText().toString());
							i.putExtra("code", etCode.getText().toString());
							startActivity(i);
						}
					}, 
					new CheckCode.FailCallback() {
						
						@Override
						public void onFail() {
							Toast.makeText(RegistActivity.this, R.string.fail_check_code, Toast.LENGTH_SHORT).show();
						}
					}
					);
		}
	}
	

	/**
	 * 获取手机验证码
	 */
	private void getCode() {
		// An empty field stops here with a toast. Otherwise the request runs, and its success or
		// failure is only reported, with no state kept.
		if(TextUtils.isEmpty(etEmailMobile.getText())) {
			
			Toast.makeText(this, R.string.email_mobile_cant_be_empty, Toast.LENGTH_SHORT).show();
		} else {
			new GetCode(etEmailMobile.getText().toString(), 
					new GetCode.SuccessCallback() {
						
						@Override
						public void onSuccess() {
							Toast.makeText(RegistActivity.this, R.string.suc_get_code, Toast.LENGTH_SHORT).show();
						}
					}, 
					new GetCode.FailCallback() {
						
						@Override
						public void onFail() {
							Toast.makeText(RegistActivity.this, R.string.fail_get_code, Toast.LENGTH_SHORT).show();
						}
					}
					);
		}
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
		if(utype == 1){
			tvRegist.setText(R.string.puber_regist);
			tv_title.setText(R.string.puber_regist);
		}else{
			tvRegist.setText(R.string.suber_regist);
			tv_title.setText(R.string.suber_regist);
		}
	}

}
