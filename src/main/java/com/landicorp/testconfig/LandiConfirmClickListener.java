/*
 * Sends OK clicks on a LandiConfigDialog through the AspectNoDoubleClickUtil aspect. onClick
 * creates a join point, packs this listener, the view and that join point into a closure, and
 * passes it to the aspect's onClickListener. When the closure runs, onClickBody hands the dialog's
 * config to onConfigReady.
 */
package com.landicorp.testconfig;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LandiConfirmClickListener implements View.OnClickListener {

    /**
     * Created once when the class loads and reused for each click's join point.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final LandiConfigDialog dialog;

    static {
        initStaticParts();
    }

    // Join point metadata used by the no-double-click aspect around onClick
    private static void initStaticParts() {
        Factory factory = new Factory("LandiTestConfigDialog.java", LandiConfirmClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.v.h$3", "android.view.View", "arg0", "", "void"),
                147);
    }

    LandiConfirmClickListener(LandiConfigDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Passes the dialog's current config field, the same instance the widgets edited.
     */
    static final void onClickBody(LandiConfirmClickListener listener, View view, JoinPoint joinPoint) {
        listener.dialog.onConfigReady(listener.dialog.config);
    }

    @Override
    public void onClick(View arg0) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, arg0);
            AspectNoDoubleClickUtil aspect = AspectNoDoubleClickUtil.aspectOf();
            Object[] state = {this, arg0, joinPoint};
            aspect.onClickListener(new LandiConfirmClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Checked throwables raised inside the aspect pass out unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
