/*
 * Hosts the main five-tab screen. A RadioGroup picks pages in a MyViewPager, and without a token
 * the tabs that need login show page 5 instead. The token is read from shared preferences at
 * creation and read again when the update_pager broadcast arrives, which rebuilds the pager, the
 * menu label and the push binding. It also registers a chat connection listener that sends
 * conflicts through a Handler to show a quit dialog, and it finishes only on a second back press
 * within two seconds.
 */
package com.ixletro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.my_push.MyPushTool;
import com.ixletro.app.net.User;
import com.ixletro.app.pager.FragmentAdapterSuber;
import com.ixletro.app.pager.MyViewPager;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;

public class TabsActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private FragmentAdapterSuber adapter;
	private TextView tv_title ,tv_menu;
	/**
	 * Being static, this holds the group of the most recently created TabsActivity.
	 */
	public static RadioGroup radioGroup;
	private MyViewPager layout_content ;
	private ImageView iv_more;
	private SharedPreferencesUtil sp;
	/**
	 * A null token means logged out; it decides the menu label, which pages tabs show and whether
	 * push is started or stopped.
	 */
	private String token;
	private static final String TAG = "TabsActivity";
	private static final int CONNECTION_CONFLICT = -1;
	
	public static final int TAB_HOME  = 0;
	public static final int TAB_STOCK = 1;
	public static final int TAB_FAXIAN= 2;
	public static final int TAB_MSG   = 3;
	public static final int TAB_MYSELF= 4;
	/**
	 * Equals the pager index 5 that onCheckedChanged shows for tabs 2, 4 and 5 when there is no
	 * token.
	 */
	public static final int TAB_DEAFAULT= 5;
	
	private MyPushTool myPushTool;
	private MyReceiver myReceiver;

	protected EMConnectionListener connectionListener = null;
	/**
	 * Bound to the looper of the thread that builds the activity, so the quit dialog is shown
	 * there whichever thread sends CONNECTION_CONFLICT.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION_CONFLICT:
				PromptManager.showQuitDialog(TabsActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs1);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		radioGroup =  (RadioGroup) findViewById(R.id.main_radio);
		
		radioGroup.setOnCheckedChangeListener(this);
		tv_title.setText("微财讯首页");
		layout_content = (MyViewPager) findViewById(R.id.layout_content);
		sp = SharedPreferencesUtil.getSharedPreferences(this) ;
		token = sp.getString("token", null);
		
		// Any exception from push setup is swallowed and the screen carries on without push.
		try {
			myPushTool = new MyPushTool(TabsActivity.this,token);
			myPushTool.startMyPush();
		} catch (Exception e) {
		}
		
		setMenu();
		
		tv_menu.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		PromptManager.showHint(this,token,tv_menu);
		initListener();
		
		adapter = new FragmentAdapterSuber(getSupportFragmentManager());
		layout_content.setAdapter(adapter);
		// A limit of 5 keeps all six pages, indexes 0 to 5, alive once created, wherever the
		// current page is.
		layout_content.setOffscreenPageLimit(5);
		
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixletro.app.update_pager");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			// The label is one of the two texts setMenu writes, so this branch depends on whether
			// a token existed when the menu was last set.
			String text = tv_menu.getText().toString().trim();
			if (text.equals("充值")) {
				Intent i = new Intent(this, WebActivity.class);
				i.putExtra("web_url", "http://www.finance-app.example/home/deposit/?");
				startActivity(i) ;
			} else if (text.equals("登录")) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
			
		case R.id.iv_more:
			PromptManager.showPopMore(iv_more, this);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in initListener; the anonymous listener holds this activity,
		// so the chat manager would otherwise keep it alive.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		connectionListener = null;
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.i(TAG, "keycode" + event.getKeyCode() + "  KEYCODE_BACK:"
				+ KeyEvent.KEYCODE_BACK + "Action: " + event.getAction()
				+ "  ACTION_DOWN:" + KeyEvent.ACTION_DOWN);
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 shows the toast and sets exitTime; a press at 11500 is
			// within 2000 and finishes; a press at 12500 would show the toast again. Only
			// ACTION_DOWN is handled here, so the back key's ACTION_UP falls to super.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(TabsActivity.this, "再按一次退出微财讯",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				flag = true;
			} else {
				finish();
				flag = true;
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	protected void initListener(){
		LogUtil.d(TAG, "init listener");
		connectionListener = new EMConnectionListener() {
			public void onDisconnected(int error) {
				LogUtil.e(TAG, "error:"+error+"  CONNECTION_CONFLICT:-1014");
				// -1023: account removed, -1014: logged in elsewhere
				if(error == -1023){
					onCurrentAccountRemoved();
					LogUtil.e(TAG, "状态监听：此时账号被移除");
				}else if (error == -1014) {
					onConnectionConflict();
					LogUtil.e(TAG, "状态监听：此时账号在另外一方监听");
				} else {
					onConnectionDisconnected(error);
					LogUtil.e(TAG, "状态监听：此时连接异常");
				}
			}
			public void onConnected() {
				onConnectionConnected();
				LogUtil.i(TAG, "连接状态成功");
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	protected void onConnectionConflict() {
		Object obj = sp.readObject("myselfInfo");
		User user = (User)obj;
		LogUtil.i(TAG, "User"+user.toString());
		
		// The dialog is posted through the handler rather than shown inside the listener callback.
		Message msg = new Message();
		msg.what = CONNECTION_CONFLICT;
		handler.sendMessage(msg);
	}

	protected void onCurrentAccountRemoved() {

	}

	protected void onConnectionConnected() {

	}

	/**
	 * Only a lost network shows a message; other disconnect errors pass silently.
	 */
	protected void onConnectionDisconnected(int error) {
		if (!NetUtils.hasNetwork(TabsActivity.this)) {
			Toast.makeText(TabsActivity.this, "当前网络不可用，请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Visibility is reset on each change, and only tab 2 with a token swaps the menu label for
		// iv_more.
		iv_more.setVisibility(View.GONE);
		tv_menu.setVisibility(View.VISIBLE);
		// With a token, setMenu restores the label text; without one, tv_menu was already made
		// visible above.
		if (token != null) {
			setMenu();
		}
		switch (checkedId) {
		case R.id.rb_tab1:
			layout_content.setCurrentItem(0, false);
			tv_title.setText("微财讯首页");
			break;
			
		case R.id.rb_tab2:
			// Without a token, tabs 2, 4 and 5 all show page 5 but keep their own titles.
			if (token == null) {
				layout_content.setCurrentItem(5, false);
			} else {
				tv_menu.setVisibility(View.GONE);
				layout_content.setCurrentItem(1, false);
				iv_more.setVisibility(View.VISIBLE);
			}
			tv_title.setText("模拟炒股");
			
			layout_content.setOffscreenPageLimit(5);
			break;
			
		case R.id.rb_tab3:
			layout_content.setCurrentItem(2, false);
			tv_title.setText("行情");
			break;
			
		case R.id.rb_tab4:
			if (token == null) {
				layout_content.setCurrentItem(5, false);
			} else {
				layout_content.setCurrentItem(3, false);
			}
			tv_title.setText("消息");
			break;
			
		case R.id.rb_tab5:
			if (token == null) {
				layout_content.setCurrentItem(5, false);
			} else {
				layout_content.setCurrentItem(4, false);
			}
			tv_title.setText("个人中心");
			break;

		default:
			break;
		}
	}
	
	/**
	 * With a token only the text is set, leaving visibility to the caller; without one the label
	 * is also forced visible.
	 */
	private void setMenu() {
		if (token != null) {
			tv_menu.setText("充值");
		} else {
			tv_menu.setText("登录");	
			tv_menu.setVisibility(View.VISIBLE);
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The token is re-read because login and logout change it before broadcasting.
			token = sp.getString("token", null);
			LogUtil.i(TAG, "收到了数据，viewpager进行更新");
			// Clearing the views and setting the same adapter again makes the pager rebuild its
			// pages for the new login state.
			layout_content.removeAllViews();
			layout_content.setAdapter(adapter);
			
			setMenu();
			
			try {
				// A token binds push again with the new token, and no token stops the existing
				// tool; any exception, including one from a tool that was never created, is
				// swallowed.
				if (token != null) {
					myPushTool = new MyPushTool(TabsActivity.this,token);
					myPushTool.startMyPush();
					LogUtil.i("TranService","收到登录广播，执行了---bind---方法");
				} else {
					myPushTool.stopMyPush();
					LogUtil.i("TranService","收到登出广播，执行了---unbind---方法");
				}
			} catch (Exception e) {
			}
		}
	}
}
