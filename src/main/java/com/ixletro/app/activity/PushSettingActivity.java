/*
 * Push channel settings screen with three fixed slots, each holding a channel name, a
 * recommendation label and a switch. initView binds the views, attaches the switch listeners and
 * requests the channel list with the device model. The response is parsed into PushChanelsInfo
 * entries and applied to the slots by index. setButtonState makes the switches act as a single
 * choice. Turning a switch on posts that channel through setPushChannels, and a reused MyDialog
 * reports the result. The isFirst flag, shared by the load and the listeners, keeps the switch
 * change caused by loading from being posted.
 */
package com.ixletro.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.MyApplication;
import com.ixletro.app.R;
import com.ixletro.app.entity.PushChanelsInfo;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.SetPushChannels;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.MyDialog;
import com.ixletro.app.tools.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.switchbutton.SwitchButton;

public class PushSettingActivity extends BaseActivity {
    /**
     * These fields are package-visible because the generated binder in the same package assigns
     * them directly.
     */
    @BindView(R.id.sb1)
    SwitchButton sb1;
    @BindView(R.id.tv_channel1)
    TextView tvChannel1;
    @BindView(R.id.tv_channel_dealft1)
    TextView tvChannelDealft1;
    @BindView(R.id.sb2)
    SwitchButton sb2;
    @BindView(R.id.tv_channel2)
    TextView tvChannel2;
    @BindView(R.id.tv_channel_dealft2)
    TextView tvChannelDealft2;
    @BindView(R.id.sb3)
    SwitchButton sb3;
    @BindView(R.id.tv_channel3)
    TextView tvChannel3;
    @BindView(R.id.tv_channel_dealft3)
    TextView tvChannelDealft3;

    /**
     * Created on the first message and then reused, with only its text replaced.
     */
    private MyDialog myDialog;

    /**
     * Null until the channel request returns data. The index of each entry matches the switch
     * position, 0 to 2.
     */
    private List<PushChanelsInfo> pushChanelsInfos;
    /**
     * Makes a checked event fired while the channels load send nothing; later events post the
     * channel.
     */
    private boolean isFirst = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_push_setting);
        ButterKnife.bind(this);
        setTitle();
        // Listeners are attached before loading, so the setChecked calls made while applying the
        // loaded state reach them.
        setCheckedListener();
        getPushChanel();
    }

    private void setCheckedListener() {
        sb1.setOnCheckedChangeListener(new MyCheckedListenter(0));
        sb2.setOnCheckedChangeListener(new MyCheckedListenter(1));
        sb3.setOnCheckedChangeListener(new MyCheckedListenter(2));
    }


    @Override
    public void setTitle() {
        super.setTitle();
        tv_title.setText("推送渠道设置");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_icon:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void getPushChanel() {
        String url = "http://api.example/priapi1/get_push_channels?device_model=" + Build.MODEL + "&myversion=4.1&myclient=android";
        LogUtil.i(TAG, "url:" + url);
        // Sends the device model as the "device_model" parameter. A null response leaves the
        // labels and switches as laid out.
        NetConnection.getInstance().requestData("http://api.example/priapi1/get_push_channels", HttpMethod.GET, new NetConnection.MyCallback() {
            @Override
            public void onMyCallback(String data) {
                LogUtil.i(TAG, "pushChannels:" + data);

                if (data != null) {
                    pushChanelsInfos = new ArrayList<>();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<PushChanelsInfo>>() {
                    }.getType();
                    pushChanelsInfos = gson.fromJson(data, listType);
                    // Entries past index 2 get no label. If such an entry is marked used,
                    // setButtonState unchecks all three switches.
                    for (int i = 0; i < pushChanelsInfos.size(); i++) {
                        PushChanelsInfo pushChanelsInfo = pushChanelsInfos.get(i);
                        if (pushChanelsInfo != null) {
                            setPushState(pushChanelsInfo, i);
                        }

                    }
                    // Cleared even when no entry is marked used, so that the user's first toggle
                    // is posted.
                    isFirst = false;
                }
            }
        }, "device_model", "" + Build.MODEL);
    }

    private void setPushState(PushChanelsInfo pushChanelsInfo, int i) {

        if (i == 0) {
            tvChannel1.setText(pushChanelsInfo.getDisplay());
            if ("1".equals(pushChanelsInfo.getIs_default())) {
                tvChannelDealft1.setText("  (推荐)");
            }
        } else if (i == 1) {
            tvChannel2.setText(pushChanelsInfo.getDisplay());
            if ("1".equals(pushChanelsInfo.getIs_default())) {
                tvChannelDealft2.setText("  (推荐)");
            }
        } else if (i == 2) {
            tvChannel3.setText(pushChanelsInfo.getDisplay());
            if ("1".equals(pushChanelsInfo.getIs_default())) {
                tvChannelDealft3.setText("   (推荐)");
            }
        }
        // If several entries are marked used, the last one stays checked, because setButtonState
        // clears the others first.
        if ("1".equals(pushChanelsInfo.getUsed())) {
            setButtonState(i);
        }
    }

    /**
     * Unchecks all three switches, then checks only the one at i; an i outside 0–2 leaves all
     * three unchecked.
     */
    private void setButtonState(int i) {
        sb1.setChecked(false);
        sb2.setChecked(false);
        sb3.setChecked(false);
        for (int k = 0; k < 3; k++) {
            if (i == k) {
                if (k == 0) {
                    sb1.setChecked(true);
                } else if (k == 1) {
                    sb2.setChecked(true);
                } else if (k == 2) {
                    sb3.setChecked(true);
                }
            }

        }
    }

    private class MyCheckedListenter implements CompoundButton.OnCheckedChangeListener {
        int position;

        public MyCheckedListenter(int cPosition) {
            position = cPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Unchecking is ignored; only the switch being turned on drives the single-choice
            // state and the request.
            if (b) {
                setButtonState(position);
                // With fewer than two channels loaded, the switch still changes but nothing is
                // posted.
                if (pushChanelsInfos != null&&pushChanelsInfos.size()>=2) {

                    LogUtil.e(TAG, "isFirst:" + isFirst);
                    if (isFirst) {
                        isFirst = false;
                    } else if (position < pushChanelsInfos.size()) {
                        setPushChannels(pushChanelsInfos.get(position));
                    }
                }
            }
        }
    }

    /**
     * Chooses the channel id by name: "baidu" reads it from the application settings, "getui" and
     * "xiaomi" read their `sp` keys, and any other name leaves it null. A null or empty id shows
     * the failure message without sending a request.
     */
    private void setPushChannels(PushChanelsInfo pushChannel) {
        String  channel_name = pushChannel.getName();
        String channel_id = null;
        String app_version = Tools.getVersion(this);
        if ("baidu".equals(channel_name)) {
            MyApplication application = (MyApplication) getApplication();

            channel_id = application.getSettings().getPush_channel_id();

        } else if ("getui".equals(channel_name)) {
            channel_id = sp.getString("getuiID", null);
        }else  if ("xiaomi".equals(channel_name)){
            channel_id = sp.getString("xiaomiID", null);
        }
        if (TextUtils.isEmpty(channel_id)) {

            String content = "未获取到渠道信息，设置渠道失败，请您选择其它渠道";
            toShowDialog(content);
        } else {
            // The success text is shown once the request succeeds; a failed request shows the
            // failure dialog instead.
            final String content = "已经切换到" + pushChannel.getDisplay() + "，系统已经给您发了一条测试的通知，如果长时间未收到通知请尝试切换到其它渠道。";
            // The SetPushChannels object is not kept; its outcome reaches the screen only through
            // the two callbacks.
            new SetPushChannels( channel_id,channel_name, app_version, new SetPushChannels.SuccessCallback() {
                @Override
                public void onSuccess() {
                    toShowDialog(content);
                }
            }, new SetPushChannels.FailCallback() {
                @Override
                public void onFail() {
                    toShowDialog("设置渠道失败，请您选择其它渠道");
                }
            });
        }
    }

    /**
     * 显示提示对话框
     */
    private void toShowDialog(String content) {


        // Uses the inherited `context`. Confirm and cancel only close the dialog and trigger
        // nothing else.
        if (myDialog == null) {
            myDialog = new MyDialog(context, content) {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                }
            };
            myDialog.setConfirmTxt("确认");
        } else {
            myDialog.setContentTxt(content);
        }

        myDialog.show();
    }
}
