/*
 * Reads app-wide flags and a key from the application's manifest metadata once, when the class is
 * first loaded, and builds photo storage path prefixes from that key.
 */
package com.bravavik.newkabao.view.ui;

import com.bravavik.newkabao.App;
import com.bravavik.newkabao.utlis.AppUtil;

public class Config {
    /**
     * True only when APP_STATUS equals "zd"; unlike the other flags it is not final, so other code
     * may reassign it.
     */
    public static boolean IS_ZD = "zd".equals(AppUtil.getMetaData(App.getContext(), "APP_STATUS"));
    public static final boolean IS_KDB = "isTrue".equals(AppUtil.getMetaData(App.getContext(), "APP_KADAIBAO"));
    public static final String APP_KEY = AppUtil.getMetaData(App.getContext(), "APP_KEY");
    /**
     * Example: APP_KEY "abc" gives "_abc/", and PHOTO_PATH_SIGN then becomes "_abc/signPhoto/".
     */
    public static final String PHOTO_PATH = "_" + APP_KEY + "/";
    public static final String AUTH_AUTHENTICATION = "1";
    public static final String AUTH_BIND_CARD = "2";
    public static final String AUTH_BIND_MACHINE = "3";
    public static final String PHOTO_PATH_SIGN = PHOTO_PATH + "signPhoto/";
    public static boolean isToLogin = true;
}
