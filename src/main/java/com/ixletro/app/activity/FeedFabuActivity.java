/*
 * Screen for composing and publishing a post made of text plus either pictures or a voice
 * recording, with a secret flag. Bottom tabs set SHOW_TYPE and switch between the picture grid and
 * the recording panel. The recording controls drive a RecorderTool and a Chronometer through the
 * shared fields isRecording, isPlaying and recordingTime. commit picks the path by SHOW_TYPE: text
 * alone goes to SendFeed, pictures are compressed on a background task and then sent with
 * UploadUtil, and voice is uploaded directly. Upload results arrive through onUploadDone and are
 * applied on the handler, while the isPub flag blocks a second submission until a result comes
 * back.
 */
package com.ixletro.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletro.app.R;
import com.ixletro.app.fragment.PuberFMPubFragment;
import com.ixletro.app.net.SendFeed;
import com.ixletro.app.net.UploadUtil;
import com.ixletro.app.pics.tools.Constant;
import com.ixletro.app.pics.tools.FileUtils;
import com.ixletro.app.pics.tools.ImageUtils;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.PermissionUtils;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 发布动态
 */
public class FeedFabuActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener,View.OnLayoutChangeListener {


    /**
     * Holds the chosen picture paths. Its picPaths list is read directly by toChoosePhoto, commit,
     * CompressFileTask and the handler.
     */
    private GridAdapter adapter;
    /**
     * Set in commit before any network call and cleared only by a success or failure result, so
     * publish taps in between are refused.
     */
    private boolean isPub = false;//是否点击了发布
    /**
     * Message.what used by onUploadDone and matched in the handler.
     */
    protected static final int UPLOAD_FILE_DONE = 12;
    private ProgressDialog progressDialog = null;
    private boolean isRecording;//是否在录音
    private boolean isPlaying;//是否在录音播放
    /**
     * Recorded length in milliseconds at the last pause. Any value <= 0 means nothing has been
     * recorded: toRecord then starts a new recording instead of continuing, and commit and
     * toListenRecord treat voice as absent.
     */
    private long recordingTime  = -1L;
    /**
     * Sent as the "secret" upload parameter, 1 or 0, and flipped by toSetSecret together with
     * tvSecret's label.
     */
    private int secret = 1;//是否加密  默认加密

    /**
     * Set by the picture, photo and voice tabs. commit falls back to -1 when the chosen kind has
     * no content.
     */
    private int SHOW_TYPE = -1;  //要发布的内容  -1: 文字： 1：图片     2：语音
    /**
     * Chronometer text captured at each pause and sent unchanged as voice_len with a voice upload.
     */
    private String voice_len= "0";

    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.rl_actionBar)
    RelativeLayout rlActionBar;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.iv_choosepic)
    ImageView ivChoosepic;
    @BindView(R.id.iv_choosephoto)
    ImageView ivChoosephoto;
    @BindView(R.id.iv_mp3)
    ImageView ivMp3;
    @BindView(R.id.tv_secret)
    TextView tvSecret;
    @BindView(R.id.chr_timer)
    Chronometer chrTimer;
    @BindView(R.id.ll_recording_delete)
    LinearLayout llRecordingDelete;
    @BindView(R.id.iv_recording)
    ImageView ivRecording;
    @BindView(R.id.tv_recording)
    TextView tvRecording;
    @BindView(R.id.ll_recording)
    LinearLayout llRecording;
    @BindView(R.id.iv_recording_listen)
    ImageView ivRecordingListen;
    @BindView(R.id.tv_recording_listen)
    TextView tvRecordingListen;
    @BindView(R.id.ll_recording_listen)
    LinearLayout llRecordingListen;
    @BindView(R.id.ll_recording_all)
    LinearLayout llRecordingAll;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.gridView)
    GridView gridView;
    private AnimationDrawable recordAnimation;
    /**
     * Created lazily on the first tap of the record button; toDeleteRecord does nothing while it
     * is null.
     */
    RecorderTool recorderTool;
    private View rootView;
    /**
     * Height change, in pixels, above which a layout change is taken as the soft keyboard opening
     * or closing.
     */
    private int keyHeight;


    @Override
    public void initView() {
        setContentView(R.layout.activity_pub);
        rootView = findViewById(R.id.rootView);
        rootView.addOnLayoutChangeListener(this);
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Example: a 1920-pixel-tall screen gives keyHeight 640, so only a resize of more than 640
        // pixels toggles the bottom bar.
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        // bind must follow setContentView because it looks the views up in the inflated layout.
        // initDate must follow bind because it uses the bound fields.
        ButterKnife.bind(this);
        initDate();
    }

    public void initDate(){
        // The temp directories must exist before pictures are chosen or compressed into them.
        createFile();
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        toClickListener();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the text field at startup. onLayoutChange then hides the
        // bottom bar once the keyboard shrinks the layout by more than keyHeight.
        imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED);      //软键盘
        ivAnim.setBackgroundResource(R.drawable.record_anim);
        // Read back from the background just set, so it is the record_anim drawable; toRecord
        // starts and stops it.
        recordAnimation = (AnimationDrawable) ivAnim.getBackground();
    }


    private void toClickListener() {
        // Both image tabs open the same chooser; only the highlighted tab differs (1 for photo, 0
        // for pic).
        ivChoosephoto.setOnClickListener( view -> {
                toChoosePhoto();
                toSetTabSelectedType(1);
        });
        ivChoosepic.setOnClickListener( view -> {
                toChoosePhoto();
                toSetTabSelectedType(0);
        });
        tvCancel.setOnClickListener(view -> {
                finish();
        });
        // Toggling the secret flag also highlights that tab as type 3, which unhighlights
        // whichever image or voice tab was last active.
        tvSecret.setOnClickListener(view -> {
                toSetSecret();
                toSetTabSelectedType(3);
        });
        llRecordingListen.setOnClickListener(view -> {
            toListenRecord();
        });
        llRecording.setOnClickListener(view -> {
            toRecord();
        });
        llRecordingDelete.setOnClickListener(view -> {
            toDeleteRecord();
        });

        tvMenu.setOnClickListener(view -> {
            commit();
        });
        // Voice mode shows the recording panel and hides the picture grid, and toChoosePhoto does
        // the reverse. Pictures already chosen stay in the adapter, but commit ignores them while
        // SHOW_TYPE is 2.
        ivMp3.setOnClickListener(view -> {
            SHOW_TYPE = 2;
            llRecordingAll.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            toSetTabSelectedType(2);
        });
        // Hides the bottom bar at once, before the keyboard's resize reaches onLayoutChange.
        etText.setOnClickListener(view -> {
            llBottom.setVisibility(View.GONE);
        });
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, which skips the first layout pass. Example with keyHeight
        // 640: bottom falling from 1920 to 1100 (820 > 640) hides the bar, and rising back to 1920
        // shows it; smaller changes leave it as is.
        if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom) > keyHeight){
            llBottom.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom) > keyHeight){
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView.removeOnLayoutChangeListener(this);
        // Stops and deletes any recording and empties both temp picture directories, so nothing
        // from this session is kept. It also resets PuberFMPubFragment.isToVoice to false.
        toDeleteRecord();
        FileUtils.delAllFile(Constant.PICS_DIR);
        FileUtils.delAllFile(Constant.UPLOAD_DIR);
        PuberFMPubFragment.isToVoice = false;
    }

    private void toRecord(){
        if(recorderTool == null)  recorderTool = new RecorderTool("voice");
        String permissionName = "内存卡";
        String use = "下载安装包";
        // The if/else that follows is the body of this permission check, so the whole start/pause
        // toggle runs only when checkPermission returns true.
        if(PermissionUtils.checkPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE",165,permissionName,use))
        if (isRecording){
            llRecordingListen.setVisibility(View.VISIBLE);
            llRecordingDelete.setVisibility(View.VISIBLE);
            recordAnimation.stop();
            tvRecording.setTextColor(getResources().getColor(R.color.tv_fabu_grary));
            tvRecording.setText("继续录音");
            ivRecording.setImageDrawable(getResources().getDrawable(R.drawable.recording_start));
            recorderTool.pauseRecored();
            chrTimer.stop();
            // Time since the chronometer base is kept so a later resume can continue the count.
            // For example, pausing 12 s after the base stores 12000.
            recordingTime = SystemClock.elapsedRealtime() - chrTimer.getBase();
            voice_len = chrTimer.getText().toString();
            isRecording = false;
        }else{
            llRecordingListen.setVisibility(View.GONE);
            llRecordingDelete.setVisibility(View.GONE);
            recordAnimation.start();
            tvRecording.setText("暂停录音");
            tvRecording.setTextColor(getResources().getColor(R.color.title_background));
            ivRecording.setImageDrawable(getResources().getDrawable(R.drawable.recording_stop));
            // Resuming moves the base back by the stored time, so the chronometer continues from
            // the same reading (12000 ms shows 00:12 again). The recorder gets continueStart
            // rather than startRecord.
            if(recordingTime > 0){
                chrTimer.setBase( SystemClock.elapsedRealtime() -  recordingTime );
                recorderTool.continueStart();
            }else{
                chrTimer.setBase( SystemClock.elapsedRealtime());
                recorderTool.startRecord();
            }
            chrTimer.start();
            isRecording = true;
        }
    }


    private void toListenRecord(){
        // Checks run in order: playback is refused while recording, then while nothing has been
        // recorded (recordingTime <= 0), before the play/stop toggle.
        if(isRecording){
            ToastAlone.show("正在录音中...,稍后播放");
            return;
        }
        if(recordingTime <= 0){
            ToastAlone.show("您还没开始录音呢，请先录音");
            return;
        }
        if(isPlaying){
            tvRecordingListen.setTextColor(getResources().getColor(R.color.tv_fabu_grary));
            ivRecordingListen.setImageDrawable(getResources().getDrawable(R.drawable.recording_listen_normal));
            recorderTool.stopPlaying();
            isPlaying = false;
        }else{
            tvRecordingListen.setTextColor(getResources().getColor(R.color.title_background));
            ivRecordingListen.setImageDrawable(getResources().getDrawable(R.drawable.recording_listen_selected));
            recorderTool.startPlaying();
            isPlaying = true;
            LogUtil.e("xxx","设置监听-------mPlayer="+recorderTool.mPlayer);
            if(recorderTool.mPlayer != null){
                LogUtil.e("xxx","设置监听---------------");
            }
            // When playback ends on its own, this restores the idle look and clears isPlaying, so
            // the next tap starts playback again.
            recorderTool.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlaying = false;
                    tvRecordingListen.setTextColor(getResources().getColor(R.color.tv_fabu_grary));
                    ivRecordingListen.setImageDrawable(getResources().getDrawable(R.drawable.recording_listen_normal));
                }
            });
        }
    }

    private void toSetSecret(){
        // The label is the state: "公开" switches to "加密" with secret 1, and any other label
        // switches to "公开" with secret 0.
        if(tvSecret.getText().equals("公开")){
            tvSecret.setText("加密");
            secret = 1;
        }else{
            tvSecret.setText("公开");
            secret = 0;
        }
    }

    private void toDeleteRecord(){
        // Nothing can have been recorded before the first record tap creates the recorder.
        if(recorderTool == null) return;
        chrTimer.setBase(SystemClock.elapsedRealtime());
        llRecordingListen.setVisibility(View.GONE);
        llRecordingDelete.setVisibility(View.GONE);
        ivRecording.setImageDrawable(getResources().getDrawable(R.drawable.recording_stop));
        chrTimer.stop();
        // Resetting to -1 makes the next toRecord call startRecord for a new recording, and makes
        // commit treat voice as empty.
        recordingTime = -1;
        tvRecording.setText("开始录音");
        recorderTool.stopRecord();
        recorderTool.deleteFile();
    }


    @Override
    public void onClick(View view) {
    }


    /**
     * Creates each of the three directories if it is missing. mkdir makes only the last path
     * element, so one whose parent does not exist is not created.
     */
    private void createFile(){
        String dir = Constant.LEGALD_AILY_SD;
        File legalDir = new File(dir);
        if (!legalDir.exists() || !legalDir.isDirectory()) {
            legalDir.mkdir();
        }
        dir = Constant.PICS_DIR;
        File picDir = new File(dir);
        if (!picDir.exists() || !picDir.isDirectory()) {
            picDir.mkdir();
        }

        dir = Constant.UPLOAD_DIR;
        picDir = new File(dir);
        if (!picDir.exists() || !picDir.isDirectory()) {
            picDir.mkdir();
        }
    }

    /**
     * Shows each chosen picture path as a square thumbnail with a delete button. picPaths is the
     * list of pictures that commit publishes.
     */
    class GridAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(FeedFabuActivity.this);

        private ArrayList<String> picPaths;

        public GridAdapter() {
            this.picPaths = new ArrayList<String>();
        }


        /**
         * Appends rather than replacing. A null list is ignored and triggers no refresh.
         */
        public void addData(ArrayList<String> strs){
            if(strs != null){
                picPaths.addAll(strs);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return picPaths.size();
        }

        @Override
        public String getItem(int i) {
            return picPaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.item_pics, null);
            ImageView grid_image = (ImageView) view.findViewById(R.id.iv_pics);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_delete.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Four columns sharing the width less 80 px: on a 1080-px-wide screen each thumbnail
            // is (1080 - 80) / 4 = 250 px square.
            params.height = ((dm.widthPixels) - 80) * 1 / 4;
            params.width = ((dm.widthPixels) - 80) * 1 / 4;
            grid_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            grid_image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage("file://" + picPaths.get(position), grid_image, OptiosTool.getOptions_normal(R.drawable.deafault_icon));
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position this view was built for and redraws the
                    // grid, so that picture is no longer sent.
                    picPaths.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itent = new Intent(context, GalleryUrlActivity.class);
                    ArrayList<String> imgs = new ArrayList<String>();
                    for (int i = 0; i < picPaths.size(); i++) {
                        imgs.add("file://" + picPaths.get(i));
                    }
                    itent.putStringArrayListExtra("imgs", imgs);
                    itent.putExtra("position", position);
                    startActivity(itent);
                }
            });
            return view;
        }

    }

    private void toChoosePhoto(){
        // When the camera permission check fails, nothing changes: the panels and SHOW_TYPE stay
        // as they were.
        if(PermissionUtils.checkCameraPermission(this)) {
            llRecordingAll.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            SHOW_TYPE = 1;
            Intent intent = new Intent(this, ChoosePhotoActivity.class);
            // Passes the current selection to the chooser; its result comes back in
            // onActivityResult.
            intent.putStringArrayListExtra("choosedList", adapter.picPaths);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("xxx","fr回调"+resultCode+"   RESULT_OK:"+RESULT_OK);
        // The request code is not compared, so any RESULT_OK result with a non-empty pic_paths
        // list is added to the grid.
        if(resultCode == RESULT_OK){   //选完图片回调
            if(data != null){
                ArrayList<String> choosed = data.getExtras().getStringArrayList("pic_paths");
                LogUtil.v(TAG, "选择了" + (choosed == null ? 0 : choosed.size()) + "张图片");
                if (choosed != null && choosed.size() > 0) {
                    adapter.addData(choosed);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after pictures are added so the grid can be seen.
                    imm.hideSoftInputFromWindow(etText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
                    LogUtil.e("openxu","ad回调"+resultCode+"   RESULT_OK:"+RESULT_OK);
                }
            }

        }
    }


    private void commit()
    {
        String content = etText.getText().toString();
        // Empty text is allowed only with pictures or voice selected, and is then sent as the
        // placeholder "发布消息". With SHOW_TYPE -1 the user is asked for text and nothing is sent.
        if (TextUtils.isEmpty(content))
        {
            content = "发布消息";
            if(SHOW_TYPE == -1){
                ToastAlone.show("请输入发布信息");
                return;
            }else if(SHOW_TYPE == 2){
                if(isRecording)  toRecord();
            }
        }

        // An active recording is paused first so recordingTime and voice_len hold its final
        // length. If the empty-text branch already paused it, isRecording is false and this does
        // not toggle it back.
        if(SHOW_TYPE == 2 && isRecording)  toRecord();

        // Checked after the pause, so a tap while an upload is pending can still pause the
        // recorder but sends nothing.
        if (isPub) {
            ToastAlone.show("上传中");
            return;
        }

        isPub = true;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The dialog cannot be cancelled by the user; only the result callbacks or the handler
        // dismiss it.
        progressDialog = ProgressDialog.show(this, "发布中...", "请稍后...", true, false);

        // Falls back to text only when the chosen kind has nothing to send: no pictures, or no
        // recording (recordingTime <= 0).
        if(SHOW_TYPE == 1){
            if(adapter.picPaths == null || adapter.picPaths.size() <= 0){
                SHOW_TYPE = -1;
            }
        }else if(SHOW_TYPE == 2){
            if(recordingTime <= 0) {
                SHOW_TYPE = -1;
            }
        }
        UploadUtil uploadUtil;
        switch (SHOW_TYPE){
            // Text only: both callbacks cancel the dialog and clear isPub, and success also
            // empties the text field.
            case -1:
                    /* 没有图片 直接提交*/
                    new SendFeed(token, content, secret, new SendFeed.SuccessCallback() {

                        @Override
                        public void onSuccess() {
                            ToastAlone.show("发布成功");
                            progressDialog.cancel();
                            gridView.setVisibility(View.INVISIBLE);
                            etText.setText("");
                            isPub = false;
                        }
                    }, new SendFeed.FailCallback() {

                        @Override
                        public void onFail() {
                            ToastAlone.show("发布失败");
                            progressDialog.cancel();
                            isPub = false;
                        }
                    });
                break;
            // The listener is registered before the task starts, because the upload later started
            // from uploadBitFile reports to this activity through onUploadDone.
            case 1:
                    /* 有图片 上传图片*/
                    uploadUtil = UploadUtil.getInstance();
                    uploadUtil.setOnUploadProcessListener(this);    //设置监听器监听上传状态
                    new CompressFileTask().execute();
                break;
            // The file at recorderTool.voicePath is uploaded under the "voice" field with token,
            // text, secret and voice_len, and the outcome returns through onUploadDone.
            case 2:
                    /* 有语音 上传语音*/
                    uploadUtil = UploadUtil.getInstance();
                    uploadUtil.setOnUploadProcessListener(this);    //设置监听器监听上传状态
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",token);
                    params.put("feed",content);
                    params.put("secret",""+secret);
                    params.put("voice_len",voice_len);

                    uploadUtil.uploadFile( "voice",recorderTool.voicePath,"https://api.example/priapi1/publish/", params);
                break;
        }

    }


    /**
     * Compresses the chosen pictures off the main thread, then starts the upload back on it in
     * onPostExecute.
     */
    class CompressFileTask extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected List<File> doInBackground(Void... voids) {
            File wghFile = new File(Constant.UPLOAD_DIR);
            // Compressed copies go into UPLOAD_DIR, which is emptied after a successful upload or
            // in onDestroy.
            if (!wghFile.exists() && !wghFile.isDirectory()) {
                wghFile.mkdir();
            }

            List<File> picFiles = new ArrayList<>();
            int file_size = adapter.picPaths.size();
            LogUtil.d(TAG, "一共有"+file_size+"张图片");
            if(file_size > 0) {
                picFiles.clear();
                File pic = null;
                if (adapter.picPaths != null && adapter.picPaths.size() > 0) {
                    for (String picPath : adapter.picPaths) {
                        LogUtil.d(TAG, "开始压缩"+picPath);
                        pic = ImageUtils.getimage(picPath, Constant.UPLOAD_DIR);
                        // A picture that fails to compress is left out, so fewer files than chosen
                        // may be sent. If none are left, an empty list is still passed on.
                        if (pic != null && pic.exists())
                            picFiles.add(pic);
                    }
                }
                LogUtil.d(TAG, "压缩后一共有"+picFiles.size()+"张图片");
            }
            return picFiles;
        }

        @Override
        protected void onPostExecute(List<File> picFiles) {
            uploadBitFile(picFiles);
        }
    }


    /**
     * Recomputes the text with the same placeholder rule as commit, since only the file list
     * reaches here.
     */
    private void uploadBitFile(List<File> picFiles){
        // url是服务器后台的请求地址
        String content = etText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            content = "发布消息";
        }
        LogUtil.e(TAG, "开始上传图片："+picFiles.size());

        Map<String, String> params = new HashMap<String, String>();
        params.put("token",token);
        params.put("feed",content);
        params.put("secret",""+secret);
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Each file goes under the "img" field with token, text and secret, and the listener set
        // in commit receives the outcome.
        uploadUtil.uploadFiles( picFiles,"img","https://api.example/priapi1/upload_image/",params);
    }


    @Override
    public void onUploadDone(int responseCode, String message) {
        // The result is forwarded as a Message so the UI work in handleMessage runs on the
        // handler's thread rather than the caller's.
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

    /**
     * Built in a field initializer with no Looper argument, so it is bound to the looper of the
     * thread that constructs the activity, the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:      //上传
                    // On failure the form is kept so the user can retry; only the dialog and the
                    // isPub guard are reset.
                    if (msg.arg1 != UploadUtil.UPLOAD_SUCCESS_CODE) {
                        ToastAlone.show("发布失败");
                        progressDialog.cancel();
                        isPub = false;
                        break;
                    }
                    ToastAlone.show("发布成功");
                    // A successful upload resets the whole form: text, pictures, temp directories,
                    // recording and the isPub guard.
                    progressDialog.cancel();
                    etText.setText("");
                    SHOW_TYPE = -1;
                    adapter.picPaths.clear();
                    FileUtils.delAllFile(Constant.PICS_DIR);
                    FileUtils.delAllFile(Constant.UPLOAD_DIR);
                    recordingTime = -1;
                    adapter.notifyDataSetChanged();
                    gridView.setVisibility(View.INVISIBLE);
                    isPub = false;
                    toDeleteRecord();
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Tab last highlighted, so toSetTabSelectedType unhighlights only that one; -1 means none yet.
     */
    private int type_last_position = -1;
    private final int TYPE_PIC = 0;
    private final int TYPE_PHOTO = 1;
    private final int TYPE_VOICE = 2;
    private final int TYPE_SECRET = 3;

    /**
     * Highlights the tab for type and restores the normal look only of the tab selected last.
     * Example: last 1 (photo), then type 2 (voice): the photo icon returns to normal and the voice
     * icon is highlighted, while the pic icon and the secret label are untouched.
     */
    private void toSetTabSelectedType(int type) {
        if(type == TYPE_PHOTO){
            ivChoosephoto.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_photo_select));
        }else{
            if(type_last_position == TYPE_PHOTO){
                ivChoosephoto.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_photo));
            }
        }

        if(type == TYPE_PIC){
            ivChoosepic.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_pic_select));
        }else{
            if(type_last_position == TYPE_PIC){
                ivChoosepic.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_pic));
            }
        }

        if(type == TYPE_VOICE){
            ivMp3.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_voice_select));
        }else{
            if(type_last_position == TYPE_VOICE){
                ivMp3.setImageDrawable(getResources().getDrawable(R.drawable.record_voice_voice));
            }
        }

        if(type == TYPE_SECRET){
            tvSecret.setTextColor(getResources().getColor(R.color.title_background));
        }else{
            if(type_last_position == TYPE_SECRET){
                tvSecret.setTextColor(getResources().getColor(R.color.tv_fabu_grary));
            }
        }
        type_last_position = type;
    }

}
