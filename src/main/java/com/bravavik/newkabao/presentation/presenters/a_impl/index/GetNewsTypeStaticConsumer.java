/*
 * Passes each HttpResultModel this Consumer receives to IndexPresenterImpl's static
 * onSystemNewsLoaded. accept creates a join point, the around-advice unpacks the argument and
 * calls acceptAroundBody, and any throwable is logged and swallowed. No presenter instance is
 * held, so the single shared INSTANCE can serve every subscription.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class GetNewsTypeStaticConsumer implements Consumer {
    /**
     * INSTANCE is created before the static block below runs; this is harmless because the
     * constructor does not touch joinPointStaticPart. accept needs that field to be set, so it
     * works only after class initialization has finished.
     */
    static final Consumer INSTANCE = new GetNewsTypeStaticConsumer();

    private GetNewsTypeStaticConsumer() {
    }

    @Override
    public void accept(Object value) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, GetNewsTypeStaticConsumer.this, GetNewsTypeStaticConsumer.this, value);
        acceptAroundAdvice(this, value, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the callback and logs any throwable instead of propagating it.
    private static final Object acceptAroundAdvice(GetNewsTypeStaticConsumer consumer, Object value, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object retval = null;
        try {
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

    private static final void acceptAroundBody(GetNewsTypeStaticConsumer consumer, Object value, JoinPoint joinPoint)
            throws Exception {
        // A value that is not an HttpResultModel fails this cast, and the advice logs the
        // resulting exception instead of passing it on.
        IndexPresenterImpl.onSystemNewsLoaded((HttpResultModel) value);
    }

    private static void initJoinPoint(){
        Factory factory = new Factory("<Unknown>", GetNewsTypeStaticConsumer.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "accept", "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl$$Lambda$9", "java.lang.Object", "arg0", "", "void"), 0);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
}
