/*
 * Controls screen and power state: screen-off timeout, keyguard, wake lock and a wake-up alarm
 * delivered as a broadcast. setRtcAlarm ties them together: it registers a receiver, waits for the
 * screen to turn off, sets an elapsed-time alarm, then waits for it to turn back on. When the
 * alarm broadcast arrives, the receiver acquires a full wake lock and disables the keyguard, which
 * wakes the device. The screenOn and screenOff flags are cleared by setRtcAlarm and set only by
 * the receiver's screen broadcasts.
 */
package com.landicorp.system;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

public class WakeManager {
	private static final String TAG = "landi_tag_andcomlib_wake";
	private static final String LOCK_TAG="andcomlib";
	private static final String ACTION_ALARM_SET="com.landicorp.andcomlib.ActionAlarmSet";
	private static final String ACTION_ALARM_CANCEL="com.landicorp.andcomlib.ActionAlarmCancel";
	/** Held only by apps signed like this one, so no other app's broadcast reaches the receiver. */
	private static final String PERMISSION_ALARM="com.landicorp.andcomlib.permission.ALARM";

	/**
	 * getInstance overwrites this on every call, so each caller gets a fresh object with no
	 * keyguard lock, wake lock or receiver.
	 */
	static WakeManager instance;
	Context context;
	AlarmManager alarmManager;
	BroadcastReceiver alarmReceiver = null;
	boolean screenOn=true;
	/**
	 * Both start true, and setRtcAlarm clears both before waiting on them.
	 */
	boolean screenOff=true;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;

	private WakeManager(Context c) {
		context = c;
	}

	public static WakeManager getInstance(Context c) {
		instance = new WakeManager(c);
		return instance;
	}

	/**
	 * Returns milliseconds as stored, or 0 when the setting is absent.
	 */
	public int getScreenOffTimeout() {
		int millis = 0;
		try {
			millis = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * 
	 * @param second
	 *            timeout in seconds; negative values are stored unchanged.
	 */
	public void setScreenOffTimeout(int second) {
		Logger2.debug(TAG,"setSrcOffTimeout:"+second);
		int millis=second;
		// Converts to milliseconds: 30 becomes 30000. Writing this system setting needs
		// WRITE_SETTINGS.
		if (second >= 0) {
			millis = second * 1000;
		}
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, millis);
	}

	public void disableKeyguard() {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Only the first call disables the keyguard; repeated calls do nothing until
		// enableKeyguard clears the lock.
		if (keyguardLock == null) {
			keyguardLock = keyguardManager.newKeyguardLock(LOCK_TAG);
			keyguardLock.disableKeyguard();
		}
	}

	public void enableKeyguard() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

	public boolean isScreenOn2() {
		boolean screenOn = false;

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		screenOn = pm.isScreenOn();

		return screenOn;
	}

	public void setAlarm(int seconds) {
		Logger2.debug(TAG,"setAlarmTime:"+seconds);
		int millis = seconds;
		if (seconds >= 0) {
			millis = seconds * 1000;
		}
		// A previously set alarm is cancelled first, so only one pending alarm exists.
		if (alarmManager != null) {
			cancelAlarm();
		}
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same action give a PendingIntent that matches the one cancelAlarm
		// rebuilds.
		Intent intentAlarmSet = new Intent(ACTION_ALARM_SET);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				intentAlarmSet, 0);

		// The alarm fires millis after now on the elapsed-realtime clock, and WAKEUP lets it fire
		// while the device sleeps; for seconds 60 that is 60000 ms.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
				.elapsedRealtime()
				+ millis, pi);
	}

	public void cancelAlarm() {
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The intent uses the set action, so this PendingIntent equals the one setAlarm scheduled
		// and the cancel matches it.
		Intent intentAlarmCancel = new Intent(ACTION_ALARM_SET);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				intentAlarmCancel, 0);
		alarmManager.cancel(pi);
		alarmManager = null;
	}

	private void registerAlarmReceiver() {
		if (alarmReceiver == null) {
			Logger2.debug(TAG,"registerAlarm...");
			alarmReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					Logger2.debug(TAG,"getAction:"+action);
					if (action.equals(ACTION_ALARM_SET)) {
						// The alarm wakes the device: a full wake lock with ACQUIRE_CAUSES_WAKEUP
						// turns the screen on, and the keyguard is dismissed.
						acquireWakeLock();
						disableKeyguard();
					} else if (action.equals(ACTION_ALARM_CANCEL)) {
						Logger2.debug(TAG,"cancel alarm");
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						screenOn=true;
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						screenOff=true;
					}
				}
			};
			IntentFilter filterAction = new IntentFilter();
			filterAction.addAction(ACTION_ALARM_SET);
			filterAction.addAction(ACTION_ALARM_CANCEL);
			filterAction.addAction(Intent.ACTION_SCREEN_ON);
			filterAction.addAction(Intent.ACTION_SCREEN_OFF);
			// Only broadcasters holding PERMISSION_ALARM are delivered. With a null handler,
			// onReceive runs on the main thread.
			context.registerReceiver(alarmReceiver, filterAction, PERMISSION_ALARM, null);
		}
	}

	private void unregisterAlarmReceiver() {
		if (alarmReceiver != null) {
			Logger2.debug(TAG,"unregisteredReceiverAlarm...");
			context.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}

	private void goToSleep2(long time) {
		PowerManager pMgr = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		long curTime = SystemClock.uptimeMillis();
		pMgr.goToSleep(curTime);
	}
	
	public void setRtcAlarm(int screenOffTimeout,int alarmInterval) {
		Logger2.debug(TAG,"setRTCAlarm("+screenOffTimeout+","+alarmInterval+")...");
		// Both flags are cleared so that the waits below depend on fresh screen broadcasts only.
		screenOff=screenOn=false;
		registerAlarmReceiver();
	
		setScreenOffTimeout(screenOffTimeout);
		// If an earlier alarm left a wake lock held, it is kept for the timeout and then released
		// so the screen can turn off.
		if(wakeLock!=null) {
			SleepUtil.sleep(screenOffTimeout*1000);
			releaseWakeLock();
		}
		// Blocks with 500 ms polls. It must run off the main thread, because the receiver that
		// sets the flags runs there.
		while(!screenOff) {
			SleepUtil.sleep(500);
		}
		setAlarm(alarmInterval);
		while(!screenOn) {
			SleepUtil.sleep(500);
		}
		// Runs only after the screen has come back on, so the alarm broadcast has already been
		// delivered and handled.
		unregisterAlarmReceiver();
	}

	public void acquireWakeLock() {
		Logger2.debug(TAG, "acquireWakeLock");
		if (wakeLock == null) {
			PowerManager pMgr = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pMgr.newWakeLock(
					PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					LOCK_TAG);
			wakeLock.acquire();
		}

	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			// The field is cleared only when the lock is still held, so acquireWakeLock creates no
			// new lock while a lock that is no longer held stays stored.
			if (wakeLock.isHeld()) {
				Logger2.debug(TAG, " release WakeLock,enable sleep");
				wakeLock.release();
				wakeLock = null;
			}
		}
	}

}
