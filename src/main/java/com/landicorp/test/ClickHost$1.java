/*
 * Logs the id of each clicked view, but only through around advice. onClick builds a join point
 * from the static part set once in the class initializer, packs the listener, the view and the
 * join point into an array, and hands a closure over them to the aspect's onClickListener. The
 * initializer must run ajc$preClinit first, because onClick reads ajc$tjp_0.
 */
package com.landicorp.test;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.landicorp.log.Logger2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of the test package in the woven form of its siblings: the click passes the
 * no-double-click aspect, whose closure AjcClosure1 runs onClick_aroundBody0, which logs the
 * clicked view.
 */
class ClickHost$1 implements View.OnClickListener {
    private static final String TAG = "landi_tag_andcomlib_ClickHost";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ClickHost.java", ClickHost$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.landicorp.test.ClickHost$1", "android.view.View", "arg0", "", "void"), 1);
    }

    static final void onClick_aroundBody0(ClickHost$1 listener, View view, JoinPoint joinPoint) {
        Logger2.log(TAG, "onClick:" + view.getId());
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            Object[] state = {this, view, joinPoint};
            AspectNoDoubleClickUtil.aspectOf().onClickListener(new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
