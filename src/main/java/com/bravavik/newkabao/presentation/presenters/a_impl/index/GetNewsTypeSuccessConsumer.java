/*
 * Hands a loaded HttpResultModel to the presenter's onNewsTypeLoaded, wrapped in AspectJ
 * around-advice that logs and swallows any throwable. Control runs from accept to
 * acceptAroundAdvice to acceptAroundBody. The argument is carried through a join point built from
 * the static part that initJoinPoint fills in when the class loads.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class GetNewsTypeSuccessConsumer implements Consumer{
    private final IndexPresenterImpl presenter;

    GetNewsTypeSuccessConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, GetNewsTypeSuccessConsumer.this, GetNewsTypeSuccessConsumer.this, value);
        acceptAroundAdvice(this, value, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the callback and logs any throwable instead of propagating it.
    private static final Object acceptAroundAdvice(GetNewsTypeSuccessConsumer consumer, Object value, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // retval stays null on both the success and the failure path, so the advice always returns
        // null.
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
        // This block must run before any accept. It sits ahead of the joinPointStaticPart
        // declaration, which works only because that field has no initializer of its own; adding
        // one would reset the value after this assignment.
        initJoinPoint();
    }

    private static final void acceptAroundBody(GetNewsTypeSuccessConsumer consumer, Object value, JoinPoint joinPoint)
            throws Exception {
        consumer.presenter.onNewsTypeLoaded((HttpResultModel) value);
    }

    private static void initJoinPoint(){
        Factory factory = new Factory("<Unknown>", GetNewsTypeSuccessConsumer.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "accept", "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl$$Lambda$7", "java.lang.Object", "arg0", "", "void"), 0);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

}
