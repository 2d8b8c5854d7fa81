/*
 * Application subclass whose onCreate stores the application context for getContext() and records
 * screen width and height into PresenterConfig. It then initialises GPSUtil, StatisticalUtils with
 * the app key and channel, and AliOCRUtils, in that order. getContext() returns null until
 * onCreate has run.
 */
package com.bravavik.newkabao;

import android.app.Application;
import android.content.Context;

import com.bravavik.newkabao.presentation.PresenterConfig;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.AliOCRUtils;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.gps.GPSUtil;

/**
 * 应用入口：保存全局 Context，并初始化定位、统计等只需在启动时做一次的组件
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PresenterConfig.screenWidth = AppUtil.getScreenWidth();
        PresenterConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
        GPSUtil.tryInit(this);
        StatisticalUtils.init(this, Config.APP_KEY, AppUtil.getAppChannel());
        AliOCRUtils.initOcr(this);
    }
}
