/*
 * Broadcast-based counterpart of the Getui intent service. On every broadcast it caches or
 * restores the client id, re-initializes the push SDK when no id is known, and registers the id
 * with the backend. Then, for action 10001, it acknowledges the message, turns the JSON payload
 * into a notification with feedback, and appends the raw payload to payloadData. Other actions
 * only trigger registration.
 */
package com.ixletro.app.push_another;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.push_my.NotifyEntity;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

public class GetuiReceiver1 extends BroadcastReceiver {

    private static final String TAG = "GetuiReceiver";

    /**
     * Static and separate from GetuiIntentService.payloadData, so each entry point keeps its own
     * log of payloads for the life of the process.
     */
    public static StringBuilder payloadData = new StringBuilder();
    private SharedPreferencesUtil sp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assumes the broadcast carries extras; the client id, action and payload all come from
        // this bundle.
        Bundle bundle = intent.getExtras();
        String cid = bundle.getString("clientid");
        Log.d(TAG, "onReceive() action=" + bundle.getInt("action") + "     机型：" + Build.MODEL + "    cid:" + cid);

        sp = SharedPreferencesUtil.getSharedPreferences(context);
        if (cid != null) {
            sp.putString("getuiID", cid);
        }else {
            // Falls back to the saved id when this broadcast carries none, so a payload broadcast
            // can still be reported against the earlier id.
            cid = sp.getString("getuiID",cid);
        }
        if (cid == null) {
            PushManager.getInstance().initialize(context, GetuiService.class);
        }

        if (cid != null){

            // Runs before the action switch, so registration repeats on every broadcast that has a
            // known id, not only when the id changes.
            new SetPushInfo(SharedPreferencesUtil.getSharedPreferences(context).getString("token", null), cid, "getui", Tools.getVersion(context), new SetPushInfo.SuccessCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.i(TAG,"个推setpushinfo。。。。。");
                }
            }, new SetPushInfo.FailCallback() {
                @Override
                public void onFail() {

                }
            });
        }


        switch (bundle.getInt("action")) {
            //透传
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // smartPush第三方回执调用接口，actionid范围为90000-90999，可根据业务场景执行
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogUtil.i(TAG,"第三方回执接口调用" + (result ? "成功" : "失败"));
                // Unlike the service, the payload is appended to the log only after the
                // notification is shown, so a fromJson exception skips the logging too.
                if (payload != null &&cid != null) {
                    String data = new String(payload);

                    Gson gson = new Gson();
                    NotifyEntity ne = gson.fromJson(data, NotifyEntity.class);
                    NotifyTool notifyTool = new NotifyTool();
                    if (ne != null) {
                        notifyTool.showNotifycation(context, ne);
                        notifyTool.sendFeedBack("getui", cid,ne.getMsg_id());
                    }
                    payloadData.append(data);
                    payloadData.append("\n");

                }

                break;
            default:
                break;
        }
    }
}
