/*
 * Tracks whether a headset is plugged in. It registers a HeadsetPlugReceiver on the given context
 * for the headset-plug broadcast. isPluggedIn reads the state the receiver last recorded, which is
 * false until a broadcast arrives.
 */
package com.landicorp.media;

import android.content.Context;
import android.content.IntentFilter;

import com.landicorp.log.Logger2;

/**
 * 耳机插入注册和取消注册监听器
 *  
 */

public class HeadsetPlugMonitor {

	private static final String TAG = "landi_tag_andcomlib_HeadsetPlug";

	HeadsetPlugReceiver receiver;
	IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
	Context context;

	public HeadsetPlugMonitor(Context context) {
		this.context = context;
		receiver = new HeadsetPlugReceiver();
	}

	/**
	 * 注册
	 */
	public void register() {
		Logger2.debug(TAG, "registerHeadsetPlug");
		this.context.registerReceiver(receiver, filter);
	}

	/**
	 * 取消
	 */
	public void unregister() {
		Logger2.debug(TAG, "unRegisterHeadsetPlug");
		// Call only after register(). Android throws IllegalArgumentException when asked to
		// unregister a receiver that is not registered.
		this.context.unregisterReceiver(receiver);
	}

	/**
	 * 是否插入耳机
	 * 
	 * @return true 插入 false 未插入
	 */
	public boolean isPluggedIn() {
		return receiver.isPlugged();
	}

}
