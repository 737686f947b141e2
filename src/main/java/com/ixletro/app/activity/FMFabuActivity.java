/*
 * Publish screen for a recorded voice clip whose path and length arrive as intent extras; the user
 * adds a title and a price. The publish button starts one upload through the UploadUtil instance,
 * with this activity as its listener. The done callback is relayed to the handler, which toasts
 * the outcome and clears isPub. On success the handler also sets RESULT_OK and closes the screen.
 */
package com.ixletro.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.tools.ToastAlone;

import java.util.HashMap;
import java.util.Map;

public class FMFabuActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_pub)
    TextView tvPub;

    protected static final int UPLOAD_FILE_DONE = 2;

    /**
     * True from the start of an upload until the handler receives its result; a press in between
     * only shows a toast, so no second upload starts.
     */
    private boolean isPub;


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    // Any response code other than UPLOAD_SUCCESS_CODE counts as failure and
                    // leaves the screen open for another try.
                    if (msg.arg1 != UploadUtil.UPLOAD_SUCCESS_CODE) {
                        ToastAlone.show("发布失败");
                        isPub = false;
                        break;
                    }
                    ToastAlone.show("发布成功");
                    isPub = false;
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_fabu_fm);
        // Must come after setContentView, because the bound fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setClickListener();
    }

    private void setClickListener() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
        tvPub.setOnClickListener(view -> {
            toUploadFile();
        });
    }


    private void toUploadFile() {
        // An empty price is sent as "0" and an empty title as a fixed default, so both fields are
        // optional.
        String recordingPrice = etPrice.getText().toString();
        if (TextUtils.isEmpty(recordingPrice))
            recordingPrice = "0";
        if (isPub) {
            ToastAlone.show("上传中");
        } else {
            isPub = true;
            String recordingTitle = etTitle.getText().toString();
            if (TextUtils.isEmpty(recordingTitle)) {
                recordingTitle = "我发布了FM";
            }
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("price", recordingPrice);
            params.put("feed", recordingTitle);
            Intent i = getIntent();
            // The clip length and file path are taken unchanged from the launching intent.
            params.put("voice_len", i.getStringExtra("voice_len"));
            uploadUtil.uploadFile("voice", i.getStringExtra("voicePath"), "http://www.newsapp.example/priapi1/publish_fm/", params);
        }
    }


    @Override
    public void onUploadDone(int responseCode, String message) {
        // The result is posted to the handler so the toast and finish run on the main thread. arg1
        // tells success from failure.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onClick(View view) {

    }
}
