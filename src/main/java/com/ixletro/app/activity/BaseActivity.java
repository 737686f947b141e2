package com.ixletro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.tools.SharedPreferencesUtil;

/**
 * Parent of the app's plain screens. onCreate fills the shared fields (TAG, context, sp, token)
 * and then calls initView(), where each screen sets its content view and finds its views; so a
 * subclass's own onCreate may use its views and token once super.onCreate has returned.
 * setTitle() wires the title bar of the layout (back icon title_icon, title tv_title, menu
 * tv_menu): icon and menu send their clicks to the screen's onClick. The token is read again in
 * onResume, so a screen the user left to log in sees the new token when it comes back.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** 打印log使用 */
	protected String TAG;
	public SharedPreferencesUtil sp;
	/** The login token, null when logged out. */
	public String token;
	public Context context;
	public TextView tv_title;
	public TextView tv_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		context = this;
		sp = SharedPreferencesUtil.getSharedPreferences(this);
		token = sp.getString("token", null);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		token = sp.getString("token", null);
	}

	/**
	 * Sets the content view and finds and wires the screen's views.
	 */
	public abstract void initView();

	/**
	 * Finds the title bar in the content view; the back icon and the menu report their clicks to
	 * onClick (cases R.id.title_icon and R.id.tv_menu). Subclasses call super.setTitle() and then
	 * fill tv_title and tv_menu.
	 */
	public void setTitle() {
		View titleIcon = findViewById(R.id.title_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		if (titleIcon != null) {
			titleIcon.setOnClickListener(this);
		}
		if (tv_menu != null) {
			tv_menu.setOnClickListener(this);
		}
	}

	@Override
	public abstract void onClick(View v);
}
