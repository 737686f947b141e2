/*
 * Robolectric tests run the publisher's screens against the server: text and picture posts, voice
 * posts, FM recording and publishing, the admin centre, the subscriber list, group messages to
 * fans and deleting own posts. publisherHome() logs in as the seed publisher, stores the token and
 * the publisher's id, and starts the launcher so the app itself routes to the publisher tabs. Each
 * test then works one tab or screen and reads the server back through myFeed, inLiveFeeds, me and
 * serverJson. Recording and playback rely on the helpers timerShown, recordFor and playable to
 * move the looper clock and to give the shadow media player a known duration. fmServiceOnDevice
 * binds the FM player service the way a device would.
 */
package com.ixletro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixletro.app.JobTestBase;
import com.ixletro.app.R;
import com.ixletro.app.activity.ChangePswActivity;
import com.ixletro.app.activity.ChoosePhotoActivity;
import com.ixletro.app.activity.FMFabuActivity;
import com.ixletro.app.activity.FansActivity;
import com.ixletro.app.activity.FeedFabuActivity;
import com.ixletro.app.activity.MainActivity;
import com.ixletro.app.activity.PuberOrdersActivity;
import com.ixletro.app.activity.PuberTabsActivity;
import com.ixletro.app.activity.TabsActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.adapter.PuberIndexAdapter;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.entity.FansInfo;
import com.ixletro.app.net.Order;
import com.ixletro.app.tools.FMService;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.ChatGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Publisher jobs (jobs.md 58-63, 65): each test starts the app as the seed publisher, who lands on the
 * publisher tabs, and works through them against the stand-in server.
 */
public class PublisherJobsTest extends JobTestBase {

    /**
     * Set by publisherHome(). Some tests later log in as the reader without updating it, so
     * afterwards it is still the publisher's token.
     */
    private String token;
    /**
     * The publisher's server id, read from my_info in publisherHome() and used for the
     * per-publisher feed and FM lists.
     */
    private int myId;

    @Test
    public void job58_publishTabSendsTextWithCompressedPictures() throws Exception {
        PuberTabsActivity home = publisherHome();
        // Both permissions must be granted before the tab asks for them, so the flow continues
        // without a permission dialog.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.pictures = List.of(picture("a.jpg"), picture("b.jpg"));
        Robolectric.buildContentProvider(Gallery.class).create("media");
        home.findViewById(R.id.rb_tab3).performClick();
        View v = page(home, PuberFabuFragment.class).getView();
        type(v, R.id.et_text, "图文：今日复盘");
        tap(v, R.id.iv_choosephoto);

        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, pick.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Picks both pictures. The view argument is null because the chooser's item listener is
        // expected to work from the position alone.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        tap(chooser.getWindow().getDecorView(), R.id.tv_menu);
        // Hands the chooser's result back to the publisher tabs, as the system would when the
        // chooser finishes.
        shadowOf(home).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(2, ((GridView) v.findViewById(R.id.gridView)).getAdapter().getCount());

        tap(v, R.id.tv_menu);
        waitToast("发布成功");
        // A successful post clears the text field.
        assertEquals("", text(v, R.id.et_text));
        JSONObject feed = myFeed("图文：今日复盘");
        assertEquals(2, feed.getJSONArray("imglist").length());
        // The test never touches the secret toggle, so the 1 shown here is the default.
        assertEquals("secret by default", 1, feed.getInt("secret"));
        try (InputStream in = new URL(feed.getString("img")).openStream()) {
            int width = ImageIO.read(in).getWidth();
            // The source pictures are 2000 pixels wide, so a width of at most 1280 shows the
            // upload was scaled down.
            assertTrue("compressed before upload: " + width, width < 2000 && width <= 1280);
        }
        assertTrue(inLiveFeeds(feed.getInt("feed_id")));
    }

    @Test
    public void job58_feedFabuSendsPublicVoicePost() throws Exception {
        PuberTabsActivity home = publisherHome();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.rb_tab3).performClick();
        // The tab's voice button does not record itself. It starts FeedFabuActivity, whose intent
        // is taken next.
        tap(page(home, PuberFabuFragment.class).getView(), R.id.iv_mp3);   // the tab's voice button opens the full screen
        Intent i = started(home);
        assertEquals(FeedFabuActivity.class.getName(), i.getComponent().getClassName());
        FeedFabuActivity a = Robolectric.buildActivity(FeedFabuActivity.class, i).setup().visible().get();
        // Without this call the activity's timer would not tick under Robolectric, and the
        // recording length would stay at zero.
        View v = timerShown(a.getWindow().getDecorView(), R.id.chr_timer);
        type(v, R.id.et_text, "语音：尾盘解读");
        // One tap toggles the default secret setting to public. The server's secret value of 0
        // below confirms it.
        tap(v, R.id.tv_secret);
        assertEquals("公开", text(v, R.id.tv_secret));
        tap(v, R.id.iv_mp3);
        tap(v, R.id.ll_recording);
        assertEquals("暂停录音", text(v, R.id.tv_recording));
        recordFor(3);
        tap(v, R.id.ll_recording);
        assertEquals("继续录音", text(v, R.id.tv_recording));
        String len = text(v, R.id.chr_timer);
        // After about three seconds of clock time the timer must read a single-digit, non-zero
        // second count.
        assertTrue(len, len.matches("00:0[1-9]"));
        // The recording must exist on storage before the player can be given its 3000 ms duration.
        playable("wcx_voice.mp3", 3000);
        tap(v, R.id.ll_recording_listen);
        // While the recording plays, the listen label takes the title colour. The second tap stops
        // playback before publishing.
        assertEquals(a.getResources().getColor(R.color.title_background),
                ((TextView) v.findViewById(R.id.tv_recording_listen)).getCurrentTextColor());
        tap(v, R.id.ll_recording_listen);

        tap(v, R.id.tv_menu);
        waitToast("发布成功");
        JSONObject feed = myFeed("语音：尾盘解读");
        // The voice post is stored with feed_type 4, and its length is the timer text as shown.
        assertEquals(4, feed.getInt("feed_type"));
        assertEquals(0, feed.getInt("secret"));
        assertEquals(len, feed.getString("voice_len"));
        assertTrue(feed.getString("voice").endsWith(".mp3"));
        assertTrue(inLiveFeeds(feed.getInt("feed_id")));
        // After publishing, the recorder is reset to its start label.
        assertEquals("开始录音", text(v, R.id.tv_recording));
    }

    @Test
    public void job58_feedFabuRefusals() throws Exception {
        publisherHome();
        // Built before any permission is granted, so the recording attempt below must ask for
        // storage instead of starting.
        ActivityController<FeedFabuActivity> c = Robolectric.buildActivity(FeedFabuActivity.class).setup();
        View v = c.get().getWindow().getDecorView();
        tap(v, R.id.tv_menu);
        assertEquals("请输入发布信息", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.iv_mp3);
        tap(v, R.id.ll_recording);
        assertEquals("no storage permission, no recording", "开始录音", text(v, R.id.tv_recording));
        // 165 is the request code the activity uses for its storage-permission request.
        assertEquals(165, shadowOf(c.get()).getLastRequestedPermission().requestCode);
        tap(v, R.id.ll_recording_listen);
        assertEquals("您还没开始录音呢，请先录音", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh activity, now with storage granted, so this time the recording does start.
        FeedFabuActivity a = Robolectric.buildActivity(FeedFabuActivity.class).setup().visible().get();
        v = timerShown(a.getWindow().getDecorView(), R.id.chr_timer);
        tap(v, R.id.iv_mp3);
        tap(v, R.id.ll_recording);
        recordFor(2);
        tap(v, R.id.ll_recording_listen);
        // Listening is refused while recording is still running.
        assertEquals("正在录音中...,稍后播放", ShadowToast.getTextOfLatestToast());
        // no text but a recording: the recording is paused and sent as "发布消息"; a second tap waits
        tap(v, R.id.tv_menu);
        // The first publish tap with no text pauses the recording instead of sending anything.
        assertEquals("继续录音", text(v, R.id.tv_recording));
        String len = text(v, R.id.chr_timer);
        // The second tap sends the recording. The post's text becomes the default recorded below,
        // and the length is the one frozen by the pause.
        tap(v, R.id.tv_menu);
        assertEquals("上传中", ShadowToast.getTextOfLatestToast());
        waitToast("发布成功");
        assertEquals(len, myFeed("发布消息").getString("voice_len"));

        // After the reader's login the same screen's post is refused by the server.
        loginAs(READER, READER_PSW);   // the server takes posts from publishers only
        a = Robolectric.buildActivity(FeedFabuActivity.class).setup().visible().get();
        type(a.getWindow().getDecorView(), R.id.et_text, "读者发言");
        tap(a.getWindow().getDecorView(), R.id.tv_menu);
        waitToast("发布失败");

        // a refused voice upload shows the failure and keeps the form
        a = Robolectric.buildActivity(FeedFabuActivity.class).setup().visible().get();
        v = timerShown(a.getWindow().getDecorView(), R.id.chr_timer);
        type(v, R.id.et_text, "读者语音");
        tap(v, R.id.iv_mp3);
        tap(v, R.id.ll_recording);
        recordFor(1);
        tap(v, R.id.ll_recording);
        ShadowToast.reset();
        tap(v, R.id.tv_menu);
        waitToast("发布失败");
        // The failed upload keeps both the typed text and the paused recording.
        assertEquals("读者语音", text(v, R.id.et_text));
        assertEquals("继续录音", text(v, R.id.tv_recording));
    }

    @Test
    public void job59_recordPauseResumePlaySeekDeleteFm() throws Exception {
        PuberTabsActivity home = publisherHome();
        ServiceController<FMService> fm = fmServiceOnDevice();
        // Binding the service first matters, because the FM tab binds to the player when it opens.
        View v = fmTab(home);
        tap(v, R.id.iv_record_start);
        assertEquals("暂停/停止录音", text(v, R.id.tv_record_start));
        recordFor(2);
        tap(v, R.id.iv_record_start);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_recording_pause).getVisibility());
        String first = text(v, R.id.tv_recordingLen);
        // The length after the first pause is checked as 00:01 to 00:09 and kept for comparison
        // below.
        assertTrue(first, first.matches("00:0[1-9]"));
        tap(v, R.id.ll_record_continue);
        recordFor(1);
        tap(v, R.id.iv_record_start);
        // Both texts are in the same "mm:ss" width, so a larger string means a longer length.
        // Resuming added to the first recording instead of starting over.
        assertTrue("resumed, not restarted", text(v, R.id.tv_recordingLen).compareTo(first) > 0);

        playable("wcx_fm.mp3", 3000);
        tap(v, R.id.iv_play);
        SeekBar sb = v.findViewById(R.id.sb_recording);
        // The seek bar's maximum becomes the 3000 ms duration given by playable() once playback
        // has started.
        waitFor("playing", () -> sb.getMax() == 3000);
        sb.setProgress(2000);
        // setProgress alone does not seek. The app seeks from the listener's stop-tracking
        // callback, so the test calls it as a finger lift would.
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        // Seeking to 2000 ms shows as 00:02 played.
        waitFor("position after seek", () -> "00:02".equals(text(v, R.id.tv_playedLen)));
        tap(v, R.id.iv_play);
        tap(v, R.id.ll_recording_delete);
        // Stopping playback first lets the delete go through, and the recorder returns to its
        // start label.
        assertEquals("点击开始录音", text(v, R.id.tv_record_start));
        // Destroys the service built for this test, since it is not bound to an activity's
        // lifecycle here.
        fm.destroy();
    }

    @Test
    public void job59_fmRecorderRefusals() throws Exception {
        PuberTabsActivity home = publisherHome();
        ServiceController<FMService> fm = fmServiceOnDevice();
        View v = fmTab(home);
        // Each control first refuses while nothing has been recorded.
        tap(v, R.id.iv_play);
        assertEquals("您还没录音呢，请您先录音", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.ll_recording_next);
        assertEquals("您还没录音呢，请先录音", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.iv_record_start);
        tap(v, R.id.iv_play);
        // Then, while recording, play and next are both refused with their own messages.
        assertEquals("您正在录音", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.ll_recording_next);
        assertEquals("您还在继续录音呢", ShadowToast.getTextOfLatestToast());
        // The refused next tap must not open the publish screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        recordFor(1);
        tap(v, R.id.iv_record_start);
        playable("wcx_fm.mp3", 1000);
        tap(v, R.id.iv_play);
        tap(v, R.id.iv_record_start);
        // During playback, recording and deleting are refused in turn, and the pause controls stay
        // on screen.
        assertEquals("请先暂停播放", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.ll_recording_delete);
        assertEquals("正在播放，不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_recording_pause).getVisibility());
        fm.destroy();
    }

    @Test
    public void job60_publishRecordedFmWithTitleAndPrice() throws Exception {
        PuberTabsActivity home = publisherHome();
        ServiceController<FMService> fm = fmServiceOnDevice();
        View v = fmTab(home);
        tap(v, R.id.iv_record_start);
        recordFor(2);
        tap(v, R.id.iv_record_start);
        // Going to the next step after a paused recording opens the FM publish screen for a
        // result, carrying the recording length.
        tap(v, R.id.ll_recording_next);
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FMFabuActivity.class.getName(), next.intent.getComponent().getClassName());
        String len = text(v, R.id.tv_recordingLen);
        assertEquals(len, next.intent.getStringExtra("voice_len"));

        FMFabuActivity a = Robolectric.buildActivity(FMFabuActivity.class, next.intent).setup().get();
        View f = a.getWindow().getDecorView();
        type(f, R.id.et_title, "周评：下周展望");
        type(f, R.id.et_price, "8");
        tap(f, R.id.tv_pub);
        // A second tap while the upload is still running is answered with the uploading toast, so
        // only one publish goes out.
        tap(f, R.id.tv_pub);
        assertEquals("上传中", ShadowToast.getTextOfLatestToast());
        waitToast("发布成功");
        // A successful publish closes the screen.
        assertTrue(a.isFinishing());
        // The first entry of the publisher's FM list is taken as the newest, so it should be the
        // FM just published.
        JSONObject newest = serverJson("pubapi1/get_baogao_lists?puber_id=" + myId).getJSONArray("data").getJSONObject(0);
        assertEquals("周评：下周展望", newest.getString("feed"));
        assertEquals("8", newest.getString("price"));
        assertEquals(len, newest.getString("voice_len"));
        // Publishing an FM also posts a feed made of the fixed prefix and the title.
        assertNotNull(myFeed("我发布了FM：周评：下周展望"));

        // no title or price: "我发布了FM", free
        a = Robolectric.buildActivity(FMFabuActivity.class, next.intent).setup().get();
        ShadowToast.reset();
        tap(a.getWindow().getDecorView(), R.id.tv_pub);
        waitToast("发布成功");
        newest = serverJson("pubapi1/get_baogao_lists?puber_id=" + myId).getJSONArray("data").getJSONObject(0);
        assertEquals("我发布了FM", newest.getString("feed"));
        assertEquals("0", newest.getString("price"));

        // the server takes FMs from publishers only: a refused upload stays on the screen
        loginAs(READER, READER_PSW);
        // The reader's FM upload fails, and the screen stays open so the form can be sent again.
        FMFabuActivity refused = Robolectric.buildActivity(FMFabuActivity.class, next.intent).setup().get();
        ShadowToast.reset();
        tap(refused.getWindow().getDecorView(), R.id.tv_pub);
        waitToast("发布失败");
        assertFalse(refused.isFinishing());

        // The result code of the successful screen with no data: the FM tab treats it as published
        // and drops its recording.
        shadowOf(home).receiveResult(next.intent, shadowOf(a).getResultCode(), null);
        assertEquals("the recording is dropped", "点击开始录音", text(v, R.id.tv_record_start));
        fm.destroy();
    }

    @Test
    public void job61_adminCenterNickAvatarPagesAndLogout() throws Exception {
        PuberTabsActivity home = publisherHome();
        home.findViewById(R.id.rb_tab5).performClick();
        View v = page(home, PuberAdminFragment.class).getView();
        waitFor("own nick", () -> "老周说股".equals(text(v, R.id.tvMyNick)));

        tap(v, R.id.llChangeNick);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(d).getView()).setText("老周看盘");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("修改昵称成功");
        assertEquals("老周看盘", text(v, R.id.tvMyNick));
        assertEquals("老周看盘", me().getString("nick"));

        String head = me().getString("head_img");
        tap(v, R.id.llChangeHead);
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the gallery pick with a media URI. The tab then asks for a crop, and the cropped
        // bitmap in the data extra is what gets uploaded.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        waitToast("头像修改成功");
        // The upload changes the head image address the server reports.
        assertFalse(head.equals(me().getString("head_img")));

        // opened() taps an item and returns the intent it starts. The web items are told apart by
        // the path in their web_url extra.
        assertEquals(PuberOrdersActivity.class.getName(), opened(home, v, R.id.llOrderHis).getComponent().getClassName());
        assertTrue(opened(home, v, R.id.llTongji).getStringExtra("web_url").contains("/priapi1/tongji/"));
        assertTrue(opened(home, v, R.id.llEditInfo).getStringExtra("web_url").contains("/priapi1/edit_puber_info/"));
        assertTrue(opened(home, v, R.id.llaboutus).getStringExtra("web_url").contains("/pubwap/about_us/"));
        assertEquals(ChangePswActivity.class.getName(), opened(home, v, R.id.llChangePsw).getComponent().getClassName());

        Intent out = opened(home, v, R.id.llLogout);
        assertEquals(TabsActivity.class.getName(), out.getComponent().getClassName());
        // Logging out opens the normal tabs on index 4 and closes the publisher tabs.
        assertEquals(4, out.getIntExtra("tab_num", -1));
        assertTrue(home.isFinishing());
        SharedPreferencesUtil sp = SharedPreferencesUtil.getSharedPreferences(home);
        assertNull(sp.getString("token", null));
        // Logging out clears the stored token, resets the user type to 0 and disconnects chat.
        assertEquals(0, sp.getInt("utype", -1));
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    @Test
    public void job62_seeWhoSubscribed() throws Exception {
        PuberTabsActivity home = publisherHome();
        home.findViewById(R.id.rb_tab5).performClick();
        Intent i = opened(home, page(home, PuberAdminFragment.class).getView(), R.id.llOrderHis);
        PuberOrdersActivity a = Robolectric.buildActivity(PuberOrdersActivity.class, i).setup().get();
        assertEquals("订阅我的用户", text(a.getWindow().getDecorView(), R.id.tv_title));
        ListView list = a.findViewById(R.id.list);
        // Waits until the wrapped adapter holds exactly one subscription order, which the seed
        // data provides.
        waitFor("subscribers", () -> wrapped(list).getCount() == 1);
        Order o = (Order) wrapped(list).getItem(0);
        assertEquals("股市新手", o.getNick());
        assertEquals("30", o.getAmount());

        // A token the server refuses makes the rebuilt screen show the no-records toast instead of
        // a list.
        SharedPreferencesUtil.getSharedPreferences(a).putString("token", "expired");   // server refuses
        Robolectric.buildActivity(PuberOrdersActivity.class, i).setup();
        waitToast("没有记录了");
    }

    @Test
    public void job63_messageSelectedFans() throws Exception {
        // Starting logged out of chat means the wait below can only pass once the publisher's
        // start-up has logged chat in again.
        EMChatManager.getInstance().logout();
        PuberTabsActivity home = publisherHome();
        waitFor("chat login", () -> EMChatManager.getInstance().isConnected());
        FansActivity f = Robolectric.buildActivity(FansActivity.class).setup().visible().get();
        ExpandableListView list = f.findViewById(R.id.list);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        // The fans come in two groups, and group 0 is the subscribed group.
        waitFor("fan groups", () -> ad.getGroupCount() == 2);
        assertEquals("订阅中", ad.getGroup(0));
        tap(f.getWindow().getDecorView(), R.id.tv_send);
        // Send with no fan chosen starts nothing.
        assertNull("nobody chosen, nothing sent", shadowOf(f).getNextStartedActivity());

        list.expandGroup(0);
        View child = ad.getChildView(0, 0, true, null, list);
        assertEquals("股市新手", text(child, R.id.tvName));
        // Flat position 1 is the first child under the expanded group 0. Position 0 is the group
        // header itself.
        list.performItemClick(child, 1, 0);
        tap(f.getWindow().getDecorView(), R.id.tv_send);
        // Send opens the group chat with the chosen fans passed as a serializable list.
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), i.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        FansInfo fan = ((ArrayList<FansInfo>) i.getSerializableExtra("fans")).get(0);

        ChatGroupActivity g = Robolectric.buildActivity(ChatGroupActivity.class, i).setup().get();
        View gv = g.getWindow().getDecorView();
        assertEquals("收件人(1)：股市新手", text(gv, R.id.tv_fans));
        tap(gv, R.id.btn_send);
        // Sending an empty message is refused with the app's empty-message string.
        assertEquals(g.getString(R.string.send_null), ShadowToast.getTextOfLatestToast());
        type(gv, R.id.et_sendmessage, "今晚八点直播答疑");
        tap(gv, R.id.btn_send);
        waitToast("已发送给1位粉丝");
        // Reads the first fan of the first group from the server and checks it is the fan that was
        // chosen.
        String fanId = serverJson("priapi1/get_puber_contacters?token=" + token).getJSONArray("data").getJSONObject(0)
                .getJSONArray("data").getJSONObject(0).getString("user_id");
        assertEquals(fanId, fan.getId());
        // The chat conversation is keyed by the fan's id with a fixed prefix, and its last message
        // must be the text just sent.
        assertEquals("今晚八点直播答疑", EMChatManager.getInstance().getConversation("wcx_" + fanId).getLastMessage().getText());
    }

    @Test
    public void job65_ownPostsListAndDelete() throws Exception {
        PuberTabsActivity home = publisherHome();
        ListView list = page(home, PuberIndexFragment.class).getView().findViewById(R.id.list);
        // Waits for more than two posts, so deleting row 1 still leaves a row 1 for the second
        // case.
        waitFor("own feeds", () -> wrapped(list).getCount() > 2);
        PuberIndexAdapter ad = (PuberIndexAdapter) wrapped(list);
        int n = ad.getCount();
        for (int i = 0; i < n; i++) {
            // The list holds only posts whose nick is the publisher's own.
            assertEquals("老周说股", ((Feed) ad.getItem(i)).getNick());
        }
        Feed gone = (Feed) ad.getItem(1);
        tap(ad.getView(1, null, list), R.id.llDelete);
        waitToast("删除 成功");
        // The row disappears from the adapter, from the publisher's feed and from the live feed.
        assertEquals(n - 1, ad.getCount());
        assertNull(myFeed(gone.getFeed()));
        assertFalse(inLiveFeeds(gone.getFeed_id()));

        // a post already deleted elsewhere: refused, and the row stays
        Feed other = (Feed) ad.getItem(1);
        // Deletes the post on the server first, so the app's delete is refused and the row is
        // kept.
        server("priapi1/del_feed?token=" + token + "&feed_id=" + other.getFeed_id());
        tap(ad.getView(1, null, list), R.id.llDelete);
        waitToast("删除 失败");
        assertEquals(n - 1, ad.getCount());
    }

    /** The app's start as the publisher: the launcher routes him to the publisher tabs. */
    private PuberTabsActivity publisherHome() throws Exception {
        token = loginAs(PUBER, PUBER_PSW);
        // Needs the token just set, because me() reads my_info with it.
        myId = me().getInt("id");
        // Starts the launcher, which sees the stored publisher login and starts the publisher
        // tabs. The returned tabs are built from that intent and made visible.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = started(main);
        assertEquals(PuberTabsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PuberTabsActivity.class, next).setup().visible().get();
    }

    /** As the window manager tells the views of a shown window: the record timer learns that it may tick. */
    private static View timerShown(View root, int id) {
        // Chronometer ticks only while its window is visible, and Robolectric does not report that
        // on its own.
        root.findViewById(id).dispatchWindowVisibilityChanged(View.VISIBLE);
        return root;
    }

    private JSONObject me() throws Exception {
        return serverJson("priapi1/my_info?token=" + token).getJSONObject("data");
    }

    /** The FM tab, with the player service as the device would bind it. */
    private static View fmTab(PuberTabsActivity home) {
        home.findViewById(R.id.rb_tab4).performClick();
        // Runs the fragment transaction started by the tab click, so the FM fragment and its views
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return timerShown(page(home, PuberFMPubFragment.class).getView(), R.id.record_timer);
    }

    private static ServiceController<FMService> fmServiceOnDevice() {
        // Creates the service and has the application answer any bindService for FMService with
        // this service's binder. The tab then binds to this very instance.
        ServiceController<FMService> c = Robolectric.buildService(FMService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FMService.class), c.get().onBind(null));
        return c;
    }

    /** The recording on the phone, made playable for the device's player (which decodes nothing here). */
    private static void playable(String name, int ms) {
        String path = Environment.getExternalStorageDirectory() + "/" + name;
        // Checks that the recorder actually wrote the file to storage.
        assertTrue("recorded", new File(path).length() > 0);
        // Registers the file path with the given duration in ms and no preparation delay, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Lets the recorder run a little and the screen's clock move on by the given seconds. */
    private static void recordFor(int seconds) throws Exception {
        // The real sleep gives the recorder's own thread time to write audio. idleFor then moves
        // the main looper's clock so the timer shows the seconds.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private JSONObject myFeed(String text) throws Exception {
        // Searches the publisher's latest 50 feeds for one whose text matches exactly, and returns
        // null when none does.
        JSONArray a = serverJson("pubapi1/get_feeds?limit=50&puber_id=" + myId + "&token=" + token).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            if (text.equals(a.getJSONObject(i).getString("feed"))) return a.getJSONObject(i);
        }
        return null;
    }

    /** Whether the all-live feed (as a guest sees it) lists the post. */
    private static boolean inLiveFeeds(int feedId) throws Exception {
        // Asks for the free feed without a token and scans up to 50 entries for the id.
        JSONArray a = serverJson("pubapi1/free_feeds?limit=50").getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("feed_id") == feedId) return true;
        }
        return false;
    }

    private static <T extends Fragment> T page(FragmentActivity a, Class<T> c) {
        // Takes the first hosted fragment of the given class, and fails the test if none is
        // attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c.getSimpleName() + " is not hosted");
    }

    private static android.widget.ListAdapter wrapped(ListView list) {
        // Assumes the list has header or footer views, so its adapter is a HeaderViewListAdapter.
        // Returns the adapter inside it.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Intent opened(Activity host, View root, int id) {
        tap(root, id);
        return shadowOf(host).getNextStartedActivity();
    }

    private static void tap(View root, int id) {
        // performClick returns false when no click listener is set, so a tap on an unwired view
        // fails here rather than silently doing nothing.
        assertTrue("nothing handles the tap", root.findViewById(id).performClick());
    }

    private static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitToast(String s) {
        // Waits until the most recent toast has exactly this text. Earlier toasts with the same
        // text also count unless ShadowToast was reset first.
        waitFor("toast " + s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A 2000x1500 photo on the phone. */
    private static String picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        BufferedImage b = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
        // The drawn rectangle gives the otherwise black picture some content before it is saved as
        // JPEG.
        b.getGraphics().fillRect(200, 200, 800, 600);
        ImageIO.write(b, "jpg", f);
        return f.getPath();
    }

    /** The phone's media store, holding the photos a test put on the phone. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test sets it before the provider is created. It stays set for later tests
         * in the same JVM.
         */
        static List<String> pictures = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds an id counting from 1 and the file path, so the projection must name
            // exactly two columns, or MatrixCursor rejects the row.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < pictures.size(); i++) {
                c.addRow(new Object[]{String.valueOf(i + 1), pictures.get(i)});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
