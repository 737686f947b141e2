/*
 * Control contract between a screen and the bound audio service: start, pause, resume and seek
 * playback, and hand over progress widgets.
 */
package com.ixletro.app.tools;

import android.widget.SeekBar;
import android.widget.TextView;

public interface FMInterface {
	//下面方法名可以随便定义,但是要添加到创建后台服务的类中
	public void play(String filePath);//开始播放音乐
	
	public void pause();//暂停播放

	public void continuePlay();//继续播放
	
	public void seekTo(int position);
	
	public void setUiSeekbar(SeekBar sb,TextView tv_time1,TextView tv_time2);//把主界面的SeekBar传过来,以便主界面进度条显示进度
}
