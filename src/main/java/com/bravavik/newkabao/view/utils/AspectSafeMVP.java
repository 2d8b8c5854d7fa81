/*
 * Wraps the execution of every method in the presenters.a_impl package and its subpackages, so any
 * Throwable they raise is logged with its message and then swallowed.
 */
package com.bravavik.newkabao.view.utils;

import com.bravavik.newkabao.utlis.Logger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectSafeMVP {

    private static final String TAG = "AspectSafeMVP";

    // Members that ajc generates for an aspect; the pre-woven classes call them.
    private static final AspectSafeMVP ajc$perSingletonInstance = new AspectSafeMVP();

    public static AspectSafeMVP aspectOf() {
        return ajc$perSingletonInstance;
    }

    @Around("execution(* com.bravavik.newkabao.presentation.presenters.a_impl..*(..))")
    public Object safeMVP(final ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            // Proceeds with the same arguments the call received.
            return joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }
        // Reached only after a caught Throwable, so the caller gets null instead of the exception.
        return null;

    }


}
