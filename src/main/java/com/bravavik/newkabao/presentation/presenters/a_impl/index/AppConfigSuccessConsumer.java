/*
 * Passes a loaded app config from an RxJava stream to the index presenter's onAppConfigLoaded.
 * Each call runs accept, then acceptAdvice, then acceptBody. accept packs the value into an
 * AspectJ join point using the signature built once in the static block. acceptAdvice reads the
 * value back and guards the call with a try/catch, and acceptBody casts it to HttpResultModel. A
 * failed cast or a presenter exception is logged under the AspectSafeMVP tag and swallowed.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AppConfigSuccessConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    AppConfigSuccessConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        Factory factory = new Factory("<Unknown>", AppConfigSuccessConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.AppConfigSuccessConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(AppConfigSuccessConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            // accept is void, so the advice's return value is always null and accept discards it.
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(AppConfigSuccessConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        self.presenter.onAppConfigLoaded((HttpResultModel) arg0);
    }
}
