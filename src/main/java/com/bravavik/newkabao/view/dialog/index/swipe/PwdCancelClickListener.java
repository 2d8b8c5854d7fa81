/*
 * Handles taps on the transaction password dialog's cancel button and forwards each one to
 * TranPwdInputDialog.onCancelClick unless it counts as a repeat click. A static join-point
 * description is built once when the class loads. Each onClick wraps the tapped view in a join
 * point and hands it to performClickAdvice. That method checks and updates the last-clicked view
 * and the canDoubleClick flag held on the AspectNoDoubleClickUtil aspect before it calls
 * performClick.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PwdCancelClickListener implements View.OnClickListener {
    //静态切点声明
    private static JoinPoint.StaticPart clickPoint = null;

    private final TranPwdInputDialog dialog;

    /**
     * 静态初始化的最后，类已经准备好使用之前，添加了AOP代码
     */
    static {
        // Runs when the class is initialized, so clickPoint is filled in before any instance can
        // receive a click.
        initClickPoint();
    }

    PwdCancelClickListener(TranPwdInputDialog dialog) {
        this.dialog = dialog;
    }

    //初始化切点
    private static void initClickPoint() {
        Factory factory = new Factory("<Unknown>", PwdCancelClickListener.class);
        // The signature names this class's onClick with its one View parameter and void return, so
        // the join point reports the same method as the real callback.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.PwdCancelClickListener", "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void performClick(PwdCancelClickListener thisObject, View view, JoinPoint jp) {
        thisObject.dialog.onCancelClick(view);
    }

    /**
     * AOP切入
     */
    @Override
    public void onClick(View view) {
        // This listener is passed as both this and target, and the tapped view is its single
        // argument, which performClickAdvice reads back through getArgs.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        // aspectOf takes no argument, so every listener here gets the same aspect instance and
        // therefore shares one last-view record.
        performClickAdvice(this, view, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
    }

    //防重复点击：同一控件在短时间内再次点击时不执行
    private static final void performClickAdvice(PwdCancelClickListener thisObject, View view,
            JoinPoint jp, AspectNoDoubleClickUtil aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View clickedView;
        // The join point from onClick always carries one argument; an empty array would be treated
        // as no view.
        if (args.length == 0) {
            clickedView = null;
        } else {
            clickedView = (View) args[0];
        }
        // The click goes through if it hits a different view than last time, or canDoubleClick is
        // set, or NoDoubleClickUtil does not report a double click. For example, two quick taps on
        // the same cancel button run onCancelClick once. Because of short-circuiting,
        // isDoubleClick is consulted only for a repeat on the same view with the flag clear.
        if (clickedView != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect)
                || !NoDoubleClickUtil.isDoubleClick()) {
            performClick(thisObject, view, joinPoint);
            // Clears the flag after an allowed click, so the next repeat on the same view goes
            // back to the timing check.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect,
                    false);
        }
        // Recorded even when the click was dropped, so the next comparison is always against the
        // most recent tap.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect,
                clickedView);
    }

}
