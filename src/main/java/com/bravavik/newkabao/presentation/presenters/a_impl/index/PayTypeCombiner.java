/*
 * Merges two HttpResultModel results into one value by calling the static
 * IndexPresenterImpl.combinePayTypes, for use where RxJava needs a BiFunction over two sources.
 * apply packs both arguments into an AspectJ join point from the two-parameter signature built in
 * the static block. applyAdvice reads them back and calls applyBody in a try/catch, and applyBody
 * casts and combines them. If a cast or combinePayTypes throws, the error is logged and apply
 * returns null instead of throwing.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.functions.BiFunction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PayTypeCombiner implements BiFunction {
    private static JoinPoint.StaticPart staticPart = null;
    static final BiFunction INSTANCE;

    private PayTypeCombiner() {
    }

    static {
        Factory factory = new Factory("<Unknown>", PayTypeCombiner.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "apply",
                "com.bravavik.newkabao.presentation.presenters.a_impl.index.PayTypeCombiner",
                "java.lang.Object:java.lang.Object", "arg0:arg1", "", "java.lang.Object"), 0);
        INSTANCE = new PayTypeCombiner();
    }

    @Override
    public Object apply(Object arg0, Object arg1) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arg0, arg1);
        return applyAdvice(this, arg0, arg1, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven AspectSafeMVP advice: any failure is logged and yields null.
    private static final Object applyAdvice(PayTypeCombiner self, Object arg0, Object arg1, JoinPoint thisJoinPoint, AspectSafeMVP aspect, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            Object[] args = joinPoint.getArgs();
            // result is assigned only if applyBody returns; on an exception it keeps its initial
            // null.
            result = applyBody(self, args[0], args[1], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object applyBody(PayTypeCombiner self, Object arg0, Object arg1, JoinPoint joinPoint) throws Exception {
        return IndexPresenterImpl.combinePayTypes((HttpResultModel) arg0, (HttpResultModel) arg1);
    }
}
