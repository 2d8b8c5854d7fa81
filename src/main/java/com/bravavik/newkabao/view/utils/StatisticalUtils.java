/*
 * Thin wrappers over the UMConfigure and MobclickAgent analytics SDK: init configures it, and the
 * other methods report sign-in, sign-out and custom events, using the application context for
 * events.
 */
package com.bravavik.newkabao.view.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.bravavik.newkabao.App;

/**
 * StatisticalUtils 数据统计分析
 */

public class StatisticalUtils {

    public static void init(Context context, String appKey, String channel) {
        // Registers a phone device type with the given key and channel; the last argument is
        // passed as null.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);
    }

    /**
     * 注册用户
     */
    public static void registerUser(String phone) {
        //登录统计
        MobclickAgent.onProfileSignIn(phone);
    }

    /**
     * 退出注册
     */
    public static void unRegisterUser() {
        //登出统计
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 自定义事件
     */
    public static void selfEvent(String eventID, String type) {
        // 参数1：上下文对象context
        // 参数2：事件的id,在友盟后台配置
        // 参数3：事件所对应的类型
        MobclickAgent.onEvent(App.getContext(), eventID, type);
    }


}
