/*
 * Shows a media test screen. onCreate builds a vertical layout in code that holds a 300 by 300
 * VideoPlayerView and StartVideo and StopVideo buttons. Each button is wired to a listener that
 * reaches back into this activity's package-private fields. The listeners read videoView,
 * audioRecorder and audioCapture directly, so those fields must stay visible within the package.
 * onDestroy sets destroyed, the stop condition of the logging loop started by startDetectLogging.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dcldtf.R;
import com.landicorp.media.AudioPlayer;
import com.landicorp.media.AudioRecorder;
import com.landicorp.media.HeadsetPlugMonitor;
import com.landicorp.media.VideoPlayerView;

public class MediaActivity extends Activity {
	private static final String logTag = "landi_tag_andcomlib_mediaActivity";
	Button btnRecordAmr, btnStopRecord, btnStartAudio, btnStopAudio,btnStartVideo,btnStopVideo;
	/**
	 * The video listeners call play and stop on this view, so it must be assigned before any
	 * button click.
	 */
	VideoPlayerView videoView ;
	AudioRecorder audioRecorder;
	AudioPlayer  audioCapture;
	 HeadsetPlugMonitor detector;
	 /**
	  * Shared with the thread started by startDetectLogging; that loop runs until this becomes
	  * true.
	  */
	 boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
	}

	private void buildLayout(){
		// Created before the listeners are bound, because their handlers dereference
		// owner.videoView.
		videoView = new VideoPlayerView(this);
		LinearLayout ll = new LinearLayout(this);
		ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(p1);

		ViewGroup.LayoutParams p2 = new ViewGroup.LayoutParams(300,
				300);
		videoView.setLayoutParams(p2);

		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(videoView);
		btnStartVideo = new Button(this);
		btnStartVideo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		btnStopVideo = new Button(this);
		btnStartVideo.setText("StartVideo");
		btnStopVideo.setText("StopVideo");
		btnStopVideo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(btnStartVideo);
		ll.addView(btnStopVideo);
		MediaActivity.this.setContentView(ll);
		// These listeners hold this activity as owner. Their handlers run only when the
		// AspectNoDoubleClickUtil advice proceeds.
		btnStartVideo.setOnClickListener(new LayoutStartVideoListener(this));
		btnStopVideo.setOnClickListener(new LayoutStopVideoListener(this));
	}

	public void startDetectLogging(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Each pass calls detector.isPluggedIn() and logs the result. The loop ends only
				// after onDestroy sets destroyed.
				while(!destroyed){
					Log.i(logTag,"isDetect:"+detector.isPluggedIn());
				}
			}
		}.start();
	}
	private void findButtons() {
		btnRecordAmr = (Button) findViewById(R.drawable.abc_ic_star_half_black_36dp);
		btnStopRecord = (Button) findViewById(R.drawable.abc_ic_star_half_black_48dp);
		btnStartAudio = (Button) findViewById(R.drawable.abc_ic_voice_search_api_material);
		btnStopAudio = (Button) findViewById(R.drawable.abc_item_background_holo_dark);

	}

	/**
	 * findButtons must run first, since the first four buttons are null until then. This binding
	 * replaces the Layout listeners on the two video buttons with StartVideoListener and
	 * StopVideoListener, which make the same videoView calls.
	 */
	private void bindClickListeners() {
		btnRecordAmr.setOnClickListener(new RecordAmrListener(this));
		btnStopRecord.setOnClickListener(new StopRecordListener(this));
		btnStartAudio.setOnClickListener(new StartAudioListener(this));
		btnStopAudio.setOnClickListener(new StopAudioListener(this));
		btnStartVideo.setOnClickListener(new StartVideoListener(this));
		btnStopVideo.setOnClickListener(new StopVideoListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// detector may be null, so unregister is called only when it was set.
		if (detector != null) {
			detector.unregister();
		}
		// Set after the detector is unregistered. The logging thread checks this on each pass.
		destroyed = true;
	}
}
