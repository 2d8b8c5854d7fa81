/*
 * Shows short toasts and one shared loading dialog. Both showHint variants go through
 * showSuccessHint; the one-argument variant uses the current activity from ActivityManagerUtil.
 * Text that StringUtils.isEmpty treats as empty shows nothing. The showLoading overloads fill in a
 * default message and animation, and hideLoading dismisses the dialog. All loading methods are
 * static synchronized, so they lock on the class while they touch the shared dialog.
 */
package com.bravavik.newkabao.view.utils;

import android.content.Context;
import android.widget.Toast;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.dialog.MyProgressDialog;

import org.apache.commons.lang.StringUtils;

/**
 * 显示等待框
 *
 */
public class HintUtil {
    /**
     * The single dialog shared by all callers. It is replaced only when it is not showing.
     */
    private static MyProgressDialog loading;


    public static void showHint(Context c, String msg) {
        showSuccessHint(c, msg);
    }

    /**
     * 正常文字提示
     *
     * @param msg
     */
    public static void showHint(String msg) {
        Context c = ActivityManagerUtil.getInstance().getCurrentActivity();
        showSuccessHint(c, msg);
    }

    public static void showSuccessHint(Context c, String tip) {
        if (!StringUtils.isEmpty(tip)) {
            Toast.makeText(c, tip, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 加载框提示
     *
     * @param context
     */
    public static synchronized void showLoading(Context context) {
        showLoading(context, "正在玩命加载");
    }


    public static synchronized void showLoading(Context context, String msg) {
        showLoading(context, msg, R.drawable.anim_wait_load);
    }

    public static synchronized void showLoading(Context context, String msg, int animDrawable) {
        try {
            // A second showLoading while a dialog is visible does nothing, even if it asks for a
            // different message.
            if (loading == null
                    || (loading != null && !loading.isShowing())) {
                loading = new MyProgressDialog(context, msg, animDrawable);
                loading.show();
                // Set after show, so touches outside the dialog do not cancel it.
                loading.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            // A failure while creating or showing the dialog is printed, not thrown.
            e.printStackTrace();
        }
    }


    public static synchronized void hideLoading() {
        try {
            // Does nothing when no dialog exists or it is already hidden.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
