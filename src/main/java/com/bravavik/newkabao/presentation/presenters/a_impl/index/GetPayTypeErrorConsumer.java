/*
 * Delivers a pay-type error to the presenter's onPayTypeBtnListError through AspectJ
 * around-advice. A throwable raised by the presenter or by the cast is logged under the
 * "AspectSafeMVP" tag instead of propagating out of accept. The presenter reference is fixed at
 * construction.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class GetPayTypeErrorConsumer implements Consumer {
    private final IndexPresenterImpl presenter;

    GetPayTypeErrorConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, GetPayTypeErrorConsumer.this, GetPayTypeErrorConsumer.this, value);
        // The join point is cast to ProceedingJoinPoint because the advice calls getArgs() on it
        // to recover the value.
        acceptAroundAdvice(this, value, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the callback and logs any throwable instead of propagating it.
    private static final Object acceptAroundAdvice(GetPayTypeErrorConsumer consumer, Object value, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object retval = null;
        try {
            acceptAroundBody(consumer, proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            retval = null;
        } catch (Throwable e) {
            // Only the throwable's message is passed to Logger.e, not the throwable itself.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return retval;
    }

    static {
        initJoinPoint();
    }

    private static final void acceptAroundBody(GetPayTypeErrorConsumer consumer, Object value, JoinPoint joinPoint)
            throws Exception {
        consumer.presenter.onPayTypeBtnListError((Throwable) value);
    }

    private static void initJoinPoint(){
        // The factory describes a method-execution join point for accept(Object) returning void,
        // and makeJP in accept pairs this static part with the current instance and argument.
        Factory factory = new Factory("<Unknown>", GetPayTypeErrorConsumer.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "accept", "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl$$Lambda$6", "java.lang.Object", "arg0", "", "void"), 0);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
}
