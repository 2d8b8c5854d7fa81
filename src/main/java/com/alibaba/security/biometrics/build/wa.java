/*
 * Static helpers for the biometrics screens that do not depend on each other. They cover posting
 * to the main thread, opening this app's settings page, view lookup, mapping an ABDetectType
 * ordinal to a prompt string or guide drawable, fade-in and force-dark control, and result
 * reporting. The result reporter reads shared state from ALBiometricsActivity.a, which may be
 * null. It is the only helper here that also calls the listener's onFinish.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.lang.reflect.InvocationTargetException;

public class wa {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).removeCallbacks(runnable);
    }

    /**
     * Queues the runnable on the main thread. Even when called from the main thread, the runnable
     * runs later, after the current message finishes.
     */
    public static void b(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Opens this app's details page in system settings. Android requires FLAG_ACTIVITY_NEW_TASK
     * when the context is not an Activity, such as an application context.
     */
    public static void a(Context context) {
        Ia.a("SettingUtils", "gotoSetting", "start ...");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), (String) null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Ia.a("SettingUtils", "gotoSetting", "... end");
    }

    /**
     * Returns the found view as an Object. It returns null when no view has the id, or when
     * findViewById throws, in which case the exception text goes to Ia.b.
     */
    public static Object b(View view,int viewId){
        Object obj = null;
        try {
            obj = view.findViewById(viewId);
        } catch (Exception e){
            Ia.b(e.toString());
        }
        return obj;
    }

    /**
     * Maps the detect type's ordinal to an action prompt from resources. A null type, ordinals 4
     * and 7 and any unlisted ordinal give an empty string. Example: ordinal 13 shares the case of
     * ordinal 1 and yields face_detect_action_blink.
     */
    public static String a(View view, ABDetectType detectType) {
        String str = "";
        if (detectType != null) {
            // The switch is on ordinal position, so reordering the ABDetectType constants changes
            // which prompt each type gets. The drawable mapping below relies on the same ordinals.
            switch (detectType.ordinal()) {
                case 1:
                case 13:
                    str = view.getResources().getString(R.string.face_detect_action_blink);
                    break;
                case 2:
                case 14:
                    str = view.getResources().getString(R.string.face_detect_action_mounth);
                    break;
                case 3:
                case 15:
                    str = view.getResources().getString(R.string.face_detect_action_turn_right_or_left);
                    break;
                case 5:
                    str = view.getResources().getString(R.string.face_detect_action_turn_left);
                    break;
                case 6:
                    str = view.getResources().getString(R.string.face_detect_action_turn_right);
                    break;
                case 8:
                case 16:
                    str = view.getResources().getString(R.string.face_detect_action_raise_head);
                    break;
                case 9:
                    str = view.getResources().getString(R.string.face_detect_action_pitch_down_head);
                    break;
                case 4:
                    break;
                case 7:
                    break;
                default:
            }
        }
        return str;
    }


    public static void a(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Reports a result code to La.b().b as event "10031" with the reason and the retry count. Code
     * 0 is sent as success (succ 1) and any other code as failure (succ 0). Example: resultType
     * 159 sends a bundle with succ 0 and reason 159, then event "10030" with a null bundle, and
     * finally onFinish(159) on the activity's listener.
     */
    public static void a(int resultType) {
        Ia.a("ABLogSender", "sendResponse", "start ... --resultType: " + resultType);
        // Stays 0 when p.b(l.class) returns null, so retry_tt is then 0.
        int retryTimes = 0;
        try {
            if (p.b(l.class) != null) {
                retryTimes = p.b(l.class).a().a;
            }
            if (resultType == 0) {
                Bundle logBundle = new Bundle();
                logBundle.putInt("succ", 1);
                logBundle.putInt("reason", resultType);
                logBundle.putInt("retry_tt", retryTimes);
                // The two time_* keys are added only when ALBiometricsActivity.a and its params
                // are present; otherwise the bundle is sent without them.
                if (!(ALBiometricsActivity.a == null || ALBiometricsActivity.a.c == null)) {

                    logBundle.putInt("time_show_nav", ALBiometricsActivity.a.c.stepNav ? 1 : 0);
                    logBundle.putInt("time_adj_enable", ALBiometricsActivity.a.c.stepAdjust ? 1 : 0);
                }
                La.b().b("10031", logBundle);
            } else {
                Bundle logBundle2 = new Bundle();
                logBundle2.putInt("succ", 0);
                logBundle2.putInt("reason", resultType);
                logBundle2.putInt("retry_tt", retryTimes);

                if (!(ALBiometricsActivity.a == null || ALBiometricsActivity.a.c == null)) {
                    logBundle2.putInt("time_show_nav", ALBiometricsActivity.a.c.stepNav ? 1 : 0);
                    logBundle2.putInt("time_adj_enable", ALBiometricsActivity.a.c.stepAdjust ? 1 : 0);
                }
                La.b().b("10031", logBundle2);
            }
            if (resultType == 159) {
                La.b().b("10030", null);
            }
        } catch (Throwable th) {
            La.b().a(th);
            Ia.c("ABLogSender", "sendResponse error" + th.getMessage());
        }  finally {
            // any non-success result is always reported to the listener
            if (!(resultType == 0 || ALBiometricsActivity.a == null || ALBiometricsActivity.a.b == null)) {
                ALBiometricsActivity.a.b.onFinish(resultType);
            }
        }
        Ia.a("ABLogSender", "sendResponse", "... end");
    }

    /**
     * Sets force-dark on the window's decor view through reflection, only on API levels above 28,
     * where View.setForceDarkAllowed exists. A null window or an older level does nothing, and any
     * failure is printed and swallowed.
     */
    public static void a(Window window, boolean allowed) {
        if (window != null && Build.VERSION.SDK_INT > 28) {
            try {
                View decorView = window.getDecorView();
                decorView.getClass().getMethod("setForceDarkAllowed", Boolean.TYPE).invoke(decorView, allowed);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Stops the frame animation when the drawable is an AnimationDrawable. Null views, null
     * drawables and other drawable types are ignored.
     */
    public static void a(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() != null && (imageView.getDrawable() instanceof AnimationDrawable)) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
    }

    /**
     * Runs an alpha animation from fromAlpha to toAlpha over duration milliseconds. Fill-before
     * applies the start alpha before the animation begins, and fill-after keeps the end alpha once
     * it ends, because an Animation does not change the view's own alpha.
     */
    public static void a(View view, float fromAlpha, float toAlpha, int duration, Animation.AnimationListener animationListener) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
    }

    /**
     * Returns the guide animation drawable for the detect type's ordinal, or -1 when there is
     * none, including for null. Ordinals 5 and 6 share the yaw drawable with 3 and 15, while the
     * prompt strings above keep 5 and 6 apart.
     */
    public static int a(ABDetectType detectType) {
        if (detectType != null) {
            switch (detectType.ordinal()) {
                case 1:
                case 13:
                    return R.drawable.face_guide_blink_anim;
                case 2:
                case 14:
                    return R.drawable.face_guide_mouth_anim;
                case 3:
                case 5:
                case 6:
                case 15:
                    return R.drawable.face_guide_yaw_anim;
                case 4:
                case 7:
                case 10:
                case 11:
                case 12:
                default:
                    return -1;
                case 8:
                case 9:
                case 16:
                    return R.drawable.face_guide_pitch_anim;
            }
        }
        return -1;
    }

    /**
     * Fades the view in with no completion listener.
     */
    public static void a(View view, int duration) {
        a(view, duration, (Animation.AnimationListener) null);
    }

    /**
     * Fades a non-null view in from alpha 0 to 1. A null view is ignored, and any exception is
     * printed rather than thrown.
     */
    public static void a(View view, int duration, Animation.AnimationListener animationListener) {
        if (view != null) {
            try {
                int sdkVersion = Build.VERSION.SDK_INT;
                // Below API 11 nothing is animated: the view is shown at full alpha at once, and
                // onAnimationEnd is called synchronously with a null Animation.
                if (sdkVersion < 11) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                    if (animationListener != null) {
                        animationListener.onAnimationEnd((Animation) null);
                    }
                } else {
                    // The caller's listener is passed wrapped in an xa built with the view, not
                    // passed directly.
                    a(view, 0.0f, 1.0f, duration, new xa(view, animationListener));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

}
