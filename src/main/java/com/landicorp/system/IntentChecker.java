/*
 * Reports whether any installed activity can handle a given action string.
 */
package com.landicorp.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 用于检测系统中是否安装了可以处理特定Action 的Activity
 * 
 * */
public class IntentChecker {

	public boolean hasActivityFor(Context context, String action) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(action);
		// MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT category.
		List<ResolveInfo> list = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
