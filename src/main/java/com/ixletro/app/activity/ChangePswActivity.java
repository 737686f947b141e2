/*
 * Screen for changing a password with a verification code, where requesting that code needs an
 * image code first. initView builds the UI and fetches the image on a background thread, then
 * hands it to the main-thread handler for display. The first press of the get-code button only
 * reveals the image-code row. A later press with that row filled sends the request, carrying the
 * same random value used to fetch the image. On success a 60-second countdown locks the button,
 * and the change button submits the code and new password together.
 */
package com.ixletro.app.activity;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.net.ChangePsw;
import com.ixletro.app.net.GetCode;
import com.ixletro.app.tools.ToastAlone;
import com.ixletro.app.tools.Tools;

public class ChangePswActivity extends BaseActivity {

	private EditText etNewPsw, etCode, etEmailMobile, et_ivCode;
	private Button btnChangePsw, btnGetCode;
	private TimeCount time;

	// 获取验证码参数
	private String random = "a" + new java.util.Random().nextInt(1000000000);
	private Bitmap bitmap;
	private ImageView iv_code;
	private LinearLayout llIvCode;

	@Override
	public void initView() {
		setContentView(R.layout.activity_change_psw);
		etNewPsw = (EditText) findViewById(R.id.etNewPsw);
		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		btnChangePsw = (Button) findViewById(R.id.btnChangePsw);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		etCode = (EditText) findViewById(R.id.etCode);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		et_ivCode = (EditText) findViewById(R.id.et_ivCode);
		llIvCode = (LinearLayout) findViewById(R.id.ll_code);
		btnChangePsw.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		// 60 000 ms in 1 000 ms steps gives roughly one onTick per second; it is started only from
		// the GetCode success callback.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		setTitle();

		// The download runs off the main thread, and the bitmap reaches the ImageView only through
		// handler, because views may be touched only on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				bitmap = Tools.getHttpBitmap("http://www.newsapp.example/pub/check_pic?sid=" + random, ChangePswActivity.this);
				handler.sendEmptyMessage(0);
			}
		}).start();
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
			case R.id.btnGetCode:
				if (TextUtils.isEmpty(etEmailMobile.getText())) {
					Toast.makeText(this, R.string.email_mobile_cant_be_empty, Toast.LENGTH_SHORT).show();
				} else {
					getCode();
				}
				break;
			case R.id.btnChangePsw:
				changePSW();
				break;
		}
	}

	private String new_psw;
	private String old_psw;

	/**
	 * The code and the new password must both be non-empty before a ChangePsw request is built; on
	 * success the screen closes, on failure the returned error text is toasted.
	 */
	private void changePSW() {
		new_psw = etNewPsw.getText().toString();
		String code = etCode.getText().toString();
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(new_psw)) {
			new ChangePsw(code, new_psw, new ChangePsw.SuccessCallback() {
				@Override
				public void onSuccess() {
					Toast.makeText(ChangePswActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}, new ChangePsw.FailCallback() {
				@Override
				public void onFail(String error_info) {
					Toast.makeText(ChangePswActivity.this, error_info, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			ToastAlone.show("请输入验证码和新密码");
		}
	}

	// 获取验证码
	private void getCode() {
		// Two-step flow: while the image-code row is hidden a press only reveals it, and the
		// request is sent on a later press once that row is visible and filled.
		if (llIvCode.getVisibility() == View.GONE) {
			llIvCode.setVisibility(View.VISIBLE);
			Toast.makeText(ChangePswActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(et_ivCode.getText())) {
				Toast.makeText(ChangePswActivity.this, R.string.ivcode_is_empty, Toast.LENGTH_SHORT).show();
				et_ivCode.setText("");
			} else {
				// The contact, the typed image answer and random are sent together; random is the
				// same value as the sid of the image on screen.
				new GetCode("http://www.newsapp.example/pubapi1/get_regist_code/", etEmailMobile.getText().toString(), et_ivCode.getText().toString(), random, "email_mobile", new GetCode.SuccessCallback() {
					@Override
					public void onSuccess() {
						// Hiding the row resets the flow, so the next press asks for the image
						// answer again before requesting another code.
						llIvCode.setVisibility(View.GONE);
						time.start();
						Toast.makeText(ChangePswActivity.this, R.string.suc_get_code, Toast.LENGTH_SHORT).show();
					}
				}, new GetCode.FailCallback() {
					@Override
					public void onFail(String erro) {
						if (erro != null) {
							Toast.makeText(ChangePswActivity.this, erro, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ChangePswActivity.this, R.string.fail_get_code, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setClickable(true);
			btnGetCode.setText("重新发送");
			btnGetCode.setTextColor(getResources().getColor(R.color.title_background));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_boder));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable while counting, and the label shows whole seconds by
			// integer division, e.g. 42 700 ms left shows 42.
			btnGetCode.setClickable(false);
			btnGetCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			btnGetCode.setTextColor(getResources().getColor(R.color.bg_stock_btn_grary));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_edittext));
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; any
	 * message, whatever its what value, just shows the fetched bitmap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iv_code.setImageBitmap(bitmap);
		}
	};
}
