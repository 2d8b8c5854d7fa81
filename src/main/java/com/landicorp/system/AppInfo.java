/*
 * Reports this app's package name, display label and version name through the package manager. The
 * package named by the given context is looked up again on each call. A NameNotFoundException is
 * printed and turns into a null result.
 */
package com.landicorp.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取应用信息
 * 
 * */
public class AppInfo {
	
	private static final String logTag = "landi_tag_andcomlib_" + AppInfo.class.getSimpleName(); 

	Context context;
	PackageManager packageManager;
	String packageName;

	public AppInfo(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Returns null when the package lookup fails; every public getter checks for that before
	 * reading a field.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	private ApplicationInfo getApplicationInfo() {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}

	/**
	 * 返回包名
	 * */
	public String getPackageName() {
		PackageInfo packageInfo = getPackageInfo();
		// The name comes from the package manager's answer, not from the cached field, though both
		// describe the same package.
		return packageInfo != null ? packageInfo.packageName : null;
	}

	/**
	 * 返回应用名称
	 * */
	public String getAppName() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		// getApplicationLabel returns a CharSequence, which is cast to String here.
		return applicationInfo != null ? (String) packageManager
				.getApplicationLabel(applicationInfo) : null;
	}

	/**
	 * 返回版本名
	 * */
	public String getVersionName() {
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo != null ? packageInfo.versionName : null;
	}

}
