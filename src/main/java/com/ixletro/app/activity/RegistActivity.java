/*
 * Runs the first step of registration. The user enters an email or mobile number, solves a picture
 * code, requests a registration code, and moves on once the server accepts that code. A random
 * session id links the picture downloaded on a worker thread to the later code request, and the
 * handler moves the finished bitmap onto the main thread. After a code request succeeds, a
 * 60-second countdown locks the send button. The account type from the intent is saved to
 * preferences for the password screen, which reads it back from there.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.net.CheckCode;
import com.ixletro.app.net.GetCode;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;

import java.util.Random;

public class RegistActivity extends BaseActivity {
	private Button btnGetCode = null;
	private EditText etEmailMobile = null;
	private EditText etCode = null;
	private Button btnRegistNext = null;
	private TimeCount time;
	private EditText et_ivCode;
	/**
	 * Session id of the latest picture-code download; the same value is later passed to GetCode
	 * along with the typed picture code.
	 */
	private String random;
	private Bitmap bitmap;
	private ImageView iv_code;
	private CheckBox cb;
	private TextView tv;
	/**
	 * Account type; 1 selects the publisher title in setTitle and any other value the subscriber
	 * title, and it is forwarded to the password screen.
	 */
	private int utype=0;
	private LinearLayout llIvCode;
	private TextView tv_FAQ;
	private SharedPreferencesUtil sp;

	@Override
	public void initView() {
		setContentView(R.layout.activity_regist);
		MyApplication.getInstance().addActivity(this);
		Intent data = getIntent();
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		utype=data.getIntExtra("utype", 0);
		// Stored here because RegistPswActivity reads utype from preferences rather than from its
		// intent.
		sp.putInt("utype",utype);
		tv_FAQ = (TextView)findViewById(R.id.tv_FAQ);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnRegistNext = (Button) findViewById(R.id.btnRegistNext);
		etEmailMobile = (EditText) findViewById(R.id.etEmailMobile);
		etCode = (EditText)findViewById(R.id.etCode);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		et_ivCode = (EditText) findViewById(R.id.et_ivCode);
		llIvCode = (LinearLayout) findViewById(R.id.ll_code);
		tv = (TextView) findViewById(R.id.tv);
		cb = (CheckBox) findViewById(R.id.cb);
		tv.setText(Html.fromHtml("已阅读并同意<font color=\"#e5574e\">示例平台服务协议及风险提示</font>"));
		
		// 60 000 ms in total, with a tick every 1 000 ms, so the send button stays locked for one
		// minute after a successful request.
		time = new TimeCount(60000L, 1000);// 构造CountDownTimer对象

		tv.setOnClickListener(this);
		btnRegistNext.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		tv_FAQ.setOnClickListener(this);
		
		// "a" plus a number below one billion, e.g. "a123456789"; a fresh id is made on each tap
		// of the picture.
		random = "a" + new Random().nextInt(1000000000);
		final String sid = random;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = Tools.getHttpBitmap("http://www.app-host.example/pub/check_pic?sid=" + sid, RegistActivity.this);
				// Only the newest download may update the view: if the picture was tapped again in
				// the meantime, random holds a newer sid and this stale bitmap is dropped. E.g.
				// taps create "a1" and then "a2"; if "a1" finishes last, it fails this check.
				if (sid.equals(random)) {
					bitmap = b;
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		setTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.iv_code:
			// A tap requests a new picture under a new sid, which also makes any download still
			// running stale.
			random = "a" + new Random().nextInt(1000000000);
			final String sid = random;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap b = Tools.getHttpBitmap("http://www.app-host.example/pub/check_pic?sid=" + sid, RegistActivity.this);
					if (sid.equals(random)) {
						bitmap = b;
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
			break;
		case R.id.btnGetCode:
			if (TextUtils.isEmpty(etEmailMobile.getText())) {// 邮箱或手机为空
				Toast.makeText(this, R.string.email_mobile_cant_be_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			getCode();// 获取验证码
			break;
		case R.id.tv_FAQ:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("web_url", "http://www.app-host.example/pub/help_lists/?");
			startActivity(i);
			break;
		case R.id.btnRegistNext:
			nextRegist();// 获取验证码后跳转到下一步注册
			break;
		case R.id.tv:
			Intent iv = new Intent(this, WebActivity.class);
			iv.putExtra("web_url", "http://www.app-host.example/pubwap/tiaokuan?");
			startActivity(iv);
			break;
		default:
			break;
		}
	}

	/** 图片验证码加载完成后显示 */
	private Handler handler = new Handler() {
		// Runs on the main thread that created the handler, so the bitmap fetched by a worker
		// thread is put on the view only from that thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			iv_code.setImageBitmap(bitmap);
	};
	};
	
	
	/** 下一步注册 */
	private void nextRegist() {
		/**验证注册验证码*/
		if (TextUtils.isEmpty(etCode.getText())) {// 注册验证码为空
			Toast.makeText(this, R.string.code_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The agreement box must be ticked; the agreement text itself opens in WebActivity through
		// the tv click.
		if(!cb.isChecked()){//请查看免责申明
			Toast.makeText(this, "请查看免责申明，并同意", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Sends the entered address and code for checking; the flow moves on to the password
		// screen only on success.
		new CheckCode(
				etEmailMobile.getText().toString(), 
				etCode.getText().toString(), 
				new CheckCode.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						Toast.makeText(RegistActivity.this, R.string.suc_check_code, Toast.LENGTH_SHORT).show();
						// The address and code are passed on because RegistPswActivity submits
						// them again together with the password.
						Intent i = new Intent(RegistActivity.this, RegistPswActivity.class);//跳到设置密码页面
						i.putExtra("utype", utype);
						i.putExtra("email_mobile", etEmailMobile.getText().toString());
						i.putExtra("code", etCode.getText().toString());
						startActivity(i);
					}
				},
				new CheckCode.FailCallback() {

					@Override
					public void onFail(String erro) {
						// A server message, when one is given, is shown in place of the generic
						// string.
						if(erro!=null){
							Toast.makeText(RegistActivity.this, erro, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegistActivity.this, R.string.fail_check_code, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/** 获取验证码 */
	private void getCode() {
		// When the picture-code row is hidden, the first tap only reveals it and returns; the code
		// is requested on a later tap, once a picture code is typed.
		if(llIvCode.getVisibility()==View.GONE){
			llIvCode.setVisibility(View.VISIBLE);
			Toast.makeText(RegistActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(et_ivCode.getText())) {// 图片验证码为空
			Toast.makeText(RegistActivity.this, R.string.ivcode_is_empty, Toast.LENGTH_SHORT).show();
			et_ivCode.setText("");
			return;
		}
		/**获取注册验证码*/
		new GetCode(
				"http://www.app-host.example/pubapi1/get_regist_code/", 
				etEmailMobile.getText().toString(), 
				et_ivCode.getText().toString(), 
				random,
				"email_mobile", 
				new GetCode.SuccessCallback() {
					@Override
					public void onSuccess() {
						// Hiding the row again means the next resend first needs another reveal
						// tap.
						llIvCode.setVisibility(View.GONE);
						time.start();
						Toast.makeText(RegistActivity.this, R.string.suc_get_code, Toast.LENGTH_SHORT).show();
					}
				},
				new GetCode.FailCallback() {
					@Override
					public void onFail(String erro) {
						if(erro!=null){
							Toast.makeText(RegistActivity.this, erro, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegistActivity.this, R.string.fail_get_code, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the clickable state and the normal look once the 60 seconds run out.
			btnGetCode.setClickable(true);
			btnGetCode.setText("重新发送");
			btnGetCode.setTextColor(getResources().getColor(R.color.title_background));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_boder));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 42 700 ms gives "(42)"; the
			// button stays unclickable while ticking.
			btnGetCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
			btnGetCode.setTextColor(getResources().getColor(R.color.bg_stock_btn_grary));
			btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_edittext));
		}
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
		if(utype==1){
			tv_title.setText(R.string.puber_regist);
		}else{
			tv_title.setText(R.string.suber_regist);
		}
	};
}
