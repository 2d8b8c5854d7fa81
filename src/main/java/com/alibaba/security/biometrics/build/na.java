/*
 * Starts a biometrics session from an application Context and the ALBiometricsParams in field c,
 * which callers fill in before calling a(). a() registers this object with La.b() and then runs
 * steps in order: a NEON support test, optional theme handling through O, the back camera config
 * handed to ya and, unless showCheckDialog is set, a check by an Fa helper. On a failed check a()
 * returns without starting the activity, after sending bundles for events "10000" and "10031" to
 * La.b().b and calling onError. The helper check skips both of those when no listener is set. If
 * every step passes, ALBiometricsActivity.a is called with this object.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;

public class na implements ALBiometricsKeys {

    /**
     * Receives onError with the failure code when a check in a() fails. It must be set before a()
     * reaches the NEON check, which calls it without a null test.
     */
    public ALBiometricsEventListener b;
    /**
     * Holds the application context rather than the caller's context, so this object does not keep
     * an Activity alive. a() hands it to O, to the helper and to the activity launch.
     */
    public Context a;
    /**
     * Holds the options that a() reads: stepNav and stepAdjust for the reports, plus theme,
     * backCameraCfg, showCheckDialog and supportX86.
     */
    public ALBiometricsParams c = new ALBiometricsParams();
    public Bundle d = new Bundle();

    public static enum a_2 {
        INITED,
        PROCESSING,
        CANCELED,
        PROCESS_END;

        private a_2() {
        }
    }

   public void a(a_2 state) {
    }


    public na(Context context) {
        a_2 state = a_2.INITED;
        this.a = context.getApplicationContext();
    }


    public void a() {
        Ia.a("ALBiometricsManager", "open", "start ...");
        // Registration happens before any check, so La.b() holds this object even when a() returns
        // early.
        La.b().b = this;
        // On a device without NEON, the fixed code 170 is used both as the reported reason and as
        // the onError code.
        if (!SystemUtil.supportNEON()) {
            Bundle logBundle = new Bundle();
            logBundle.putString("nav", "" + (this.c.stepNav ? 1 : 0));
            String eventId = "10000";
            logBundle.putString("code", eventId);
            logBundle.putString("eventId", eventId);
            La.b().b(eventId, logBundle);
            Bundle logBundle2 = new Bundle();
            logBundle2.putInt("succ", 0);
            logBundle2.putInt("reason", 170);
            String eventId2 = "10031";
            logBundle2.putString("code", eventId2);
            logBundle2.putString("eventId", eventId2);
            logBundle2.putInt("retry_tt", 0);
            try {
                // Each flag is written as 1 when true and 0 when false; the same holds for
                // stepAdjust below.
                logBundle2.putInt("time_show_nav", this.c.stepNav ? 1 : 0);
                logBundle2.putInt("time_adj_enable", this.c.stepAdjust ? 1 : 0);
            } catch (Throwable e) {
                Ia.a("ALBiometricsManager", e);
            }
            La.b().b(eventId2, logBundle2);
            Ia.a("ALBiometricsManager", "... run authCallback.onError ...");
            this.b.onError(170, new Bundle());
            Ia.a("ALBiometricsManager", "... run authCallback.onError ... end");
            return;
        }
        // The theme step runs only with a context and a non-null theme. The 150 ms sleep follows
        // O.a().a only when O.a().b(theme) returns a non-empty collection, and it blocks the
        // calling thread.
        if (this.a != null) {
            String theme = this.c.theme;
            if (theme != null) {
                O.a().u = this.a;
                if (O.a().b(theme).size() > 0) {
                    O.a().a(O.b, 3);
                    try {
                        Thread.sleep(150);
                    } catch (Throwable e) {
                        Ia.a("ALBiometricsManager", e);
                    }
                }
            }
        }
        String backCameraCfg = this.c.backCameraCfg;
        if (backCameraCfg != null) {
            ya.a(backCameraCfg);
        } else {
            Ia.a("ALBiometricsManager", "open", "... run but no KEY_BACK_CAMERA_CFG");
        }
        // The environment check runs only when showCheckDialog is false. ya.a() picks Ha or Ea,
        // and a false result from helper.a(supportX86) aborts the launch, with helper.a() giving
        // both the reported reason and the onError code.
        if (!this.c.showCheckDialog) {
            Context appContext = this.a;
            Fa helper = ya.a() ? new Ha(appContext) : new Ea(appContext);
            if (!helper.a(this.c.supportX86)) {
                if (this.b != null) {
                    Bundle logBundle3 = new Bundle();
                    logBundle3.putString("nav", "" + (this.c.stepNav ? 1 : 0));
                    String eventId3 = "10000";
                    logBundle3.putString("code", eventId3);
                    logBundle3.putString("eventId", eventId3);
                    La.b().b(eventId3, logBundle3);
                    Bundle logBundle4 = new Bundle();
                    logBundle4.putInt("succ", 0);
                    logBundle4.putInt("reason", helper.a());
                    String eventId4 = "10031";
                    logBundle4.putString("code", eventId4);
                    logBundle4.putString("eventId", eventId4);
                    logBundle4.putInt("retry_tt", 0);
                    try {
                        logBundle4.putInt("time_show_nav", this.c.stepNav ? 1 : 0);
                        logBundle4.putInt("time_adj_enable", this.c.stepAdjust ? 1 : 0);
                    } catch (Throwable e) {
                        Ia.a("ALBiometricsManager", e);
                    }
                    La.b().b(eventId4, logBundle4);
                    Ia.a("ALBiometricsManager", "... run eventListener.onError ...");
                    this.b.onError(helper.a(), new Bundle());
                    Ia.a("ALBiometricsManager", "... run eventListener.onError ... end");
                    return;
                }
                // Without a listener, a failed check ends a() silently: nothing is reported and no
                // activity starts.
                return;
            }
        }
        // The key is the class name, a dot and the current time in milliseconds, so calls made in
        // different milliseconds pass different keys.
        String key = na.class.getName() + "." + System.currentTimeMillis();
        ALBiometricsActivity.a(this.a, key, this);
    }

}
