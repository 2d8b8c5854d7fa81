/*
 * Routes an app-config error to the static IndexPresenterImpl.onAppConfigError through
 * AspectSafeMVP's guard. No presenter instance is needed, so the class keeps one shared INSTANCE,
 * made in its static initializer. accept builds a join point, and acceptAdvice calls acceptBody
 * inside a try/catch. Any failure, including a non-Throwable argument failing the cast, is only
 * logged.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AppConfigErrorConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    static final Consumer INSTANCE;

    /**
     * Private so that INSTANCE is the only object of this class; it has no fields apart from the
     * static join-point data.
     */
    private AppConfigErrorConsumer() {
    }

    static {
        Factory factory = new Factory("<Unknown>", AppConfigErrorConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.AppConfigErrorConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
        // Created when the class loads, so INSTANCE is already set by the time any code can read
        // it.
        INSTANCE = new AppConfigErrorConsumer();
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(AppConfigErrorConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(AppConfigErrorConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        IndexPresenterImpl.onAppConfigError((Throwable) arg0);
    }
}
