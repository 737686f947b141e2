/*
 * Records audio with RecorderTool, shows the elapsed time on a Chronometer with a looping
 * animation, and lets the user pause, continue, delete, play back or go on to FMFabuActivity with
 * the length and file path. The flags isRecording, isPlaying, voiceExit and isFistPlay decide what
 * each button does. The first time the fragment becomes visible it starts and binds FMService,
 * whose binder becomes fMInterface for playback and seeking. It also registers a receiver for a
 * stop broadcast that resets the play button. Hiding the fragment, a pause while isToVoice is set,
 * or an OK result from the next screen each discard the current recording through
 * toDeleteRecorder.
 */
package com.ixletro.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.activity.FMFabuActivity;
import com.ixletro.app.tools.FMInterface;
import com.ixletro.app.tools.FMService;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.RecorderTool;
import com.ixletro.app.tools.ToastAlone;

public class PuberFMPubFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "PuberFMPubFragment";
    @BindView(R.id.iv_record_anim)
    ImageView ivRecordAnim;
    @BindView(R.id.record_timer)
    Chronometer recordTimer;
    @BindView(R.id.iv_record_start)
    ImageView ivRecordStart;
    @BindView(R.id.ll_record_start)
    LinearLayout llRecordStart;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.tv_playedLen)
    TextView tvPlayedLen;
    @BindView(R.id.sb_recording)
    SeekBar sbRecording;
    @BindView(R.id.tv_recordingLen)
    TextView tvRecordingLen;
    @BindView(R.id.tv_record_start)
    TextView tvRecordStart;
    @BindView(R.id.ll_recording_delete)
    LinearLayout llRecordingDelete;
    @BindView(R.id.ll_record_continue)
    LinearLayout llRecordContinue;
    @BindView(R.id.ll_recording_next)
    LinearLayout llRecordingNext;
    @BindView(R.id.ll_recording_pause)
    LinearLayout llRecordingPause;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private Animation recordingAnim;
    private RecorderTool recorderTool;
    private String recordingTitle;
    private String recordingPrice;
    private boolean isPlaying;
    private boolean voiceExit;//判断是否存在录音
    private boolean isRecording;
    /**
     * Milliseconds recorded up to the last pause, used to rebase the chronometer when recording
     * continues.
     */
    private long recordingTime = 0;
    /**
     * True means the next play starts the file with play(path); false means continuePlay resumes
     * it. It is reset to true on each new start or resume and on delete.
     */
    private boolean isFistPlay = true;
    private MyReceiver myReceiver;
    /**
     * Static, so the flag belongs to the class rather than to one fragment instance.
     */
    public static boolean isToVoice;//为true时在onPause中删除当前录音
    /**
     * Chronometer text captured at pause, passed on to FMFabuActivity as the length.
     */
    private String voice_len;

    private MyserviceConn conn;//服务连接
    private FMInterface fMInterface;//service连接时提供的一个代理
    private Intent fmIntent;//启动的意图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        token = sp.getString("token", null);
        // The inflated view is kept, so views are bound and listeners set only on the first call;
        // later calls reuse the same hierarchy.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_pub_fm, container, false);
            unbinder = ButterKnife.bind(this, view);
            initData();
        }
        // A visibility hint delivered before the activity was available could not start the
        // service, so it is replayed here once the view exists.
        if (getUserVisibleHint() && myReceiver == null) {
            setUserVisibleHint(true);
        }
        return view;
    }

    private void initData() {
        //设置所有点击监听
        setClickListener();
        // 初始化录音
        recorderTool = new RecorderTool("fm");
        //录音动画
        recordingAnim = AnimationUtils.loadAnimation(context, R.anim.fm_recording);
        //设置时间线性变化
        LinearInterpolator lin = new LinearInterpolator();
        // Linear interpolation keeps the recording animation at a constant rate.
        recordingAnim.setInterpolator(lin);
    }

    /**
     * 设置所有点击监听
     */
    private void setClickListener() {
        // 开始/暂停录音监听
        ivRecordStart.setOnClickListener(v -> toRecord());
        // 删除录音监听
        llRecordingDelete.setOnClickListener(v -> toDeleteRecorder());
        // 下一步发布监听
        llRecordingNext.setOnClickListener(v -> toNext());
        // 继续录音监听
        llRecordContinue.setOnClickListener(v -> {
            // Continue reuses toRecord; in the paused state isRecording is false, so this resumes
            // recording.
            toRecord();
        });
        // 播放
        ivPlay.setOnClickListener(v -> toPlayRecorder());
        // Only the end of a drag is acted on, in onStopTrackingTouch.
        sbRecording.setOnSeekBarChangeListener(this);
        tvPlay.setOnClickListener(v -> toPlayRecorder());
    }

    /**
     * 播放录音
     */
    private void toPlayRecorder() {

        // Playback needs an existing recording that is not being recorded; otherwise a toast says
        // which condition failed.
        if (!isRecording && voiceExit) {
            if (isPlaying) {
                isPlaying = false;
                ivPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recording_listen_start));
                fMInterface.pause();
            } else {
                if (isFistPlay) {
                    //播放录音
                    fMInterface.play(recorderTool.voicePath);
                    // The chronometer text at first play is shown as the total length beside the
                    // seekbar.
                    tvRecordingLen.setText(recordTimer.getText());
                    isFistPlay = false;
                } else {
                    fMInterface.continuePlay();
                }
                ivPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recording_listen_stop));
                isPlaying = true;
            }
        } else if (!voiceExit) {
            Toast.makeText(getActivity(), "您还没录音呢，请您先录音", Toast.LENGTH_SHORT).show();
        } else {
            ToastAlone.show("您正在录音");
        }
    }

    /**
     * 下一步发布
     */
    private void toNext() {
        // Moving on needs a recording that is paused, not still running.
        if (voiceExit) {
            if (isRecording) {
                ToastAlone.show("您还在继续录音呢");
            } else {
                //跳转到录音发布页面
                Intent i = new Intent(context, FMFabuActivity.class);
                i.putExtra("voice_len", voice_len);
                i.putExtra("voicePath", recorderTool.voicePath);
                // Request code 100; onActivityResult checks only the result code.
                startActivityForResult(i, 100);
            }

        } else {
            Toast.makeText(getActivity(), "您还没录音呢，请先录音", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 删除录音
     */
    private void toDeleteRecorder() {
        //判断是否正在播放状态
        if (!isPlaying && llRecordStart != null) {
            //UI显示录音前状态
            llRecordStart.setVisibility(View.VISIBLE);
            llRecordingPause.setVisibility(View.GONE);
            //停止录音动画
            ivRecordAnim.clearAnimation();
            //设置开始录音图标
            ivRecordStart.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recording_stop));
            //停止时间，归零
            tvRecordStart.setText("点击开始录音");
            // Setting the base to now and stopping leaves the chronometer at zero.
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.stop();
            //重新定义状态
            recorderTool.stopRecord();
            // Clearing voiceExit sends the next toRecord into the startRecord branch, which begins
            // a new recording instead of continuing.
            voiceExit = false;
            isFistPlay = true;
            isRecording = false;
        } else if (isPlaying) {
            // Deleting is refused while playing; when views are already unbound and nothing plays,
            // nothing happens.
            Toast.makeText(getActivity(), "正在播放，不能删除", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始/暂停录音
     */
    private void toRecord() {
        // Recording is blocked while playback runs, so the recorder and player never run together.
        if (isPlaying) {
            ToastAlone.show("请先暂停播放");
        } else {
            if (isRecording) {
                //停止录音动画
                ivRecordAnim.clearAnimation();
                //设置开始录音图标
                ivRecordStart.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recording_stop));
                llRecordStart.setVisibility(View.GONE);
                llRecordingPause.setVisibility(View.VISIBLE);
                //停止时间
                recordTimer.stop();
                // Example: base 10,000 ms and pause at 25,000 ms gives 15,000 ms recorded.
                recordingTime = SystemClock.elapsedRealtime() - recordTimer.getBase();
                // The chronometer text is saved as voice_len and shown as the recording length.
                voice_len = recordTimer.getText().toString();
                tvRecordingLen.setText(voice_len);
                isRecording = false;
                // The recorder is paused, not stopped, so continueStart can append to the same
                // recording.
                recorderTool.pauseRecored();
            } else {
                LogUtil.i(TAG, "voiceExit:   " + voiceExit);
                //开始录音动画
                ivRecordAnim.clearAnimation();
                ivRecordAnim.startAnimation(recordingAnim);
                //设置暂停录音图标
                ivRecordStart.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.recording_start));
                tvRecordStart.setText("暂停/停止录音");
                llRecordStart.setVisibility(View.VISIBLE);
                llRecordingPause.setVisibility(View.GONE);
                //开始录音
                if (voiceExit) {
                    // Continuing the example: resuming at 40,000 ms sets the base to 25,000, so
                    // the display picks up at 15 seconds.
                    recordTimer.setBase(SystemClock.elapsedRealtime() - recordingTime);
                    recorderTool.continueStart();
                    LogUtil.i(TAG, "voiceExit:   jixu");
                } else {
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    recorderTool.startRecord();
                    voiceExit = true;
                    LogUtil.i(TAG, "voiceExit:  chongxin ");
                }
                recordTimer.start();
                isRecording = true;
                // Any new recorded audio makes the next playback restart from the file rather than
                // resume the old position.
                isFistPlay = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The receiver and service binding are released here, matching their registration in
        // setUserVisibleHint rather than in view creation.
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        if (conn != null) {
            getActivity().unbindService(conn);
            conn = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets another screen ask for the current recording to be discarded when this fragment
        // pauses.
        if (isToVoice) {
            toDeleteRecorder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("xxx", "fr回调" + resultCode + "   RESULT_OK:" + Activity.RESULT_OK);
        // Any OK result discards the recording, whatever the request code.
        if (resultCode == Activity.RESULT_OK ) {
            toDeleteRecorder();//删除当前的录音
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the fragment becomes visible while attached, the service is started and
        // bound and the receiver is registered. Becoming hidden resets the recording state instead.
        if (isVisibleToUser) {
            // Skips registration when there is no activity yet or when the receiver already
            // exists, so the service is bound at most once.
            if (getActivity() == null || myReceiver != null) {
                return;
            }
            fmIntent = new Intent(getActivity(), FMService.class);
            getActivity().startService(fmIntent);
            conn = new MyserviceConn();
            getActivity().bindService(fmIntent, conn, Context.BIND_AUTO_CREATE);
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            // Only this action reaches MyReceiver.
            filter.addAction("com.ixletro.app.fm_stop");
            getActivity().registerReceiver(myReceiver, filter);
        } else {
            // Becoming hidden discards the recording, unless playback is running.
            toDeleteRecorder();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        int progress = sb.getProgress();
        // The seekbar progress is handed to the service as is; the service was given this seekbar
        // in setUiSeekbar.
        fMInterface.seekTo(progress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the stop broadcast isFistPlay stays false, so the next tap calls continuePlay.
            isPlaying = false;
            ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.recording_listen_start));
        }
    }
    class MyserviceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's binder must implement FMInterface; fMInterface is set only here, once
            // the binding connects.
            fMInterface = (FMInterface) service;
            // Hands the service the seekbar and both length views so it can update playback
            // progress itself.
            fMInterface.setUiSeekbar(sbRecording, tvPlayedLen, tvRecordingLen);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

}
