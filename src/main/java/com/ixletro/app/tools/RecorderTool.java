/*
 * Records audio to an MP3 file on external storage through MP3Recorder and plays recordings back
 * with MediaPlayer, with pause, resume and deletion. The file path is built from the type given to
 * the constructor and kept in voicePath, which playback and deleteFile read. startRecord must run
 * before pauseRecored or continueStart, since those call the recorder without a null check, while
 * stopRecord and stopPlaying check for null first.
 */
package com.ixletro.app.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.kubility.demo.MP3Recorder;

import java.io.File;

public class RecorderTool {
	private MP3Recorder recorder;
	public MediaPlayer mPlayer;
	public String voicePath;
	private File mfile;
	private String type;

	public RecorderTool(String type) {
		this.type = type;
	}

	/**
	 * 删除音频文件
	 * 
	 * @return
	 */
	public boolean deleteFile() {
		if (voicePath == null) return false;	// 没有录过音
		mfile = new File(voicePath);
		// Gives true only when the path names an existing regular file and deletion was attempted;
		// a directory or missing file gives false.
		if (mfile != null && mfile.isFile() && mfile.exists()) {
			mfile.delete();
			return true;
		}
		return false;
	}

	/**
	 * 播放指定的录音
	 * 
	 * @param paramString
	 *            文件路径
	 * @param paramContext
	 *            上下文对象
	 */
	public void startPlaying(String paramString, Context paramContext) {
		try {
			// Any previous player is released first so only one MediaPlayer holds audio resources.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			LogUtil.i("path", "path:zhunbei bo");
			mPlayer = new MediaPlayer();
			Uri localUri = Uri.parse(paramString);
			mPlayer.setDataSource(paramContext, localUri);
			// prepare() is synchronous, so this blocks the calling thread until the source is
			// ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			mPlayer.release();
			e.printStackTrace();
		}
	}

	/**
	 * 播放录音
	 */
	public void startPlaying() {
		LogUtil.e("path", "playxxx:" + voicePath);
		try {
			// Reuses stopPlaying to release the previous player before creating a fresh one for
			// voicePath.
			stopPlaying();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(voicePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			mPlayer.release();
			e.printStackTrace();
			LogUtil.e("path", "playxxx:" + e.toString());

		}
	}

	/**
	 * 开始录音
	 */
	public void startRecord() {
		// A second call stops the existing recorder and restarts the same instance, so the path
		// stays the one chosen on the first call.
		if (recorder != null) {
			recorder.stop();
		}
		if (recorder == null) {
			// For example, type "a" gives <external storage>/wcx_a.mp3.
			voicePath = Environment.getExternalStorageDirectory() + "/wcx_"
					+ type + ".mp3";
			try {
				recorder = new MP3Recorder(voicePath, 44100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("path", "recodxxxx:" + voicePath);
		recorder.start();
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 暂停录音的同时，文件 不被清除
	 */
	public void pauseRecored() {
		if (recorder.isRecording()) {

		}
		recorder.pause();
	}

	/**
	 * 暂停录音后恢复 录音
	 */
	public void continueStart() {
		recorder.restore();
	}

	/***
	 * 停止录音，停止录音的时候文件将会被合并。
	 */
	public void stopRecord() {
		if (recorder != null) {
			recorder.stop();
		}
	}

}
