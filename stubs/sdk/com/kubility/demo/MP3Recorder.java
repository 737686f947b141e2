// Stand-in for the MP3Recorder library (microphone to MP3), a device stand-in with no microphone: while
// recording it writes silent MPEG-1 Layer III frames (128 kbit/s, mono) to the file in real time, so the file
// grows as a recording does and plays as silence of the recorded length. pause/restore hold and resume the
// same file; stop ends it (the file is complete when stop returns); start again records anew.
package com.kubility.demo;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
	private static final int SAMPLES_PER_FRAME = 1152;

	private final String filePath;
	private final int sampleRate;
	private final byte[] frame;
	private boolean recording;
	private boolean paused;
	private Thread writer;

	/** sampleRate: 44100, 48000 or 32000. */
	public MP3Recorder(String filePath, int sampleRate) {
		int rateIndex = sampleRate == 44100 ? 0 : sampleRate == 48000 ? 1 : sampleRate == 32000 ? 2 : -1;
		if (rateIndex < 0) {
			throw new IllegalArgumentException("unsupported sample rate " + sampleRate);
		}
		this.filePath = filePath;
		this.sampleRate = sampleRate;
		// frame header: sync, MPEG-1, Layer III, no CRC; 128 kbit/s, the rate; mono. The rest, all zero, is silence.
		frame = new byte[144 * 128000 / sampleRate];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) (0x90 | rateIndex << 2);
		frame[3] = (byte) 0xC0;
	}

	public synchronized void start() {
		if (recording) {
			return;
		}
		recording = true;
		paused = false;
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "mp3-recorder");
		writer.start();
	}

	public synchronized void pause() {
		paused = recording;
	}

	public synchronized void restore() {
		paused = false;
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	public void stop() {
		Thread running;
		synchronized (this) {
			recording = false;
			paused = false;
			running = writer;
			writer = null;
			notifyAll();
		}
		if (running != null) {
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record() {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			long recordedNanos = 0;
			long last = System.nanoTime();
			long frames = 0;
			boolean more = true;
			while (more) {
				synchronized (this) {
					long now = System.nanoTime();
					if (!paused) {
						recordedNanos += now - last;
					}
					last = now;
					more = recording;
				}
				long due = Math.max(1, recordedNanos * sampleRate / SAMPLES_PER_FRAME / 1000000000L);
				for (; frames < due; frames++) {
					out.write(frame);
				}
				out.flush();
				synchronized (this) {
					if (recording) {
						wait(100);
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			Log.e("MP3Recorder", "recording to " + filePath + " failed", e);
			synchronized (this) {
				recording = false;
			}
		}
	}
}
