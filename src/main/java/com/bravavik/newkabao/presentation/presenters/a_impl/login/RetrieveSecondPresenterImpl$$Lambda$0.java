/*
 * Adapts the success callback of the password reset request to RxJava's Consumer: accept receives
 * the emitted value and forwards it to the owning presenter's onResetPwdSuccess. Each call builds
 * an AspectJ join point from the static part prepared when the class loads. It then runs the
 * forwarding body inside AspectSafeMVP's around advice, so a failure while forwarding is logged
 * instead of being thrown back into the stream.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class RetrieveSecondPresenterImpl$$Lambda$0 implements Consumer {
    /**
     * Set once by the static initializer and read by accept, so it is non-null before any instance
     * can be called.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final RetrieveSecondPresenterImpl presenter;

    static {
        ajc$preClinit();
    }

    RetrieveSecondPresenterImpl$$Lambda$0(RetrieveSecondPresenterImpl impl) {
        this.presenter = impl;
    }

    private static final void accept_aroundBody0(RetrieveSecondPresenterImpl$$Lambda$0 lambda, Object value, JoinPoint point)
            throws Exception {
        // The cast assumes the stream emits an HttpResultBaseModel; any other type raises
        // ClassCastException, which the advice catches and logs.
        lambda.presenter.onResetPwdSuccess((HttpResultBaseModel) value);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", RetrieveSecondPresenterImpl$$Lambda$0.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl$$Lambda$0",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object obj) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, obj);
        accept_aroundBody1$advice(this, obj, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Around advice: runs the body and logs any throwable instead of propagating it.
    private static final Object accept_aroundBody1$advice(RetrieveSecondPresenterImpl$$Lambda$0 ajc$this, Object obj,
            JoinPoint thisJoinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            // The argument is read back from the join point, which carries the same obj that
            // accept received.
            accept_aroundBody0(ajc$this, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }
}
