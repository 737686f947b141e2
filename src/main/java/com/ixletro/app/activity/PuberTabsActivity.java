/*
 * Bottom-tab host: a RadioGroup chooses which page of a MyLazyViewPager is shown and sets the
 * title to match. Tabs 2, 4 and 5 need a login token, which is reread from shared preferences on
 * every change; without one they show page TAB_DEAFAULT instead. A back press first shows a prompt
 * and finishes only when pressed again within two seconds. The group is exposed through a public
 * static field and cleared when this activity is destroyed.
 */
package com.ixletro.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.fragment.FragmentAdapterPuber;
import com.ixletro.app.fragment.MyLazyViewPager;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;

/**
 * Hosts the tab pages in one MyLazyViewPager and switches between them from the bottom RadioGroup.
 */
public class PuberTabsActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "PuberTabsActivity";

	/**
	 * Pager page indexes, passed straight to setCurrentItem. TAB_DEAFAULT is the page shown in
	 * place of any tab that needs a login.
	 */
	public final static int TAB_HOME = 0;
	public final static int TAB_FAXIAN = 1;
	public static final int TAB_FABu = 2;
	public static final int TAB_TONHJI = 3;
	public static final int TAB_MYSELF = 4;
	public static final int TAB_DEAFAULT = 5;

	public static RadioGroup radioGroup;
	private MyLazyViewPager layout_content;
	private String token;

	private TextView tv_title, tv_menu;

	/**
	 * Time of the last back press that showed the exit prompt, 0 until one has. Because it starts
	 * at 0, the first press always prompts.
	 */
	long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tabs2);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		layout_content = (MyLazyViewPager) findViewById(R.id.layout_content);
		token = SharedPreferencesUtil.getSharedPreferences(this).getString(
				"token", null);
		FragmentAdapterPuber adapter = new FragmentAdapterPuber(
				getSupportFragmentManager());

		layout_content.setAdapter(adapter);
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		layout_content.setOffscreenPageLimit(5);
		tv_title.setText("微财讯首页");

	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still belongs to this instance, so a newer activity's group is not
		// dropped.
		if (radioGroup != null && radioGroup.getContext() == this) {
			radioGroup = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 LogUtil.i(TAG, "keycode" + event.getKeyCode() + "  KEYCODE_BACK:" +
		 KeyEvent.KEYCODE_BACK +"Action: "+ event.getAction() + "  ACTION_DOWN:"
		 +KeyEvent.ACTION_DOWN);
		boolean ret = true;
		// 按返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 计时，当退出计时未过时在按返回键，退出程序
			// 实现方法是系统时间差是否小于定义的退出时间，如果大于退出时间，刷新退出时间，否则就退出程序
			if ((System.currentTimeMillis() - exitTime) > 2000L) {
				Toast.makeText(this, "再按一次退出微财讯", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {
				finish();
			}

		} else {
			// Every other key, and the back key's release, go to the default dispatch. The handled
			// back press returns true.
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		token = SharedPreferencesUtil.getSharedPreferences(this).getString(
				"token", null);
		switch (checkedId) {
		case R.id.rb_tab1:
			// Passing false switches pages without the scroll animation.
			layout_content.setCurrentItem(TAB_HOME, false);
			tv_title.setText("微财讯首页");
			break;
		case R.id.rb_tab2:
			if (token == null) {
				layout_content.setCurrentItem(TAB_DEAFAULT, false);
			} else {
				layout_content.setCurrentItem(TAB_FAXIAN, false);
			}
			tv_title.setText("发现");
			break;
		case R.id.rb_tab3:
			layout_content.setCurrentItem(TAB_FABu, false);
			tv_title.setText("发布");
			break;
		case R.id.rb_tab4:
			if (token == null) {
				layout_content.setCurrentItem(TAB_DEAFAULT, false);
			} else {
				layout_content.setCurrentItem(TAB_TONHJI, false);
			}
			tv_title.setText("统计");
			break;
		case R.id.rb_tab5:
			if (token == null) {
				layout_content.setCurrentItem(TAB_DEAFAULT, false);
			} else {
				layout_content.setCurrentItem(TAB_MYSELF, false);
			}
			tv_title.setText("个人中心");
			break;
		default:
			break;
		}

	}

}
