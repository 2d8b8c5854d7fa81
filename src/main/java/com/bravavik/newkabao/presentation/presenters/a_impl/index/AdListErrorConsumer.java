/*
 * Hands an error emitted by an RxJava stream to the index presenter's onAdListError. accept wraps
 * the argument in an AspectJ join point built from the signature prepared once in the static
 * block. acceptAdvice reads it back inside a try/catch, and acceptBody casts it to Throwable and
 * calls the presenter. An exception from the cast or from the handler is logged and never leaves
 * accept.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AdListErrorConsumer implements Consumer {
    /**
     * Shared by every instance; it is set once when the class loads and read by each accept call.
     */
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    AdListErrorConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        Factory factory = new Factory("<Unknown>", AdListErrorConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.AdListErrorConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(AdListErrorConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            // The join point holds the object given to accept, so index 0 is arg0.
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(AdListErrorConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        self.presenter.onAdListError((Throwable) arg0);
    }
}
