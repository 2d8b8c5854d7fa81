package com.landicorp.sensor;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
	
	// Alternating off/on durations in milliseconds
	long[] vibratePattern = {0,1000};
	Context context;
	Vibrator vibrator ;

	public VibratorHelper(Context context)
	{
		this.context = context;
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	// Repeats the pattern from its start until cancelled
	public void vibrate()
	{
		vibrator.vibrate(vibratePattern, 0);
	}
	
	public void cancelVibration()
	{
		vibrator.cancel();
	}
	
}
