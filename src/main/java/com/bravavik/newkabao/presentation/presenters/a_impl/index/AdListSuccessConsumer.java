/*
 * Delivers a loaded ad list from an RxJava stream to the index presenter, together with the
 * Activity captured at construction. accept builds an AspectJ join point from the signature set up
 * in the static block, and acceptAdvice runs acceptBody inside a try/catch. acceptBody casts the
 * value to HttpResultModel before calling onAdListLoaded. A wrong type or an exception in the
 * presenter is logged, and accept still returns normally.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import android.app.Activity;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AdListSuccessConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;
    /**
     * Held for the life of this consumer and passed unchanged with each result.
     */
    private final Activity activity;

    AdListSuccessConsumer(IndexPresenterImpl presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    static {
        Factory factory = new Factory("<Unknown>", AdListSuccessConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.AdListSuccessConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(AdListSuccessConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            // Only the message is logged; the stack trace and the value that caused it are
            // dropped.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(AdListSuccessConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        self.presenter.onAdListLoaded(self.activity, (HttpResultModel) arg0);
    }
}
