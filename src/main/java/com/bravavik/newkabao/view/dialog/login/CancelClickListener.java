/*
 * Handles taps on the login dialog's cancel text and forwards each one to
 * LoginDialog.onCancelClick unless it is a repeat click on the same view. A join-point description
 * for onClick is built once at class load. Each click becomes a join point that performClickAdvice
 * inspects. That method uses the last-view and canDoubleClick state kept on the
 * AspectNoDoubleClickUtil aspect, which it shares with the other click listeners, to decide
 * whether performClick runs.
 */
package com.bravavik.newkabao.view.dialog.login;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class CancelClickListener implements View.OnClickListener {
    //静态切点声明
    private static JoinPoint.StaticPart clickPoint = null;

    private final LoginDialog dialog;

    /**
     * 静态初始化的最后，类已经准备好使用之前，添加了AOP代码
     */
    static {
        // Runs at class initialization, before any instance exists, so onClick always has a
        // non-null clickPoint.
        initClickPoint();
    }

    CancelClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    //初始化切点
    private static void initClickPoint() {
        Factory factory = new Factory("<Unknown>", CancelClickListener.class);
        // Names this class's onClick taking one View and returning void, so the join point matches
        // the callback it wraps.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.login.CancelClickListener", "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void performClick(CancelClickListener thisObject, View view, JoinPoint jp) {
        thisObject.dialog.onCancelClick(view);
    }

    /**
     * AOP切入
     */
    @Override
    public void onClick(View view) {
        // The clicked view goes in as the single join-point argument, and this listener serves as
        // both this and target.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        // The no-argument aspectOf yields one aspect instance for all these listeners, so a tap
        // here updates the same last view seen by the password dialog's buttons.
        performClickAdvice(this, view, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
    }

    //防重复点击：同一控件在短时间内再次点击时不执行
    private static final void performClickAdvice(CancelClickListener thisObject, View view,
            JoinPoint jp, AspectNoDoubleClickUtil aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View clickedView;
        // onClick passes exactly one argument; an empty array would give a null view.
        if (args.length == 0) {
            clickedView = null;
        } else {
            clickedView = (View) args[0];
        }
        // Runs the click when it is on a different view than the last, when canDoubleClick is set,
        // or when NoDoubleClickUtil says it is not a double click. A quick second tap on cancel is
        // ignored, while a first tap after tapping another view always passes.
        if (clickedView != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect)
                || !NoDoubleClickUtil.isDoubleClick()) {
            performClick(thisObject, view, joinPoint);
            // Turns the flag back off, so only one click benefits from it.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect,
                    false);
        }
        // Updated even for dropped clicks, keeping the record at the latest tapped view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect,
                clickedView);
    }

}
