/*
 * Opens an H5 page through whatever app handles ACTION_VIEW. The base address is read from the
 * APP_URL meta-data in the app's own manifest, "bbh5" is appended to it, and the user, app, key,
 * token, colour and title flag are added as query parameters.
 */
package com.draverio.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开H5页面的工具类
 */
public class WebUtils {

    /** 页面地址取自清单的 APP_URL */
    private static final String META_URL = "APP_URL";

    /**
     * 打开帮帮还H5页面，用户号、应用号、密钥、登录令牌、主题色和是否显示标题栏作为参数带上
     */
    public static void bbh5(Activity activity, String userNo, String appId, String appKey, String lkey,
                            String themeColor, boolean showTitle) {
        // If the meta-data entry is missing or the package lookup fails, base stays empty and the
        // URI is just "bbh5" with its parameters.
        String base = "";
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(META_URL) != null) {
                base = info.metaData.getString(META_URL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // base is joined without a separator, so it needs a trailing "/". A base ending in "/h5/"
        // yields ".../h5/bbh5?userNo=…&showTitle=true". appendQueryParameter encodes each value.
        Uri uri = Uri.parse(base + "bbh5").buildUpon()
                .appendQueryParameter("userNo", userNo)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("lkey", lkey)
                .appendQueryParameter("color", themeColor)
                .appendQueryParameter("showTitle", String.valueOf(showTitle))
                .build();
        // If no activity can resolve the intent, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
