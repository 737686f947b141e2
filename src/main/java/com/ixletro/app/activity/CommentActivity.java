/*
 * Comment editor opened with a schema string in its intent. onCreate takes from that string the
 * parameter key for the id, the id value and an optional title. The submit button posts the
 * non-empty text with those values and the token. A response code of "1" clears the box, sets
 * result 1 and closes; "-1" shows the returned err_info. initView only wires the two buttons and
 * requests the soft keyboard.
 */
package com.ixletro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.tools.ToastAlone;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity{
    private TextView tvCancel,tvSubmit;
    private EditText etComment;

    private String type;
    private String id;
    private String title;

    private void assignViews() {
       tvCancel= (TextView) findViewById(R.id.tv_cancel);
        tvSubmit= (TextView) findViewById(R.id.tv_submit);
        etComment= (EditText) findViewById(R.id.et_comment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        super.onCreate(savedInstanceState);
        // Assumes at least two '=' in schema: for "x?type=news&id=42&title=Hi" the parts are
        // "x?type", "news&id", "42&title" and "Hi", so type is "news", id is "42" and title is
        // "Hi". Each value is the text after an '=' up to the next '&'.
        String[] arry=getIntent().getStringExtra("schema").split("=");
        type=arry[1].split("&")[0];
        id=arry[2].split("&")[0];
        // Without a third '=' the title falls back to a fixed default string.
        if(arry.length>3) {
            title = arry[3].split("&")[0];
        }else{
            title="发布评论";
        }
    }

    @Override
    public void initView() {
        assignViews();
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // 强制显示键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_submit:
                toSubmitComment();
                break;
        }
    }
    private void toSubmitComment() {
        String comment=etComment.getText().toString();
        if(TextUtils.isEmpty(comment)){
            Toast.makeText(this, "评论的内容不能为空", Toast.LENGTH_SHORT).show();
        }else{
            NetConnection.getInstance().requestData("http://www.newsapp.example/priapi1/comment", HttpMethod.POST, new NetConnection.SuccessCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Codes other than "1" and "-1" are ignored without any message, and a
                        // parse error is only printed.
                        if ("1".equals(jsonObject.getString("code"))) {
                            ToastAlone.show("发表评论成功");
                            etComment.setText("");
                            setResult(1);
                            finish();
                        }else if("-1".equals(jsonObject.getString("code"))){
                            ToastAlone.show(jsonObject.getString("err_info"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }},
                    new NetConnection.FailCallback() {
                        // A network failure is ignored: no message is shown and the screen stays
                        // open with its text.
                        @Override
                        public void onFail() {

                        }},
                    // the schema's type value is sent as the key for the id
                    type, id
                    , "content", comment
                    , "title", title
                    , "token", token);
        }
    }


}
