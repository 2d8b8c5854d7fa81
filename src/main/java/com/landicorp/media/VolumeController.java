/*
 * Reads and sets per-stream volume through the system AudioManager, fetched once in the
 * constructor. type is an AudioManager stream constant such as STREAM_MUSIC. Values run from 0 to
 * getMaxVolume(type).
 */
package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量控制工具类
 *  
 */

public class VolumeController {

	private static final String TAG = "landi_tag_andcomlib_Volume";
	Context context;
	AudioManager audioManager;

	public VolumeController(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 获取音量的最大值
	 * @param type
	 * @return
	 */
	public int getMaxVolume(int type) {
		return audioManager.getStreamMaxVolume(type);
	}

	/**
	 * 获取当前指定音量
	 * @param type
	 * @return
	 */
	public int getVolume(int type) {
		return audioManager.getStreamVolume(type);
	}

	/**
	 * 设置指定值
	 * @param type
	 * @param value
	 */
	public void setVolume(int type, int value) {
		// FLAG_PLAY_SOUND plays a short sound at the new level when the volume changes.
		audioManager.setStreamVolume(type, value,
				AudioManager.FLAG_PLAY_SOUND);
	}
}
