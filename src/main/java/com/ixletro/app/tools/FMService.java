/*
 * Bound service that plays an audio source with one MediaPlayer and drives a caller-supplied
 * SeekBar and two time labels. onBind returns a MusicController, whose methods forward to the
 * service. setUiSeekbar must run before play finishes preparing, because onPrepared writes to sb
 * and tv_time2 without null checks. A Timer posts the current position every 500 ms to a Handler
 * that updates the widgets; completion cancels the timer, resets the widgets and broadcasts
 * "com.ixletro.app.fm_stop".
 */
package com.ixletro.app.tools;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class FMService extends Service {

	MediaPlayer player;
	SeekBar sb;
	TextView tv_time1;
	TextView tv_time2;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new controller, but all of them share this service's single player and
		// widget fields.
		return new MusicController();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is cancelled after release, so a tick landing in between can still call
		// getCurrentPosition on the released player.
		player.stop();
		player.release();
		player =null;
		if(timer!=null){
			timer.cancel();
			timer =null;
		}

	}
	
	class MusicController extends Binder implements FMInterface{

		@Override
		public void play(String filePath) {
			FMService.this.play(filePath);
		}

		@Override
		public void pause() {
			FMService.this.pause();
		}

		@Override
		public void continuePlay() {
			FMService.this.continuePlay();
		}

		@Override
		public void seekTo(int position) {
			FMService.this.seekTo(position);
		}

		@Override
		public void setUiSeekbar(SeekBar sb1,TextView time1,TextView time2) {
			FMService.this.sb = sb1;
			FMService.this.tv_time1 = time1;
			FMService.this.tv_time2 = time2;
		}
		
	}

	private Timer timer;
	public void play(String filePath) {
		// reset returns the player to idle from any state, which setDataSource requires when a
		// second track is played.
		player.reset();
		try {
			player.setDataSource(filePath);
			player.prepareAsync(); //准备播放,因为是IO操作,耗时,所以开启子线程
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
					
					// sb and tv_time2 come from setUiSeekbar; if it was never called this throws a
					// NullPointerException.
					sb.setMax(FMService.this.player.getDuration());
					tv_time2.setText(Tools.getTimeStr(FMService.this.player.getDuration()));

					addTimer();
				}
			});
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					// Cancelling and nulling the timer lets a later addTimer create a fresh one.
					if(timer!=null){
						timer.cancel();
						timer =null;
					}

					tv_time1.setText("00:00");
					sb.setProgress(0);
					Intent i = new Intent();
					i.setAction("com.ixletro.app.fm_stop");
					sendBroadcast(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void continuePlay(){
		// addTimer is a no-op while a timer exists, so repeated resumes do not stack tick tasks.
		addTimer();
		player.start();
	}

	public void pause() {
		try {
			player.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void seekTo(int position) {
		player.seekTo(position);
	}

	public void addTimer() {
		// Only one ticking task exists at a time; it starts after 5 ms and repeats every 500 ms on
		// the timer's own thread.
		if(timer==null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					int currentPosition = player.getCurrentPosition();
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("currentPosition", currentPosition);
					msg.setData(bundle);
					// Hands the position to the handler so widget updates run on the thread that
					// owns the handler rather than the timer thread.
					handler.sendMessage(msg);
				}
			}, 5, 500); //5表示5毫秒后执行,500代表隔500毫秒重复执行
		}		
	}

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 接收定时器执行的操作
			Bundle bundle = msg.getData();
			int currentPostition = bundle.getInt("currentPosition");
			// The timer's messages never set "isStop", so getBoolean returns false and the
			// progress branch runs.
			boolean isStop = bundle.getBoolean("isStop");

			if (sb != null) {
				if (isStop) {
					sb.setProgress(0);
					tv_time1.setText("00:00");
				} else {
					// 更新进度条显示
					sb.setProgress(currentPostition);
					if (player != null) {
						tv_time1.setText(Tools.getTimeStr(player.getCurrentPosition()));
					}
				}
			}
		};
	};


}
