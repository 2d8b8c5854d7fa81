/*
 * Forwards an error that this RxJava Consumer receives to the presenter's onNewsTypeError, running
 * the call inside AspectJ around-advice so that any throwable raised while handling it is logged
 * rather than rethrown. accept builds a join point from the static part prepared at class load.
 * acceptAroundAdvice reads the argument back from that join point and calls acceptAroundBody,
 * which casts it and invokes the presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class GetNewsTypeErrorConsumer implements Consumer {
    private final IndexPresenterImpl presenter;

    GetNewsTypeErrorConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        // The value goes in as the join point's only argument, and the advice later reads it back
        // from getArgs()[0] instead of using its own value parameter.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, GetNewsTypeErrorConsumer.this, GetNewsTypeErrorConsumer.this, value);
        acceptAroundAdvice(this, value, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the callback and logs any throwable instead of propagating it.
    private static final Object acceptAroundAdvice(GetNewsTypeErrorConsumer consumer, Object value, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object retval = null;
        try {
            acceptAroundBody(consumer, proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            retval = null;
        } catch (Throwable e) {
            // Anything thrown ends up here, including a ClassCastException from a value that is
            // not a Throwable; it is logged and accept then returns normally.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return retval;
    }

    static {
        initJoinPoint();
    }

    private static final void acceptAroundBody(GetNewsTypeErrorConsumer consumer, Object value, JoinPoint joinPoint)
            throws Exception {
        consumer.presenter.onNewsTypeError((Throwable) value);
    }

    private static void initJoinPoint(){
        Factory factory = new Factory("<Unknown>", GetNewsTypeErrorConsumer.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "accept", "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl$$Lambda$8", "java.lang.Object", "arg0", "", "void"), 0);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
}
