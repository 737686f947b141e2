package com.ixletro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.fragment.FragmentAdapterSuber;
import com.ixletro.app.fragment.MyLazyViewPager;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.User;
import com.ixletro.app.push_my.MyPushTool;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.PermissionUtils;
import com.ixletro.app.tools.PromptManager;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.ToastAlone;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Main tab screen. Five radio buttons drive a lazy pager, and the text of tv_menu decides what the
 * top-right menu opens.
 */
public class TabsActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "TabsActivity";
    private ImageView iv_more, iv_search;
    private MyLazyViewPager layout_content;

    private TextView tv_title, tv_unReadNum;

    private FragmentAdapterSuber adapter;
    /**
     * Static, so it refers to the group of the most recently created instance.
     */
    public static RadioGroup radioGroup;
    public static final int TAB_HOME = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_MSG = 2;
    public static final int TAB_FAXIAN = 3;
    public static final int TAB_MYSELF = 4;
    /**
     * Index 5 is the pager page shown for the personal tab when no token is stored.
     */
    public static final int TAB_DEAFAULT = 5;
    private TextView tv_menu;
    private SharedPreferencesUtil sp;
    private String token;

    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private boolean mResolvingError = false;

    protected EMConnectionListener connectionListener = null;
    private RelativeLayout rl_actionBar;
    private MyReceiver myReceiver;

    /**
     * Posted by the connection listener on error -1014, so any handling runs on the main thread's
     * handler.
     */
    private static final int CONNECTION_CONFLICT = -1;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTION_CONFLICT:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs1);
        // Requests are tagged with this activity so that onDestroy can cancel them by the same
        // tag. onResume sets the tag again while this screen is in front.
        NetConnection.getInstance().setTag(this);
        MyApplication.getInstance().addActivity(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_unReadNum = (TextView) findViewById(R.id.unread_msg_number);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        rl_actionBar = (RelativeLayout) findViewById(R.id.rl_actionBar);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        radioGroup.setOnCheckedChangeListener(this);
        tv_title.setText("微财讯首页");
        iv_search.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        sp = SharedPreferencesUtil.getSharedPreferences(this);
        token = sp.getString("token", null);
        LogUtil.i("xxxxT", "token：" + token);
        // Push starts only for a logged-in user. MyReceiver starts or stops it when the login
        // state changes later.
        if (token != null) {
            //如果token非空则启动推送
            MyPushTool.getInstance(this, token).startMyPush();

        }
        setMenu();
        PromptManager.showHint(this, token, tv_menu);
        initListener();

        layout_content = (MyLazyViewPager) findViewById(R.id.layout_content);
        adapter = new FragmentAdapterSuber(getSupportFragmentManager());
        layout_content.setAdapter(adapter);
        // A limit of 5 on each side keeps all six pages (0–5) alive from any current page.
        layout_content.setOffscreenPageLimit(5);
        myReceiver=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.ixletro.app.update_pager");
        registerReceiver(myReceiver,filter);
        // -1 means no tab was requested. Otherwise the value must be a valid child index of
        // main_radio, or rb is null. Checking the button runs onCheckedChanged, which moves the
        // pager.
        int tab_num=getIntent().getIntExtra("tab_num",-1);
        if(tab_num!=-1){
            RadioButton rb=(RadioButton)radioGroup.getChildAt(tab_num);
            rb.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        NetConnection.getInstance().setTag(this);
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                String msg = tv_menu.getText().toString().trim();
                // The menu text doubles as state. These strings must match exactly what setMenu
                // and onCheckedChanged write.
                if (msg.equals("充值")) {
                    Intent i = new Intent(this, WebActivity.class);
                    i.putExtra("web_url", "http://www.app.example/home/deposit/?");
                    startActivity(i);
                } else if (msg.equals("登录")) {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                } else if (msg.equals("设置")) {
                    Intent i = new Intent(this, SettingActivity.class);
                    startActivity(i);
                } else if (msg.equals("注册")) {
                    Intent i = new Intent(this, RegistActivity.class);
                    i.putExtra("utype", 0);
                    startActivity(i);
                }
                break;
            case R.id.iv_more:
                PromptManager.showPopMore(iv_more, this);
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, PubersActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    long exitTime = 0;

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 注销监听
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        connectionListener = null;
        unregisterReceiver(myReceiver);
        NetConnection.getInstance().cancelTag(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i("TabsActivity", "keycode" + event.getKeyCode() + "  KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK
                + "Action: " + event.getAction() + "  ACTION_DOWN:" + KeyEvent.ACTION_DOWN);
        boolean isKeyBack=false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first Back press shows a hint and records the time. A second press within 2000
            // ms exits the app. Because exitTime starts at 0, the first press always shows the
            // hint.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastAlone.show("再按一次退出微财讯");
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exit();
            }
            isKeyBack=true;
            return isKeyBack;// 返回true拦截了消息
        }else{
            return super.dispatchKeyEvent(event);
        }

    }

    protected void initListener() {
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                LogUtil.e(TAG, "error:" + error + "  CONNECTION_CONFLICT:-1014");
                // -1023：账号被移除，-1014：账号在其他设备登录
                if (error == -1023) {
                    LogUtil.e(TAG, "状态监听：此时账号被移除");
                } else if (error == -1014) {
                    LogUtil.e(TAG, "状态监听：此时账号在另外一方监听");
                    User user = (User) sp.readObject("myselfInfo");
                    LogUtil.i("TabsActivity", "User" + user.toString());
                    Message msg = new Message();
                    // Same value as CONNECTION_CONFLICT.
                    msg.what = -1;
                    handler.sendMessage(msg);
                } else {
                    onConnectionDisconnected(error);
                    LogUtil.e(TAG, "状态监听：此时连接异常");
                }
            }

            @Override
            public void onConnected() {
                LogUtil.i(TAG, "连接状态成功");
            }

        };

        EMChatManager.getInstance().addConnectionListener(connectionListener);

    }

    /**
     * 当连接到错误
     */
    protected void onConnectionDisconnected(int error) {
        // A hint appears only when there is no network. Other disconnect errors pass silently.
        if (!NetUtils.hasNetwork(this)) {
            ToastAlone.show("当前网络不可用，请检查您的网络");
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Resets the shared header to defaults on every tab change, before each case applies its
        // own changes.
        iv_more.setVisibility(View.GONE);
        iv_search.setVisibility(View.GONE);
        tv_menu.setVisibility(View.VISIBLE);
        rl_actionBar.setVisibility(View.VISIBLE);
        // Re-reads the token so that a login or logout since the last switch is reflected in the
        // menu and the badge.
        token = sp.getString("token", null);
        setMenu();
        if (token == null) {
            tv_unReadNum.setVisibility(View.INVISIBLE);
        }
        switch (checkedId) {
            case R.id.rb_tab1:
                layout_content.setCurrentItem(0, false);
                iv_search.setVisibility(View.VISIBLE);
                tv_title.setText("微财讯首页");

                break;
            case R.id.rb_tab2:
                rl_actionBar.setVisibility(View.GONE);
                layout_content.setCurrentItem(1, false);
                tv_title.setText("直播");
                break;
            case R.id.rb_tab3:
                rl_actionBar.setVisibility(View.GONE);
                layout_content.setCurrentItem(2, false);
                tv_title.setText("行情");
                break;
            case R.id.rb_tab4:
                layout_content.setCurrentItem(3, false);
                tv_title.setText("发现");
                break;
            case R.id.rb_tab5:

                // A logged-out user gets page 5 with a register menu. A logged-in user gets page 4
                // with a settings menu. Either way, this overrides the text set by setMenu above.
                if (token == null) {
                    tv_menu.setText("注册");
                    layout_content.setCurrentItem(5, false);
                } else {
                    tv_menu.setText("设置");
                    layout_content.setCurrentItem(4, false);
                }
                tv_title.setText("个人中心");

                break;
        }

    }

    private void setMenu() {
        if (token != null) {
            tv_menu.setText("充值");
        } else {
            tv_menu.setText("登录");
            tv_menu.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Must match the request code used when asking for storage permission. A refusal shows
            // the permission dialog.
            case 166:
                if (PermissionUtils.verifyPermissions(grantResults, permissions, null)) {
                    LogUtil.d(TAG, "-----------------SD卡权限被允许");
                } else {
                    LogUtil.e(TAG, "------------------读取内存卡的权限被拒绝了");
                    PromptManager.showPermissionDialog(true, this);
                }
                break;

        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One action carries two kinds of broadcast. When is_msg_num is true, it updates the
            // unread badge. Otherwise it reports a login-state change.
            int unread_num = intent.getIntExtra("unread_num", 0);
            boolean is_msg_num = intent.getBooleanExtra("is_msg_num", false);
            if (is_msg_num) {
                // A count of 0 or less hides the badge.
                if (unread_num > 0) {
                    tv_unReadNum.setVisibility(View.VISIBLE);
                    tv_unReadNum.setText(unread_num + "");
                } else {
                    tv_unReadNum.setVisibility(View.GONE);
                }
            } else {
                // Re-reads the token, then updates the menu and starts or stops push to match the
                // new state.
                token = sp.getString("token", null);
                setMenu();
                if (token != null) {
                    MyPushTool.getInstance(TabsActivity.this, token).startMyPush();
                    LogUtil.i("TranService", "登录广播，执行---bind---方法");
                } else {
                    MyPushTool.stopMyPush();
                    LogUtil.i("TranService", "登出广播，执行---unbind---方法");
                }

            }
        }
    }

}
