/*
 * Hands a loaded index-news result from an RxJava stream to the presenter's onIndexNewsLoaded.
 * accept wraps the value in an AspectJ join point described by the signature the static block
 * prepares once for all instances. acceptAdvice pulls the value back out and runs acceptBody
 * inside a try/catch, so an error during handling is logged under the AspectSafeMVP tag. The
 * stream calling accept never sees that error.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class IndexNewsSuccessConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    IndexNewsSuccessConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        Factory factory = new Factory("<Unknown>", IndexNewsSuccessConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexNewsSuccessConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(IndexNewsSuccessConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(IndexNewsSuccessConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        // A value that is not an HttpResultModel throws ClassCastException here, and the advice's
        // catch logs it.
        self.presenter.onIndexNewsLoaded((HttpResultModel) arg0);
    }
}
