/*
 * On click, writes device and system facts to the activity's log, read from SystemInfo, with one
 * appendLog call per fact.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.landicorp.system.SystemInfo;

class DeviceInfoClickListener implements View.OnClickListener {
	final SystemActivity activity;

	DeviceInfoClickListener(SystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.appendLog("设备：" + SystemInfo.getDevice());
		activity.appendLog("设备品牌：" + SystemInfo.getBrand());
		activity.appendLog("设备厂商：" + SystemInfo.getManufacturer());
		activity.appendLog("设备制造商：" + SystemInfo.getProduct());
		activity.appendLog("设备型号：" + SystemInfo.getModel());
		activity.appendLog("系统版本：" + SystemInfo.getReleaseVersion());
		activity.appendLog("SDK 版本：" + SystemInfo.getSdkVersion());
		activity.appendLog("CPU 硬件：" + SystemInfo.getCpuAbi());
		// The two frequencies form a single line, minimum then maximum, joined by a tilde.
		activity.appendLog("CPU 主频：" + SystemInfo.getMinCpuFreq() + "~"
				+ SystemInfo.getMaxCpuFreq());
		activity.appendLog("CPU 个数：" + SystemInfo.getCpuCount());
		// Resolution, memory and Wi-Fi MAC lookups take the activity as a context, unlike most
		// lookups above.
		activity.appendLog("分辨率  ：" + SystemInfo.getScreenWidth(activity) + "*"
				+ SystemInfo.getScreenHeight(activity));
		activity.appendLog("R A M   ：" + SystemInfo.getTotalMemory(activity));

		activity.appendLog("Kernel Version: "+ SystemInfo.getKernelVersion());
		activity.appendLog("BluetoothRelease Mac: "+SystemInfo.getBluetoothAddress());
		activity.appendLog("Mac: "+SystemInfo.getWifiMacAddress(activity));

		// Called last, after every appendLog line, with the activity passed in; what it prints is
		// decided inside SystemInfo.
		SystemInfo.printSystemInfo(activity);
	}
}
