/*
 * Forwards an error from the index-news request to the presenter's onIndexNewsError. The call
 * travels from accept, which builds an AspectJ join point from the static signature, through
 * acceptAdvice's try/catch, to acceptBody, which casts to Throwable. A failure anywhere in that
 * chain, such as a non-Throwable argument or an exception in the presenter's handler, is logged by
 * message only and does not propagate out of accept.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class IndexNewsErrorConsumer implements Consumer {
    private static JoinPoint.StaticPart staticPart = null;
    private final IndexPresenterImpl presenter;

    IndexNewsErrorConsumer(IndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    static {
        Factory factory = new Factory("<Unknown>", IndexNewsErrorConsumer.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accept",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexNewsErrorConsumer",
                "java.lang.Object", "arg0", "", "void"), 0);
    }

    @Override
    public void accept(Object arg0) {
        // Built on every call: this is both the executing object and the target, and arg0 is the
        // only argument.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0);
        acceptAdvice(this, arg0, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and swallowed.
    private static final Object acceptAdvice(IndexNewsErrorConsumer self, Object arg0, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            acceptBody(self, joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void acceptBody(IndexNewsErrorConsumer self, Object arg0, JoinPoint joinPoint) throws Exception {
        self.presenter.onIndexNewsError((Throwable) arg0);
    }
}
