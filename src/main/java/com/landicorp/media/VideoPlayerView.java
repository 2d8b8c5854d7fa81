/*
 * A SurfaceView that plays a video file through its own MediaPlayer, drawn on this view's surface
 * holder. play creates the player if needed and hands off to startPlayback, which resets,
 * configures and starts it. stop releases the player, so the next play builds a fresh one. The
 * surface callbacks are registered but empty, so playback does not wait for the surface to be
 * created.
 */
package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landicorp.log.Logger2;

/**
 * 视屏播放类
 *
 *
 */
public class VideoPlayerView extends SurfaceView implements
		SurfaceHolder.Callback {
	private static final String TAG = "landi_tag_andcomlib_Video";
	private SurfaceHolder holder;
	private MediaPlayer mediaPlayer;
	Context context;

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		holder = this.getHolder();
		// Older Android versions need push buffers for a MediaPlayer to render onto the surface;
		// newer versions ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}
	

	/**
	 * 播放
	 * 
	 * @param filename
	 * @param isLoop
	 */
	public boolean play(String filename, boolean isLoop) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		return startPlayback(filename, isLoop);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				Logger2.debug(TAG, "##########stop Video############");
				mediaPlayer.stop();
			} else {
				Logger2.debug(TAG, "##########video is no playing############");
			}
			Logger2.debug(TAG, "##########release video############");
			// Release happens whether or not video was playing. Nulling the field makes pause and
			// isPlaying no-ops until the next play.
			mediaPlayer.release();
			 mediaPlayer = null;
		} else {
			Logger2.debug(TAG, "#############no mediaPlayer#########################");
		}

	}
	
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public boolean isPlaying() {

		if (mediaPlayer != null)
			return mediaPlayer.isPlaying();
		return false;
	}

	private boolean startPlayback(String path, boolean isLoop) {
		
		// reset() returns a reused player to the idle state, so setDataSource can be called again
		// after an earlier play.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer.setDisplay(holder);
		boolean isOk = true;
		try {
			mediaPlayer.setDataSource(path);

			mediaPlayer.prepare();
			mediaPlayer.start();
			
			mediaPlayer.setLooping(isLoop);
			
			Logger2.debug(TAG, "##########startVideo success#########");
			
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in setDataSource, prepare or start returns false and leaves the player
			// allocated in whatever state it reached.
			isOk = false;
			Logger2.debug(TAG, "##########startVideo error#########");
		}

		return isOk;
	}

}
