/*
 * Wraps a single MediaPlayer that plays audio files, optionally looping. playFile resets and
 * reuses the player, and builds a new one if release() has cleared it. pause and resume act only
 * when the playing state allows it. isPlaying reports false once the player is released.
 */
package com.landicorp.media;

import android.media.MediaPlayer;

import com.landicorp.log.Logger2;

/**
 * MediaPlayer管理器
 *  
 */

public class AudioPlayer {
	private static final String TAG = "landi_tag_andcomlib_AudioMedia";

	MediaPlayer player = new MediaPlayer();

	public AudioPlayer() {

	}


	/**
	 * 是否正在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		if (player != null)
			return player.isPlaying();
		return false;
	}

	/**
	 * 播放文件
	 * 
	 * @param file
	 *            文件
	 * @param isLoop
	 *            循环
	 * @return
	 */
	public boolean playFile(String file, boolean isLoop) {
		Logger2.debug(TAG, "playFile:" + file + " ; isLoop:" + isLoop);
		// Any exception from reset through start is caught, printed and returned as false instead
		// of being thrown.
		boolean isOk = true;
		if (player == null)
			player = new MediaPlayer();

		try {
			player.reset();
			player.setDataSource(file);
			player.prepare();
			player.setLooping(isLoop);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (player != null) {
			player.stop();
			player.release();
			// With the field null, pause, resume and isPlaying do nothing until playFile builds a
			// new player.
			player = null;
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		
		if (player != null && player.isPlaying())
			player.pause();
	}

	/**
	 * 恢复播放
	 */
	public void resume() {
		if (player != null && !player.isPlaying())
			player.start();
	}
}
