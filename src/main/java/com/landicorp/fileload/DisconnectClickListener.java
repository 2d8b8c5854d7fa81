/*
 * Handles the disconnect button. A click becomes an AspectJ join point plus a
 * DisconnectClickClosure holding the listener, the view and that join point. The closure goes to
 * the AspectNoDoubleClickUtil instance, and running it reaches handleClick, which starts a
 * DisconnectTask.
 */
package com.landicorp.fileload;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DisconnectClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    final FtpSimpleTestActivity activity;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FtpSimpleTestActivity.java", DisconnectClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.fileload.FtpSimpleTestActivity$2",
                "android.view.View", "arg0", "", "void"), 76);
    }

    DisconnectClickListener(FtpSimpleTestActivity activity) {
        this.activity = activity;
    }

    /**
     * Neither the view nor the join point is used. Each call spawns a new DisconnectTask, so
     * repeated calls can run at the same time.
     */
    static final void handleClick(DisconnectClickListener listener, View view, JoinPoint point) {
        new DisconnectTask(listener).start();
    }

    // The click goes through the double-click guard aspect before handleClick runs.
    @Override
    public void onClick(View arg0) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
            AspectNoDoubleClickUtil util = AspectNoDoubleClickUtil.aspectOf();
            // The order listener, view, join point is the contract with
            // DisconnectClickClosure.run.
            Object[] state = {this, arg0, point};
            util.onClickListener(new DisconnectClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the caught Throwable as-is, avoiding a wrapper. The generic cast hides checked
     * exceptions from the compiler, and the throw in onClick never runs.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
