/*
 * Reports whether an OTG USB disk is mounted, using the same scheme as UDiskMonitor but with its
 * own mount point and state. The first query runs a write probe; once register has been called,
 * later queries follow the last media broadcast whose path equals mountPoint. isMounted and
 * getMountedPath both go through resolveStatusAction.
 */
package com.landicorp.usbotg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.log.Logger2;
import com.landicorp.system.SystemInfo;

import java.io.File;

public class UsbOtgMonitor {
	private static final String TAG = "landi_tag_AndComLib_UDISKOTG";
	Context context;
	OtgStatusReceiver receiver = null;
	String mountPoint;
	private String mountedPath = null;
	private String lastAction = null;
	private String statusAction = null;
	private static final String ACTION_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";

	public UsbOtgMonitor(Context context) {
		this.context = context;
		// The mount point is /mnt/usbdisk on release 4.2.2 and /mnt/udiskotg otherwise.
		if ("4.2.2".equals(SystemInfo.getReleaseVersion())) {
			mountPoint = "/mnt/usbdisk";
		} else {
			mountPoint = "/mnt/udiskotg";
		}
	}

	public void register() {
		Logger2.log(TAG, "registerUDiskOtgBroadcastReceiver...");
		// The null check stops repeated register calls from adding a second receiver; unregister
		// resets it so that registering again works.
		if (receiver == null) {
			receiver = new OtgStatusReceiver();
			// 上报的usb广播过滤
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
			iFilter.addAction(ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			iFilter.addDataScheme("file");
			context.registerReceiver(receiver, iFilter); // 注册监听函数
		}
	}

	public void unregister() {
		Logger2.log(TAG, "unRegisterUDiskOtgBroadcastReceiver...");
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class OtgStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String path = intent.getData().getPath();
			Logger2.log(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast action:" + action);
			Logger2.log(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast path:" + path);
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
		// The first call probes the directory; later calls keep the cached value until a matching
		// broadcast is recorded, then follow that broadcast's action.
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
				Logger2.log(TAG, "udiskOtgAction = null");
			}
		}
		return statusAction;
	}

	/**
	 * @return 当前是否已插入otg盘
	 */
	public boolean isMounted() {
		// resolveStatusAction never returns null, because its first call always sets statusAction.
		return resolveStatusAction().equals(Intent.ACTION_MEDIA_MOUNTED);
	}

	public String getMountedPath() {
		if (isMounted()) {
			// When mounted, mountedPath was set by the probe or by a broadcast, so /mnt/udiskotg
			// comes back as /mnt/udiskotg/.
			return mountedPath + File.separator;
		} else {
			return null;
		}
	}

	private boolean checkMountWritable() {
		boolean flag = false;
		File file = new File(mountPoint + File.separator);
		if (file.exists()) {
			File mFile = new File(mountPoint + File.separator
					+ "landicorp_uDiskMount_test");
			if (mFile.exists()) {
				boolean flage = mFile.delete();
				Logger2.log(TAG, "delete otg file : " + flage);
			}
			// A probe directory that can be created counts as a writable mount, and it is removed
			// again right away.
			if (mFile.mkdir()) {
				flag = true;
				mountedPath = mountPoint;
				boolean flage = mFile.delete();
				Logger2.log(TAG, "delete otg file : " + flage);
			}
		}
		return flag;
	}

}
