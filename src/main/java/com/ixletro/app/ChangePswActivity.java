/*
 * Lets a signed-in user change their password. initView wires the two password fields and the
 * button, and onClick routes the button to changePSW. changePSW sends the old and new passwords
 * with the token from BaseActivity through ChangePsw and shows a toast for either outcome. The
 * title's close item and icon finish the screen.
 */
package com.ixletro.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixletro.app.net.ChangePsw;

public class ChangePswActivity extends BaseActivity {
	private EditText etOldPsw;
	private EditText etNewPsw;
	private Button btnChangePsw;
	private String old_psw;
	private String new_psw;
	@Override
	public void initView() {
		setContentView(R.layout.activity_change_psw);
		etOldPsw =(EditText)findViewById(R.id.etOldPsw);
		etNewPsw=(EditText)findViewById(R.id.etNewPsw);
		btnChangePsw=(Button)findViewById(R.id.btnChangePsw);
		btnChangePsw.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		tv_title.setText("修改密码");
		tv_menu.setText("关闭");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
		case R.id.tv_menu:
			finish();
			break;
		case R.id.btnChangePsw:
			changePSW();
			break;

		default:
			break;
		}
	}
	/**
	 * Reads both fields as typed and passes them on as they are. On failure the server's error
	 * text is shown verbatim, and the screen stays open after success.
	 */
	private void changePSW(){
		old_psw=etOldPsw.getText().toString();
		new_psw=etNewPsw.getText().toString();
		
		new ChangePsw(token,old_psw,new_psw,new ChangePsw.SuccessCallback() {
			
			@Override
			public void onSuccess() {
				Toast.makeText(ChangePswActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
			}
		}, new ChangePsw.FailCallback() {
			
			@Override
			public void onFail(String error_info) {
				Toast.makeText(ChangePswActivity.this, error_info, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
