/*
 * Keeps a list of activities in the order they were added, so the last entry counts as the current
 * screen. Callers add and remove activities themselves. The static helpers finish every listed
 * activity, or every one except HomeNavigationActivity. outLogin clears the session cache, starts
 * the login screen in a new task, and then finishes every listed activity.
 */
package com.bravavik.newkabao.view.utils;

import android.app.Activity;
import android.content.Intent;

import com.bravavik.newkabao.App;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：ActivityBase 创建时入栈、销毁时出栈
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶界面，没有时返回 null
     */
    public Activity getCurrentActivity() {
        // Returns the most recently added activity that has not been removed yet.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭除首页外的所有界面
     */
    public static void finishAllWithOutHome() {
        // Loops over a copy because finishing an activity may lead to removeActivity, which would
        // change the list while it is being iterated.
        for (Activity activity : new ArrayList<>(getInstance().activities)) {
            if (!(activity instanceof HomeNavigationActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭所有界面
     */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(getInstance().activities)) {
            activity.finish();
        }
    }

    /**
     * 退出登录：清除用户缓存，关闭所有界面并回到登录页
     */
    public void outLogin() {
        Session.cleanAllCache();
        Intent intent = new Intent(App.getContext(), LoginIndexActivity.class);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
        exitApp();
    }
}
