/*
 * Base for a two-button confirm dialog: a subclass supplies onConfirm and onCancel, is
 * constructed, and then calls show. The constructor inflates and wires the layout at once, so the
 * text setters work any time after construction. Either button runs its callback and then
 * dismisses the dialog.
 */
package com.ixletro.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixletro.app.R;

/**
 * 通用dialog提醒显示框
 *
 */
public abstract class MyDialog {
    TextView tv_confirm, tv_cancel, tv_title,tv_content;
    private Context cxt;
    View view;
    Dialog dialog;
    private String title;
    private String content;

    public MyDialog(Context cxt, String title,String content) {
        this.cxt = cxt;
        this.content = content;
        this.title = title;
        initData();
    }

    /**
     * This form leaves title null, so the title view is hidden.
     */
    public MyDialog(Context cxt, String content){
        this.cxt = cxt;
        this.content = content;
        initData();
    }

    //设置确认按钮文字
    public void setConfirmTxt(String txt) {
        tv_confirm.setText(txt);
    }

    public void setContentTxt(String txt) {
        tv_content.setText(txt);
    }

    /**
     * Runs from both constructors before any setter can be called, since the setters write to the
     * views found here.
     */
    private void initData() {
        view = LayoutInflater.from(cxt).inflate(R.layout.dialog_buy_fm, new FrameLayout(cxt), false);
        dialog = new Dialog(cxt, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key closes the dialog without calling onCancel; only the cancel button triggers
        // that callback.
        dialog.setCancelable(true);
        // The layout's 280dp width is kept from the first measure on, so the message wraps at that width.
        dialog.setContentView(view, view.getLayoutParams());

        tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_content.setText(content);

        if(TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.GONE);
        } else{
            tv_title.setText(title);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so an exception thrown in onConfirm leaves the
                // dialog open.
                onConfirm();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();
                dialog.dismiss();
            }
        });
    }

    public void show(){
        dialog.show();
    }

    public abstract void onCancel();

    public abstract  void onConfirm();

}
