/*
 * Reports whether a USB disk is mounted at a fixed mount point by combining a one-time write probe
 * with media broadcasts. register adds a receiver that records the action and path of each
 * broadcast whose path equals mountPoint. isMounted and getMountedPath both go through
 * resolveStatusAction, which probes the directory on its first call and afterwards takes the last
 * recorded action. Broadcasts are only seen between register and unregister, while the first query
 * works without them.
 */
package com.landicorp.usbotg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.log.Logger2;
import com.landicorp.system.SystemInfo;

import java.io.File;

public class UDiskMonitor {
	private static final String TAG = "landi_tag_AndComLib_UDISK";
	Context context;
	String mountPoint = "/mnt/udisk";
	UDiskStatusReceiver receiver = null;
	private String mountedPath = null;
	private String lastAction = null;
	private String statusAction = null;
	private static final String ACTION_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";

	public UDiskMonitor(Context context) {
		this.context = context;
		// The mount point is chosen once from the release string: /mnt/usbdisk2 on 4.2.2,
		// /mnt/udisk otherwise.
		if ("4.2.2".equals(SystemInfo.getReleaseVersion())) {
			mountPoint = "/mnt/usbdisk2";
		} else {
			mountPoint = "/mnt/udisk";
		}
	}

	public void register() {
		Logger2.log(TAG, "registerUDiskBroadcastReceiver...");
		if (receiver == null) {
			receiver = new UDiskStatusReceiver();
			// 上报的usb广播过滤
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
			iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			iFilter.addAction(ACTION_MEDIA_EJECT);
			// Media intents carry a file: URI, and an intent with data only matches a filter that
			// lists its scheme, so without this line none of these actions would arrive.
			iFilter.addDataScheme("file");
			context.registerReceiver(receiver, iFilter); // 注册监听函数
		}
	}

	public void unregister() {
		Logger2.log(TAG, "unRegisterUDiskBroadcastReceiver...");
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class UDiskStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String path = intent.getData().getPath();
			Logger2.log(TAG, "usb broadcast action:" + action);
			Logger2.log(TAG, "usb broadcast path:" + path);
			// This is an exact comparison, so a broadcast for a subdirectory or with a trailing
			// slash is ignored.
			if (mountPoint.equals(path)) {
				lastAction = action;
				mountedPath = path;
			}
		}
	}

	/**
	 * 需要本地维护张状态
	 */
	private String resolveStatusAction() {
		// The probe runs only once; after that the cached result stays until a broadcast for
		// mountPoint is recorded, and any recorded action replaces it, so MEDIA_CHECKING or
		// MEDIA_EJECT makes isMounted false.
		if (statusAction == null) {
			if (checkMountWritable()) {
				statusAction = Intent.ACTION_MEDIA_MOUNTED;
			} else {
				statusAction = Intent.ACTION_MEDIA_UNMOUNTED;
			}
		} else {
			if (lastAction != null) {
				// Only broadcasts for mountPoint are recorded, so mountedPath is set whenever
				// lastAction is.
				if (mountedPath.equals(mountPoint)) {
					statusAction = lastAction;
				}
			} else {
				Logger2.log(TAG, "udiskAction == null");
			}
		}
		Logger2.log(TAG, "getUdiskStatus:" + statusAction);
		return statusAction;
	}

	public boolean isMounted() {
		if (resolveStatusAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public String getMountedPath() {
		if (isMounted()) {
			return mountedPath + File.separator;
		} else {
			return null;
		}
	}

	private boolean checkMountWritable() {
		boolean flag = false;
		Logger2.log(TAG, "DEBUG...");
		File file = new File(mountPoint + File.separator);
		if (file.exists()) {
			// A probe directory that mkdir can create counts as a writable mount; a leftover probe
			// is deleted first so mkdir does not fail on an existing entry, and success also sets
			// mountedPath for getMountedPath.
			File mFile = new File(mountPoint + File.separator + "landicorp_uDiskMount_test");
			if (mFile.exists()) {
				boolean flage = mFile.delete();
				Logger2.log(TAG, "delete udisk file : " + flage);
			}
			if (mFile.mkdir()) {
				flag = true;
				mountedPath = mountPoint;
				boolean flage = mFile.delete();
				Logger2.log(TAG, "delete udisk file : " + flage);
			}
		}
		Logger2.log(TAG, "judgeUdiskMountedByFile " + flag);
		return flag;
	}

}
