/*
 * Records microphone audio to a file through one MediaRecorder. startRecording configures,
 * prepares and starts it. stopRecording stops, releases and clears it, so the next startRecording
 * builds a fresh recorder.
 */
package com.landicorp.media;

import android.media.MediaRecorder;

import com.landicorp.log.Logger2;

import java.io.IOException;

/**
 * 麦克风录音工具类
 * 
 */

public class AudioRecorder {
	MediaRecorder recorder = null;
	private final String TAG = "landi_tag_andcomlib_recorder";

	/**
	 * 开始录音
	 * @param outFile
	 */
	public void startRecording(String outFile) {
		Logger2.debug(TAG, "startRecorder...");
		prepareRecorder(outFile);
		// start() runs only when prepare() succeeded; a failed prepare releases the recorder.
		if (recorder != null)
			recorder.start();
	}

	/**
	 * 准备工作
	 * 
	 * @param outFile
	 */
	private void prepareRecorder(String outFile) {
		if (recorder == null)
			recorder = new MediaRecorder();
		// MediaRecorder needs the source set before the output format, and the format before the
		// encoder and the output file. Changing this order makes it throw IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(outFile);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Without a recorder, for example after a failed prepare, stopping does nothing.
		if (recorder != null) {
			Logger2.debug(TAG, "stopRecorder...");
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

}
