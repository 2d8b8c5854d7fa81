/*
 * Filters repeated clicks by wrapping the execution of every View.OnClickListener.onClick. A click
 * goes through when it hits a different view than the last click, when a method annotated
 * DoubleClick ran before it, or when NoDoubleClickUtil does not report a double click. The before
 * advice on annotated methods sets a flag, and the next click that goes through clears it. All of
 * this state lives in the one shared instance returned by aspectOf.
 */
package com.bravavik.newkabao.view.utils;

import android.util.Log;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AspectNoDoubleClickUtil {
    final String TAG = AspectNoDoubleClickUtil.class.getSimpleName();
    /**
     * Set by the before advice and cleared after a click proceeds, so a DoubleClick method opens
     * the gate for exactly one click.
     */
    private boolean canDoubleClick = false;

    @Pointcut("execution(@com.bravavik.newkabao.view.utils.annotation.DoubleClick * *(..))")
    public void doubleClick() {

    }

    @Before("doubleClick()")
    public void beforeEnableDoubleClick(JoinPoint joinPoint) throws Throwable {
        Log.v(TAG, "CLICK");
        canDoubleClick = true;
    }


    @Around("execution(* android.view.View.OnClickListener.onClick(..)) && target(Object) && this(Object)")
    public void onClickListener(ProceedingJoinPoint joinPoint)
            throws Throwable {

        Object[] objects = joinPoint.getArgs();
        // With no arguments the view is null. Otherwise the first argument is cast to View.
        View clickView = objects.length == 0
                ? null : (View) objects[0];
        // Because || short-circuits, isDoubleClick is consulted only for a repeat tap on the same
        // view while the flag is unset. Example: tapping A and then B lets B through without
        // checking the timer.
        if (clickView != mLastView || canDoubleClick ||
                !NoDoubleClickUtil.isDoubleClick()) {
            joinPoint.proceed();
            canDoubleClick = false;
        }
        // The view is recorded even when its click is swallowed, so further taps on it keep being
        // compared against it.
        mLastView = clickView;
    }

    private View mLastView;

    // Members that ajc generates for an aspect; the pre-woven classes call them.
    private static final AspectNoDoubleClickUtil ajc$perSingletonInstance = new AspectNoDoubleClickUtil();

    public static AspectNoDoubleClickUtil aspectOf() {
        return ajc$perSingletonInstance;
    }

    public static View ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(AspectNoDoubleClickUtil aspect) {
        return aspect.mLastView;
    }

    public static void ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(AspectNoDoubleClickUtil aspect, View view) {
        aspect.mLastView = view;
    }

    public static boolean ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(AspectNoDoubleClickUtil aspect) {
        return aspect.canDoubleClick;
    }

    public static void ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(AspectNoDoubleClickUtil aspect, boolean canDoubleClick) {
        aspect.canDoubleClick = canDoubleClick;
    }
}
