package com.landicorp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.log.Logger2;

/**
 * Records headset state from headset-plug broadcasts, reading the "state" and "microphone" extras
 * with -1 when an extra is absent. Only state 1 together with microphone 1 counts as plugged.
 * Every other combination clears the flag, including a headset without a microphone or missing
 * extras.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	private static final String TAG = "landi_tag_andcomlib_HeadsetPlugReceiver";
	private boolean plugged = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		int haveMic = intent.getIntExtra("microphone", -1);
		int state = intent.getIntExtra("state", -1);
		Logger2.info(TAG, "STATE:" + state + " microphone:" + haveMic);

		// state = 1, MIC = 1
		if (state == 1 && haveMic == 1) {
			Logger2.info(TAG, "Plug!");
			this.setPlugged(true);
		} else if (state == 0 && haveMic == 1) {
			// state =0 , MIC = 1
			Logger2.info(TAG, "UnPlug!");
			this.setPlugged(false);
		} else {
			// no mic
			Logger2.info(TAG, "Not Mic!");
			// For example, state 1 with microphone 0 lands here and reads as not plugged.
			this.setPlugged(false);
		}
	}

	private void setPlugged(boolean plugged) {
		this.plugged = plugged;
	}

	public boolean isPlugged() {
		return plugged;
	}

}
