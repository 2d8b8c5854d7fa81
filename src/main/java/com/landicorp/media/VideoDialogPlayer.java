package com.landicorp.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 使用Dialog承载视屏播放控件
 * 
 *
 */

public class VideoDialogPlayer {

	VideoView videoView = null;
	Dialog dialog = null;
    AlertDialog.Builder dialogBuilder = null;
	Context context;
	

	public VideoDialogPlayer(Context context) {
		this.context = context;
	}
	/**
	 * 是否正在播放
	 * 
	 * @return true 正在播放,false 没有播放
	 */
	public boolean isPlaying() {
		if (videoView != null)
			return videoView.isPlaying();
		return false;
	}

	/**
	 * 播放视屏
	 * 
	 * @param fileName
	 *            要播放的视屏（uri）
	 */
	public void play(String fileName) {
		prepareVideo(fileName);
		showDialog();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (videoView != null)
			videoView.pause();

	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (videoView != null) {
			videoView.stopPlayback();
			dismissDialog();
		}
	}

	// 准备播放
	private void prepareVideo(String uri) {
		// Each play builds a new VideoView. The previous view is stopped and its dialog dismissed first.
		if (videoView != null) {
		   stop();
		   videoView = null;
		}
		if (videoView == null) {
			videoView = new VideoView(context);
		}

		Uri video = Uri.parse(uri);
		videoView.setMediaController(new MediaController(context));
		videoView.setVideoURI(video);
		// Playback starts before the dialog is shown.
		videoView.start();

	}

	// 展示播放Dialog
	private void showDialog() {
		
		// A new builder and dialog are made for every play. A dialog shown earlier was already
		// dismissed by stop() in prepareVideo.
		if( dialogBuilder != null) {
			dialogBuilder = null;
			dialog = null;
		}
		
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(context);
		}
		
		dialogBuilder.setView(videoView);
		// The dialog built by create() is discarded. show() builds and shows the dialog that
		// stop() later dismisses.
		dialogBuilder.create();
		dialog = dialogBuilder.show();
	}

	// 关闭播放Dialog
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

	}
}
