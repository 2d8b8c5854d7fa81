/*
 * Routes a news-type request error to the static IndexPresenterImpl.onSystemNewsError, using one
 * shared, stateless INSTANCE created in the static initializer. accept builds an AspectJ join
 * point around the argument, and acceptAdvice invokes acceptBody in a try/catch. acceptBody casts
 * the argument to Throwable. Any exception from the cast or the handler is logged by message and
 * swallowed.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class NewsTypeErrorConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    /**
     * A single shared instance is enough because the consumer has no per-instance state and its
     * handler is a static presenter method.
     */
    static final Consumer INSTANCE;

    private NewsTypeErrorConsumer() {
    }

    static {
        Factory factory = new Factory("<Unknown>", NewsTypeErrorConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.NewsTypeErrorConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
        INSTANCE = new NewsTypeErrorConsumer();
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(NewsTypeErrorConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(NewsTypeErrorConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        IndexPresenterImpl.onSystemNewsError((Throwable) arg0);
    }
}
