/*
 * Click listener for a button of an x dialog that keeps the dialog and the button's x.a_2 entry.
 * onClick routes the click through the AspectNoDoubleClickUtil aspect by way of a t$AjcClosure1,
 * so onClick_aroundBody0 runs only if that advice proceeds. The static join point part is built
 * once in the static initializer.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class t implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final x b;
    public final x.a_2 a;

    static {
        ajc$preClinit();
    }

    public t(x dialog, x.a_2 buttonInfo) {
        this.b = dialog;
        this.a = buttonInfo;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ABAlertDialog.java", t.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.t", "android.view.View",
                "arg0", "", "void"), 0);
    }

    /**
     * Calls a on the entry's h field, passing the dialog's a field. The view and join point
     * arguments are unused.
     */
    static final void onClick_aroundBody0(t listener, View view, JoinPoint joinPoint) {
        listener.a.h.a(listener.b.a);
    }

    @Override
    public void onClick(View arg0) {
        // the click body runs through the double-click guard aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, arg0);
            AspectNoDoubleClickUtil util = AspectNoDoubleClickUtil.aspectOf();
            Object[] args = {this, arg0, joinPoint};
            util.onClickListener(new t$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any Throwable unchanged. The erased cast to T lets onClick pass on checked
     * exceptions without declaring or wrapping them.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
