/*
 * Forwards a pay-type request error to the presenter's onPayTypeError. accept creates an AspectJ
 * join point from the signature the static block builds once, and acceptAdvice extracts the
 * argument and runs acceptBody in a try/catch. acceptBody casts the argument to Throwable and
 * calls the presenter instance given to the constructor. A cast failure or a handler exception is
 * logged by message and does not leave accept.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PayTypeErrorConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    PayTypeErrorConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        Factory factory = new Factory("<Unknown>", PayTypeErrorConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.PayTypeErrorConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        // The advice's null return is ignored, since accept is void.
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(PayTypeErrorConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(PayTypeErrorConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        self.presenter.onPayTypeError((Throwable) arg0);
    }
}
