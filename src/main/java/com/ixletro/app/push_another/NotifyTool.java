/*
 * Turns push messages into actions the user can see. showNotifycation builds a notification whose
 * tap opens the screen that getIntent picks from the message's scheme; toUi opens that screen
 * directly from a JSON string; sendFeedBack reports receipt of a message id. getIntent is the
 * shared routing step: it matches known app-scheme prefixes to activities, treats anything
 * containing "http" as a web page, and otherwise falls back to MainActivity.
 */
package com.ixletro.app.push_another;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixletro.app.R;
import com.ixletro.app.activity.MainActivity;
import com.ixletro.app.activity.PuberActivity;
import com.ixletro.app.activity.PubersActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.push_my.NotifyEntity;
import com.ixletro.app.tools.LogUtil;

import org.json.JSONObject;

public class NotifyTool {
    /**
     * Vibrator.vibrate reads this as alternating off and on durations in milliseconds: wait 0,
     * vibrate 150, wait 0, vibrate 350, giving two back-to-back pulses of about half a second in
     * total.
     */
    private static final long[] PATTERN = {0, 150, 0, 350};
    public void toUi(Context context,String customContentString){
        String scheme = null;
        if (!TextUtils.isEmpty(customContentString)) {
            //可以是activity或service,也可以直接是一段网址
            //也可以自定义其他intent协议的内容
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // A missing or JSON-null scheme key gives a null scheme, which getIntent routes to
                // MainActivity.
                scheme = customJson.isNull("scheme") ? null : customJson.getString("scheme");
                LogUtil.i("XiaomiMessageReceiver","点击后跳转。。。");
                Intent intent = getIntent(context, scheme);
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public   NotificationManager  showNotifycation(Context cxt, NotifyEntity ne) {
        NotificationManager mNotifyMgr = null;

        if (ne != null) {
            String scheme = ne.getScheme();

            Intent intent = getIntent(cxt, scheme);

            // 每条消息用自己的请求码，否则同一界面的各条通知共用一个 PendingIntent，点先前的通知也打开最后一条的内容
            PendingIntent resultPendingIntent = PendingIntent.getActivity(cxt, String.valueOf(ne.getMsg_id()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(cxt).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo)
                            .setContentTitle(ne.getTitle()).setContentText(ne.getTxt()).setContentIntent(resultPendingIntent).build();
                    
            notification.defaults |= Notification.DEFAULT_SOUND;
            AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
            Vibrator vibrator = (Vibrator) cxt.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is skipped only in silent mode, while sound is requested through the
            // notification defaults in every case.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                vibrator.vibrate(PATTERN, -1);
            }
            mNotifyMgr = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyId;
            // A numeric message id becomes the notification id, so a repeated id replaces its
            // earlier notification; a non-numeric id such as "abc" becomes 0, so all such messages
            // replace one another.
            try {
                notifyId = Integer.parseInt(ne.getMsg_id());
            } catch (NumberFormatException e) {
                notifyId = 0;
            }
            mNotifyMgr.notify(notifyId, notification);
        }
        return mNotifyMgr;
    }

    private Intent getIntent(Context cxt, String scheme) {
        LogUtil.i("scheme","scheme:"+scheme);
        Intent intent = new Intent();
        try {
            // Branches are tested in order and match with contains, so the first matching prefix
            // wins; a scheme containing "http" is checked only after every app scheme.
            if (scheme != null && scheme.contains("weicaixun://user/?")) {
                // Only the exact prefix is removed, so a user scheme ending in ?id=42 yields "42"
                // and opens PuberActivity with id 42; any extra text left after the replace makes
                // parseInt throw.
                String id = scheme.replace("weicaixun://user/?id=", "");
                intent.setClass(cxt, PuberActivity.class);
                intent.putExtra("push",true);
                intent.putExtra("id", Integer.parseInt(id));
            } else if (scheme != null && scheme.contains("weicaixun://feed")) {
                String id = scheme.replace("weicaixun://feed/?id=", "");
                intent.setClass(cxt, WebActivity.class);
                intent.putExtra("isGoHome",true);
                intent.putExtra("web_url", "http://www.app.example/zj/feed_detail/" + Integer.parseInt(id)+"?");
            }else if(scheme != null && scheme.contains("weicaixun://my_ask_replie")){
                String id = scheme.replace("weicaixun://my_ask_replie/?id=", "");
                intent.setClass(cxt, WebActivity.class);
                intent.putExtra("isGoHome",true);
                intent.putExtra("web_url", "http://www.app.example/ask/plaza/?" + Integer.parseInt(id)+"?");

            }else if (scheme != null && scheme.contains("weicaixun://allpubers")) {
                String id = scheme.replace("weicaixun://allpubers/?id=", "");
                intent.setClass(cxt, PubersActivity.class);
            } else if (scheme != null && scheme.contains("http")) {
                intent.setClass(cxt, WebActivity.class);
                intent.putExtra("web_url",scheme);
                intent.putExtra("isGoHome",true);
            } else {
                intent.setClass(cxt, MainActivity.class);
            }
        } catch (NumberFormatException e) {
            intent = new Intent();
            intent.setClass(cxt, MainActivity.class);
        }
        return intent;
    }

    public void sendFeedBack(String channel_name,String channel_id,String msg_id){
        // The argument order differs from this method's parameters: the message id comes first,
        // then the channel name and channel id.
        new SetFeedBack(msg_id,channel_name,channel_id);
        LogUtil.i("msg_id","xxx:"+msg_id);
    }
}
