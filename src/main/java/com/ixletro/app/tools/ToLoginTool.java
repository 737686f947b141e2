/*
 * Builds the login prompt entirely in code, with no layout file: a vertical column holding a grey
 * notice centred above a fixed-size button. The caller puts the returned View wherever content
 * that needs an account would go.
 */
package com.ixletro.app.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.activity.LoginActivity;
import com.ixletro.app.push_my.DensityUtil;

/**
 * Builds the page shown in place of content that needs an account: a short notice and a button
 * that opens the login screen.
 */
public class ToLoginTool {

	public View toTogin(final Activity activity) {
		// Pixels that dip2px gives for 1 dp on this screen. Every padding, margin and size below
		// is a multiple of it; for example, if it is 2, the top padding 80 * dp comes to 160 px.
		int dp = DensityUtil.dip2px(activity, 1);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(20 * dp, 80 * dp, 20 * dp, 20 * dp);

		TextView hint = new TextView(activity);
		hint.setText("登录后才能查看，请先登录");
		hint.setTextColor(Color.parseColor("#666666"));
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hint.setGravity(Gravity.CENTER);
		root.addView(hint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button login = new Button(activity);
		login.setText("登录");
		login.setTextColor(Color.WHITE);
		login.setBackgroundColor(activity.getResources().getColor(R.color.title_background));
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new LoginActivity on top of the given activity. Nothing here
				// closes this page or rebuilds it once the user has logged in.
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		// The button is a fixed 140 x 40 dp instead of wrapping its text, and sits 20 dp below the
		// notice.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(140 * dp, 40 * dp);
		lp.topMargin = 20 * dp;
		root.addView(login, lp);
		return root;
	}
}
