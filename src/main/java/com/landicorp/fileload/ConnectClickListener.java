/*
 * Handles the connect button. Each click builds an AspectJ join point, packs the listener, the
 * view and the join point into a ConnectClickClosure, and passes it to the AspectNoDoubleClickUtil
 * instance. Running that closure leads to handleClick, which starts a ConnectTask.
 */
package com.landicorp.fileload;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConnectClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    final FtpSimpleTestActivity activity;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FtpSimpleTestActivity.java", ConnectClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.fileload.FtpSimpleTestActivity$1",
                "android.view.View", "arg0", "", "void"), 62);
    }

    ConnectClickListener(FtpSimpleTestActivity activity) {
        this.activity = activity;
    }

    /**
     * The view and join point are ignored here. Every call starts its own ConnectTask thread, so
     * connecting never blocks the UI thread.
     */
    static final void handleClick(ConnectClickListener listener, View view, JoinPoint point) {
        new ConnectTask(listener).start();
    }

    // The click goes through the double-click guard aspect before handleClick runs.
    @Override
    public void onClick(View arg0) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
            AspectNoDoubleClickUtil util = AspectNoDoubleClickUtil.aspectOf();
            // ConnectClickClosure.run casts these back as index 0 listener, index 1 view and index
            // 2 join point.
            Object[] state = {this, arg0, point};
            util.onClickListener(new ConnectClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave onClick unchanged.
     * The outer throw at the call site is never reached; it only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
