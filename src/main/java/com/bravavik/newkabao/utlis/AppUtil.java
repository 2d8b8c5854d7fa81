/*
 * Static helpers that read app information (manifest meta-data, version name, label, build
 * channel, package name) and screen measurements. They also provide a dp-to-pixel conversion and
 * an in-place density override for landscape pages. Most helpers read through App.getContext(), so
 * that context must be available when they are called. getMetaData and adaptScreen4HorizontalSlide
 * use the context or activity they are given.
 */
package com.bravavik.newkabao.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.bravavik.newkabao.App;
import com.bravavik.newkabao.BuildConfig;

/**
 * 应用信息与屏幕尺寸工具类
 */
public class AppUtil {

    /**
     * 读取 AndroidManifest 中 application 下的 meta-data，没有时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns non-string meta-data, such as an integer 123, into the text
            // "123".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getAppName() {
        Context context = App.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppChannel() {
        return BuildConfig.FLAVOR_app;
    }

    public static String getPackageName() {
        return App.getContext().getPackageName();
    }

    public static int getScreenWidth() {
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        Context context = App.getContext();
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // method then reports 0 pixels.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dip2px(int dp) {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 横屏页面按设计宽度（dp）适配：以屏幕短边为准重算 density
     */
    public static void adaptScreen4HorizontalSlide(Activity activity, int designWidthInDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Example: a 2160 by 1080 screen with designWidthInDp 360 gives density 1080 / 360 = 3.0,
        // so 360 dp spans the short side exactly and densityDpi becomes 480.
        float density = shortSide / (float) designWidthInDp;
        // The font-scale ratio is taken from the old values before they are overwritten, which
        // keeps the user's text size setting: a ratio of 1.15 turns density 3.0 into scaledDensity
        // 3.45.
        float scaled = density * (metrics.scaledDensity / metrics.density);
        // These writes change the metrics object returned by the activity's resources, so later dp
        // conversions through those resources use the new density.
        metrics.density = density;
        metrics.scaledDensity = scaled;
        metrics.densityDpi = (int) (density * 160);
    }
}
