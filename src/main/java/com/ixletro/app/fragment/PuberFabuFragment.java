/*
 * Fragment screen for writing a post and publishing it as text only, with chosen photos, or with a
 * voice recording. onCreateView inflates the layout, binds the views, makes sure the picture
 * directories exist, and attaches the click handlers. Photo paths picked in ChoosePhotoActivity
 * come back through onActivityResult and build up in GridAdapter.picPaths, which both the grid and
 * the upload code read. commit() uses SHOW_TYPE to choose one of three paths: send text through
 * SendFeed, compress the photos on an AsyncTask and then upload them, or upload the recorded voice
 * file. Upload results arrive through onUploadDone and are posted to handler, which reports the
 * outcome and resets the form. isPub stops a second publish from starting while one is in
 * progress.
 */
package com.ixletro.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.activity.ChoosePhotoActivity;
import com.ixletro.app.activity.FeedFabuActivity;
import com.ixletro.app.activity.GalleryUrlActivity;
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

/**
 * 类描述:发布界面
 */
public class PuberFabuFragment extends BaseFragment implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    private final static String TAG = "PuberFabuFragment";
    /**
     * 文件上传成功
     */
    protected static final int UPLOAD_FILE_DONE = 12;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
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
    @BindView(R.id.iv_anim)
    ImageView ivAnim;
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
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_recording_listen)
    LinearLayout llRecordingListen;
    @BindView(R.id.ll_recording_all)
    LinearLayout llRecordingAll;
    @BindView(R.id.gridView)
    GridView gridView;

    //提示对话框，发布时的
    private ProgressDialog progressDialog = null;
    Unbinder unbinder;
    RecorderTool recorderTool;
    private boolean isRecording;// 是否正在录音
    private boolean isPlaying;//是否在播放录音
    /**
     * -1 means no recording. commit() treats any value of 0 or less as "no audio", and a
     * successful upload sets it back to -1.
     */
    private long recordingTime = -1;
    private AnimationDrawable recordAnimation;
    /**
     * Sent to the server as a decimal string in the "secret" parameter, for example 1 becomes "1".
     */
    private int secret = 1;
    private GridAdapter adapter;
    /**
     * Set to true at the start of commit() and set back to false only by the success or failure
     * callbacks. While it is true, a new commit() just shows a toast.
     */
    private boolean isPub;
    /**
     * Selects the publish mode: -1 for text only, 1 for photos, 2 for recording. toChoosePhoto
     * sets it to 1, and commit() falls back to -1 when the chosen mode has nothing attached.
     */
    private int SHOW_TYPE = -1;
    /**
     * Sent unchanged as the "voice_len" parameter of the recording upload.
     */
    private String voice_len = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view is a field inherited from BaseFragment, and this method returns it.
        view = inflater.inflate(R.layout.activity_pub, container, false);
        // Binding must happen before initDate, because initDate uses gridView, ivRecordingListen
        // and the click targets right away.
        unbinder = ButterKnife.bind(this, view);
        initDate();
        return view;
    }

    /**
     * The directories are created before any photo work. The adapter must exist before the
     * listeners are attached, because toChoosePhoto reads adapter.picPaths.
     */
    public void initDate() {
        createFile();
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        toClickListener();
        ivRecordingListen.setBackgroundResource(R.drawable.record_anim);
        // The background drawable is read back after it is set so the fragment keeps a handle it
        // can use to start and stop the animation.
        recordAnimation = (AnimationDrawable) ivRecordingListen.getBackground();
    }

    private void toClickListener() {
        ivChoosephoto.setOnClickListener((View v) -> {
                    toChoosePhoto();
                }
        );
        tvMenu.setOnClickListener((View v) -> commit());
        ivMp3.setOnClickListener((View v) -> startActivity(new Intent(getContext(), FeedFabuActivity.class)));
    }

    /**
     * Does nothing unless the camera permission check passes. Otherwise it hides the recording
     * area, shows the grid, switches to photo mode, and sends the current paths to the picker
     * under request code 100.
     */
    private void toChoosePhoto() {
        if (PermissionUtils.checkCameraPermission(getActivity())) {
            llRecordingAll.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            SHOW_TYPE = 1;
            Intent intent = new Intent(getContext(), ChoosePhotoActivity.class);
            intent.putStringArrayListExtra("choosedList", adapter.picPaths);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Each directory is created with mkdir, which makes only the last path element, and the result
     * is ignored. The three checks run in this fixed order.
     */
    private void createFile() {
        //创建文件
        String picDir = Constant.LEGALD_AILY_SD;
        File file = new File(picDir);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdir();
        }
        picDir = Constant.PICS_DIR;
        file = new File(picDir);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdir();
        }
        picDir = Constant.UPLOAD_DIR;
        file = new File(picDir);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdir();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("xxx", "fr回调" + resultCode + "   RESULT_OK:-1");
        // Only OK results that carry an intent are used. The returned "pic_paths" are appended to
        // the adapter's list rather than replacing it.
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                ArrayList<String> choosed = data.getExtras().getStringArrayList("pic_paths");
                LogUtil.v(TAG, "选择了" + choosed.size() + "张图片");
                if (choosed != null && choosed.size() > 0) {
                    adapter.addData(choosed);
                    LogUtil.e("openxu", "ad回调" + resultCode + "   RESULT_OK:-1");
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 发布动态前先进行图片压缩
     */
    class CompressFileTask extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It compresses each chosen path into UPLOAD_DIR through
         * ImageUtils.getimage and returns the files that were produced.
         */
        @Override
        protected List<File> doInBackground(Void... params) {
            //进行文件压缩
            File wghFile = new File(Constant.UPLOAD_DIR);
            // The upload directory is created again here in case it was removed after createFile
            // ran.
            if (!wghFile.exists() && !wghFile.isDirectory()) {
                wghFile.mkdir();
            }
            List<File> picFiles = new ArrayList<>();
            int file_size = adapter.picPaths.size();
            LogUtil.d(TAG, "一共有" + file_size + "张图片");
            if (0 < file_size) {
                picFiles.clear();
                if (null != adapter.picPaths && adapter.picPaths.size() > 0) {
                    for (String picPath : adapter.picPaths) {
                        LogUtil.d(TAG, "开始压缩" + picPath);
                        File pic = ImageUtils.getimage(picPath, Constant.UPLOAD_DIR);
                        // A failed compression is skipped rather than aborting the batch. For
                        // example, with 3 paths where one returns null, 2 files are uploaded.
                        if (null != pic && pic.exists()) {
                            picFiles.add(pic);
                        }
                    }
                }
                LogUtil.d(TAG, "压缩后一共有" + picFiles.size() + "张图片");
            }
            return picFiles;
        }

        /**
         * Runs on the main thread once compression finishes. It starts the upload with the files
         * that survived.
         */
        @Override
        protected void onPostExecute(List<File> picFiles) {
            uploadBitFile(picFiles);
        }
    }

    /**
     * 上传图片
     */
    private void uploadBitFile(List<File> picFiles) {
        // Sends the compressed files as "img" parts together with token, text and secret. The
        // result comes back through onUploadDone, because commit() registered this fragment as the
        // upload listener first.
        LogUtil.e(TAG, "开始上传图片：" + picFiles.size());
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("feed", etText.getText().toString());
        params.put("secret", secret + "");
        UploadUtil.getInstance().uploadFiles(picFiles, "img", "http://www.feedhost.example/priapi1/upload_image/", params);
    }

    /**
     * A Handler with no arguments uses the looper of the thread that builds the fragment.
     * onUploadDone routes results through it so the dialog, toast and view changes run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE:
                    // On failure the text and photos are kept so the user can try again. Only the
                    // dialog and the isPub lock are reset.
                    if (msg.arg1 != UploadUtil.UPLOAD_SUCCESS_CODE) {
                        Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                        isPub = false;
                        break;
                    }
                    Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_LONG).show();
                    progressDialog.cancel();
                    etText.setText("");
                    SHOW_TYPE = -1;
                    adapter.picPaths.clear();
                    // After a successful post, both the picked-photo directory and the compressed
                    // copies are emptied. The form then goes back to text-only mode with an empty
                    // grid.
                    FileUtils.delAllFile(Constant.PICS_DIR);
                    FileUtils.delAllFile(Constant.UPLOAD_DIR);
                    recordingTime = -1;
                    adapter.notifyDataSetChanged();
                    gridView.setVisibility(View.INVISIBLE);
                    isPub = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Checks the isPub lock, hides the keyboard, and shows a blocking dialog. It then downgrades
     * SHOW_TYPE when the chosen mode has no content and starts the matching publish path. Each
     * path later clears isPub and the dialog in its callback.
     */
    private void commit() {
        if (isPub) {
            ToastAlone.show("上传中");
            return;
        }
        isPub = true;
        if (getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        // Indeterminate and not cancelable, so it stays up until a success or failure callback
        // cancels it.
        progressDialog = ProgressDialog.show(getActivity(), "发布中...", "请稍后...", true, false);
        // Example: if SHOW_TYPE is 1 but every photo was deleted from the grid, it becomes -1 and
        // the post goes out as text only.
        if (SHOW_TYPE == 1) {
            if (null == adapter.picPaths || adapter.picPaths.size() <= 0) {
                SHOW_TYPE = -1;
            }
        } else if (SHOW_TYPE == 2) {
            if (recordingTime <= 0) {
                SHOW_TYPE = -1;
            }
        }
        switch (SHOW_TYPE) {
            case -1://只有文本
                // The text-only path does not go through UploadUtil. Its own callbacks reset the
                // dialog, the text and isPub.
                new SendFeed(token, etText.getText().toString(), secret, new SendFeed.SuccessCallback() {
                    @Override
                    public void onSuccess() {//成功后返回
                        progressDialog.cancel();
                        gridView.setVisibility(View.INVISIBLE);
                        etText.setText("");
                        isPub = false;
                    }
                }, new SendFeed.FailCallback() {
                    @Override
                    public void onFail() {
                        Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                        isPub = false;
                    }
                });
                break;
            case 1://选择照片
                //进行文件压缩
                UploadUtil uploadUtil = UploadUtil.getInstance();
                // The listener is set on the shared UploadUtil instance before the task starts, so
                // onUploadDone reaches this fragment.
                uploadUtil.setOnUploadProcessListener(this);
                new CompressFileTask().execute();
                break;
            case 2://录音
                //进行文件及参数上传,不用压缩
                uploadUtil = UploadUtil.getInstance();
                uploadUtil.setOnUploadProcessListener(this);
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("feed", etText.getText().toString());
                params.put("secret", secret + "");
                params.put("voice_len", voice_len);
                // The recording is uploaded as-is under the "voice" part, with voice_len added to
                // the same text parameters.
                uploadUtil.uploadFile("voice", recorderTool.voicePath, "http://www.feedhost.example/priapi1/publish/", params);
                break;
        }
    }

    /**
     * 上传初始化
     */
    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * 上传服务器响应回调
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        // Puts the response code in arg1 and the message in obj. handler compares arg1 with
        // UploadUtil.UPLOAD_SUCCESS_CODE.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 上传进度响应回调
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * GridView的适配器
     */
    class GridAdapter extends BaseAdapter {
        /**
         * The single list of chosen photo paths. The grid, the delete buttons, the gallery
         * preview, the compression task and the photo picker intent all use it.
         */
        private ArrayList<String> picPaths;
        LayoutInflater inflater;

        public GridAdapter() {
            inflater = LayoutInflater.from(PuberFabuFragment.this.getActivity());
            picPaths = new ArrayList<>();
        }

        /**
         * A null list is ignored. Otherwise the paths are appended and the grid is refreshed.
         */
        public void addData(ArrayList<String> strs) {
            if (null != strs) {
                picPaths.addAll(strs);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return picPaths.size();
        }

        @Override
        public String getItem(int position) {
            return picPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_pics, null);
            ImageView grid_image = (ImageView) view.findViewById(R.id.iv_pics);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_delete.setVisibility(View.VISIBLE);

            DisplayMetrics dm = new DisplayMetrics();
            PuberFabuFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each cell is square: a quarter of the screen width after 80 px is taken off. For
            // example, 1080 px gives (1080 - 80) / 4 = 250 px.
            params.height = (dm.widthPixels - 80) * 1 / 4;
            params.width = (dm.widthPixels - 80) * 1 / 4;
            grid_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            grid_image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage("file://" + picPaths.get(position), grid_image, OptiosTool.getOptions_normal(R.drawable.deafault_icon));
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the position this cell was bound to, then refreshes the
                    // grid so positions are reassigned.
                    picPaths.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itent = new Intent(PuberFabuFragment.this.getActivity(), GalleryUrlActivity.class);
                    ArrayList<String> imgs = new ArrayList<>();
                    // Sends every path as a file URI, plus the tapped position, so the gallery
                    // opens on the selected image within the full set.
                    for (int i = 0; i < picPaths.size(); i++) {
                        imgs.add("file://" + picPaths.get(i));
                    }
                    itent.putStringArrayListExtra("imgs", imgs);
                    itent.putExtra("position", position);
                    PuberFabuFragment.this.getActivity().startActivity(itent);
                }
            });
            return view;
        }
    }
}
