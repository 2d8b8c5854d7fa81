/*
 * Delivers the combined pay-type list from an RxJava stream to the presenter's onPayTypesCombined.
 * The call passes from accept, which wraps the value in an AspectJ join point using the static
 * signature, to acceptAdvice, which guards acceptBody with a try/catch. acceptBody casts the value
 * to ArrayList. Any exception raised by that cast or by the presenter is logged under the
 * AspectSafeMVP tag instead of reaching the stream.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PayTypeSuccessConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    PayTypeSuccessConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        // Runs once per class load; every instance's join points share the signature built here.
        Factory factory = new Factory("<Unknown>", PayTypeSuccessConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.PayTypeSuccessConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(PayTypeSuccessConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(PayTypeSuccessConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        // Only an ArrayList or a subclass passes the cast, and because the type is raw, its
        // elements are not checked here.
        self.presenter.onPayTypesCombined((ArrayList) arg0);
    }
}
