/*
 * Adapts the error callback of the password reset request to RxJava's Consumer: accept receives
 * the Throwable from the stream and forwards it to the owning presenter's onResetPwdError. As with
 * the success adapter, each call builds a join point from the static part set up at class load.
 * The forward runs inside AspectSafeMVP's around advice, which logs any throwable instead of
 * rethrowing it.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class RetrieveSecondPresenterImpl$$Lambda$1 implements Consumer {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final RetrieveSecondPresenterImpl presenter;

    static {
        ajc$preClinit();
    }

    RetrieveSecondPresenterImpl$$Lambda$1(RetrieveSecondPresenterImpl impl) {
        this.presenter = impl;
    }

    private static final void accept_aroundBody0(RetrieveSecondPresenterImpl$$Lambda$1 lambda, Object value, JoinPoint point)
            throws Exception {
        // This instance is passed as the error Consumer to subscribe, so RxJava hands it a
        // Throwable and the cast holds.
        lambda.presenter.onResetPwdError((Throwable) value);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", RetrieveSecondPresenterImpl$$Lambda$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl$$Lambda$1",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object obj) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, obj);
        accept_aroundBody1$advice(this, obj, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Around advice: runs the body and logs any throwable instead of propagating it.
    private static final Object accept_aroundBody1$advice(RetrieveSecondPresenterImpl$$Lambda$1 ajc$this, Object obj,
            JoinPoint thisJoinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            accept_aroundBody0(ajc$this, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            // getMessage can be null, for example on an exception created without a message, and
            // it is passed to the log call unchanged.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }
}
