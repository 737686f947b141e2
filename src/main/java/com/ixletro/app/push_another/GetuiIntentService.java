/*
 * Handles Getui push SDK callbacks. When a client id arrives, it caches the id in shared
 * preferences and registers it with the backend through SetPushInfo, along with the saved token
 * and the app version. When a transmitted message arrives, it acknowledges it to the SDK, parses
 * the payload as JSON into NotifyEntity, shows it through NotifyTool and reports receipt. Every
 * payload received with a client id is also appended to the static payloadData log.
 */
package com.ixletro.app.push_another;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixletro.app.net.SetPushInfo;
import com.ixletro.app.push_my.NotifyEntity;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.app.tools.Tools;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    /**
     * Static, so it is shared by all instances and keeps growing for the life of the process; each
     * entry is the raw payload followed by a newline.
     */
    public static StringBuilder payloadData = new StringBuilder();
    private SharedPreferencesUtil sp;

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.d(TAG, "onReceive() action=" + cid + "     机型：" + Build.MODEL + "    cid:" + cid);

        // A null cid falls back to the id saved by an earlier call, and a new cid overwrites the
        // saved one.
        sp = SharedPreferencesUtil.getSharedPreferences(context);
        if (cid != null) {
            sp.putString("getuiID", cid);
        }else {
            cid = sp.getString("getuiID",cid);
        }
        // Only when neither the callback nor storage has an id is the push SDK initialized again;
        // registration is then skipped for this call.
        if (cid == null) {
            PushManager.getInstance().initialize(context, GetuiService.class);
        }

        if (cid != null){

            // Registration runs on every client-id callback, even when the id is unchanged; the
            // saved token is passed as is and is null if none was stored.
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

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        
        // The acknowledgement is sent before the payload is checked, so even an empty message is
        // reported to the SDK.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " +
                messageid + "\npkg = " + pkg + "\ncid = " + cid);


        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else if (cid != null) {
            String data = new String(payload);

            Gson gson = new Gson();
            // A payload that is not valid JSON makes fromJson throw, and nothing here catches it.
            NotifyEntity ne = gson.fromJson(data, NotifyEntity.class);
            NotifyTool notifyTool = new NotifyTool();
            payloadData.append(data);
            payloadData.append("\n");

            // A payload of JSON null gives a null entity, so nothing is shown even though the
            // payload was already logged.
            if (ne != null) {
                notifyTool.showNotifycation(context, ne);
                notifyTool.sendFeedBack("getui", cid,ne.getMsg_id());
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}
