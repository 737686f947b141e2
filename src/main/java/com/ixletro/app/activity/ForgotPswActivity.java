/*
 * First step of password recovery: the user enters an email or mobile number and solves an image
 * captcha to have a code sent, then submits that code for checking before moving on to
 * ForgotPswResetActivity. Captcha images load on a background thread and are posted back to the
 * main thread through handler. Each image is keyed by a random sid, and the server receives the
 * same sid with the code request. After a code is sent, TimeCount locks the send button for 60
 * seconds and shows a countdown.
 */
package com.ixletro.app.activity;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.CheckCode;
import com.ixletro.app.net.GetCode;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.Tools;

import java.util.Random;

public class ForgotPswActivity extends BaseActivity {

	private EditText etEmailMobile = null;
	private EditText etCode = null;
	private Button btnNext = null;
	private Button btnGetCode = null;
	private TextView tv_FAQ;
	private LinearLayout llIvCode;
	private EditText et_ivCode;// 图片验证码
	private TimeCount time;
	/**
	 * The sid of the latest captcha request; it is sent with the code request, so it has to match
	 * the image the user is reading.
	 */
	private String random;// 图片验证码的随机字符
	private ImageView iv_code;// 验证码
	private Bitmap bitmap;

	@Override
	public void initView() {
		setContentView(R.layout.activity_forgotpsw);
		MyApplication.getInstance().addActivity(this);
		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		etCode = (EditText) findViewById(R.id.etCode);
		et_ivCode = (EditText) findViewById(R.id.et_ivCode);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		llIvCode = (LinearLayout) findViewById(R.id.ll_code);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		tv_FAQ = (TextView) findViewById(R.id.tv_FAQ);
		// 60 seconds in total, with a tick every second.
		time = new TimeCount(60000, 1000);
		tv_FAQ.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		// Builds a sid such as "a123456" from a random int below 1000000000.
		random = "a" + (new Random().nextInt(1000000000));
		final String sid = random;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取图片验证码
				final Bitmap b = Tools
						.getHttpBitmap(
								"http://www.portal.example/pub/check_pic?sid="
										+ sid, ForgotPswActivity.this);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Only the newest request may set the image: if the user asked for a new
						// captcha in the meantime, random has changed and this older bitmap is
						// dropped.
						if (sid.equals(random)) {
							bitmap = b;
							iv_code.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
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
		case R.id.title_icon:
			finish();
			break;
		case R.id.iv_code:
			// Tapping the image fetches a fresh captcha under a new sid, in the same way as
			// initView.
			random = "a" + (new Random().nextInt(1000000000));
			final String sid = random;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 获取图片验证码
					final Bitmap b = Tools
							.getHttpBitmap(
									"http://www.portal.example/pub/check_pic?sid="
											+ sid, ForgotPswActivity.this);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (sid.equals(random)) {
								bitmap = b;
								iv_code.setImageBitmap(bitmap);
							}
						}
					});
				}
			}).start();
			break;
		case R.id.btnGetCode:
			// Requesting a code needs the email or mobile field filled; the captcha checks happen
			// in getCode.
			if (TextUtils.isEmpty(etEmailMobile.getText())) {
				Toast.makeText(this, R.string.email_mobile_cant_be_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				getCode();
				LogUtil.i("timecount", "tttttttttt");
			}
			break;

		case R.id.btnNext:
			confirmNext();
			break;
		case R.id.tv_FAQ:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("web_url", "http://www.portal.example/pub/help_lists/?");
			startActivity(i);
			break;
		default:
			break;
		}

	}

	/**
	 * Created with the activity on the main thread, so runnables that the captcha threads post to
	 * it run there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iv_code.setImageBitmap(bitmap);
		};
	};
	// 点击confirm按钮下一步，同时检验验证码是否正确
	private void confirmNext() {
		if (TextUtils.isEmpty(etCode.getText())) {// 验证码输入框为空
			Toast.makeText(this, R.string.code_is_empty, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The server checks the entered code against the address; on success both values are
			// passed on, since the reset screen sends them again.
			new CheckCode(etEmailMobile.getText().toString(), etCode.getText()
					.toString(), new CheckCode.SuccessCallback() {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(ForgotPswActivity.this,
							R.string.suc_check_code, Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(ForgotPswActivity.this,
							ForgotPswResetActivity.class);
					i.putExtra("email_mobile", etEmailMobile.getText()
							.toString());
					i.putExtra("code", etCode.getText().toString());
					startActivity(i);
				}
			}, new CheckCode.FailCallback() {

				@Override
				public void onFail(String erro) {
					// Shows the server's message when one is given, otherwise a generic failure
					// text.
					if (erro != null) {
						Toast.makeText(ForgotPswActivity.this, erro,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgotPswActivity.this,
								R.string.fail_check_code, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
	}

	// 点击获取验证码,同时进行图片验证获取验证码
	private void getCode() {
		// Checks run in order: an empty captcha field stops first; then a hidden captcha row is
		// revealed and the user asked to fill it; only when the row is visible and filled is the
		// code requested.
		if (TextUtils.isEmpty(et_ivCode.getText())) {
			Toast.makeText(ForgotPswActivity.this, R.string.ivcode_is_empty,
					Toast.LENGTH_SHORT).show();
			et_ivCode.setText("");
		} else if (llIvCode.getVisibility() == View.GONE) {
			llIvCode.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
		} else {

			new GetCode(
					"http://www.portal.example/pubapi1/get_forget_password_code/",
					etEmailMobile.getText().toString(), et_ivCode.getText()
							.toString(), random, "email_mobile",
					new GetCode.SuccessCallback() {

						@Override
						public void onSuccess() {
							// After a send the captcha row is hidden again, so the next send first
							// reveals it.
							llIvCode.setVisibility(View.GONE);
							// Starts the 60-second lock on the send button.
							time.start();
							Toast.makeText(ForgotPswActivity.this,
									R.string.suc_get_code, Toast.LENGTH_SHORT)
									.show();
						}
					}, new GetCode.FailCallback() {

						@Override
						public void onFail(String erro) {
							if (erro != null) {
								Toast.makeText(ForgotPswActivity.this, erro,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ForgotPswActivity.this,
										R.string.fail_get_code,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Countdown over: the button becomes clickable again and gets its normal colours back.
			btnGetCode.setClickable(true);
			btnGetCode.setText("重新发送");
			btnGetCode.setTextColor(getResources().getColor(
					R.color.title_background));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.text_view_boder));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setClickable(false);
			// Shows whole seconds left; e.g. 42500 ms left gives "重新发送(42)".
			btnGetCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
			btnGetCode.setTextColor(getResources().getColor(
					R.color.bg_stock_btn_grary));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_gray_edittext));
		}
	}
}
