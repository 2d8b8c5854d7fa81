/*
 * Click listener for a TitleBarWidget whose onClick does not run its body directly. It builds a
 * join point for its own onClick execution and packs itself, the view and that join point into an
 * ma$AjcClosure1. It then hands the closure to the AspectNoDoubleClickUtil aspect, so the body in
 * onClick_aroundBody0 runs only if that advice proceeds on the closure. The static join point part
 * is built once in the static initializer, before any click can arrive.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ma implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final TitleBarWidget a;

    static {
        ajc$preClinit();
    }

    public ma(TitleBarWidget titleBarView) {
        this.a = titleBarView;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TitleBarWidget.java", ma.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.ma", "android.view.View",
                "arg0", "", "void"), 0);
    }

    /**
     * Passes the negation of TitleBarWidget.b's result to TitleBarWidget.a. It then calls b again,
     * so the optional H callback and setSoundEnable get whatever b returns after that write. The
     * view and join point arguments are unused.
     */
    static final void onClick_aroundBody0(ma listener, View view, JoinPoint joinPoint) {
        TitleBarWidget titleBar = listener.a;
        TitleBarWidget.a(titleBar, !TitleBarWidget.b(titleBar));
        if (TitleBarWidget.a(listener.a) != null) {
            ((H) TitleBarWidget.a(listener.a)).a(TitleBarWidget.b(listener.a));
        }
        TitleBarWidget titleBar2 = listener.a;
        titleBar2.setSoundEnable(TitleBarWidget.b(titleBar2));
    }

    @Override
    public void onClick(View arg0) {
        // the click body runs through the double-click guard aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, arg0);
            AspectNoDoubleClickUtil util = AspectNoDoubleClickUtil.aspectOf();
            Object[] args = {this, arg0, joinPoint};
            util.onClickListener(new ma$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable unchanged, checked or not. The cast to T is erased, so onClick can pass
     * on checked exceptions from the closure without declaring or wrapping them.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
