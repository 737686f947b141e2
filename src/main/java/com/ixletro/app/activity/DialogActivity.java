/*
 * Host activity that shows a bottom popup offering login, register or cancel, then closes itself.
 * onCreate waits 150 ms, then tints the window and shows the popup through shouUnloginPop. Each
 * button dismisses the popup. The dismiss listener clears the tint and finishes the host 300 ms
 * later, so the activity ends however the popup closes.
 */
package com.ixletro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletro.app.R;

public class DialogActivity extends Activity {
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deferred until after onCreate has returned so the decor view can anchor the popup; an
        // exception while showing is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.grary_transparent));
                try {
                    shouUnloginPop(DialogActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void shouUnloginPop(final Activity cxt)
    {
        View contentView = View.inflate(cxt, R.layout.pop_unlogin, null);
        final PopupWindow pop = new PopupWindow(contentView,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        // 设置PopupWindow
        // 可以获取焦点，pop窗口外触摸时消失,且使用输入法时位置自动上移
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Color 0 is fully transparent, so the popup keeps its layout's own look while still
        // having a background drawable.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setFocusable(true);
        pop.showAtLocation(cxt.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView tv_login = (TextView) contentView.findViewById(R.id.tv_login);
        TextView tv_regist = (TextView) contentView.findViewById(R.id.tv_regist);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        // Runs on every dismissal, including the three button paths below, and is the only place
        // where the host activity is finished.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                cxt.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cxt.finish();
                    }
                }, 300);
            }
        });
        tv_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next screen is started before dismissing, so the launch happens ahead of the
                // delayed finish that dismissal triggers.
                Intent i = new Intent(cxt, LoginActivity.class);
                cxt.startActivity(i);
                pop.dismiss();
            }
        });
        tv_regist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, RegistActivity.class);
                cxt.startActivity(i);
                pop.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

}
