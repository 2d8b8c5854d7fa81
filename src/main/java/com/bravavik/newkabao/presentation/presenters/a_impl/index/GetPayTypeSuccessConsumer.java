/*
 * Sends a pay-type HttpResultModel to the presenter's onPayTypeBtnListLoaded, running the call
 * inside AspectJ around-advice so that failures are logged and not thrown to the RxJava stream.
 * accept wraps the value in a join point, acceptAroundAdvice unwraps it and calls
 * acceptAroundBody, and acceptAroundBody casts the value and delegates.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class GetPayTypeSuccessConsumer implements Consumer{
    /**
     * Set once in the constructor; every accept on this instance reports to this same presenter.
     */
    private final IndexPresenterImpl presenter;

    GetPayTypeSuccessConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, GetPayTypeSuccessConsumer.this, GetPayTypeSuccessConsumer.this, value);
        acceptAroundAdvice(this, value, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the callback and logs any throwable instead of propagating it.
    private static final Object acceptAroundAdvice(GetPayTypeSuccessConsumer consumer, Object value, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object retval = null;
        try {
            // The value is taken from the join point's argument array, so the argument passed to
            // makeJP in accept is the one the presenter receives.
            acceptAroundBody(consumer, proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
            retval = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return retval;
    }

    static {
        initJoinPoint();
    }

    private static final void acceptAroundBody(GetPayTypeSuccessConsumer consumer, Object value, JoinPoint joinPoint)
            throws Exception {
        consumer.presenter.onPayTypeBtnListLoaded((HttpResultModel) value);
    }

    private static void initJoinPoint(){
        Factory factory = new Factory("<Unknown>", GetPayTypeSuccessConsumer.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "accept", "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl$$Lambda$5", "java.lang.Object", "arg0", "", "void"), 0);
    }

    /**
     * Assigned only by initJoinPoint from the static block; the value is shared by all instances
     * and read by every call to accept.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;
}
