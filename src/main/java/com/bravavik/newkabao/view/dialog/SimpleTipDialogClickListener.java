/*
 * Routes clicks on the tip dialog's confirm button to SimpleTipDialog.onConfirmClicked, handing
 * over the listener given at construction, which may be null. onClick wraps the view in an AspectJ
 * join point built from a static part created at class load. onClickAdvice drops a click only when
 * it repeats the last view, the can-double-click flag on the AspectNoDoubleClickUtil instance from
 * aspectOf() is clear, and isDoubleClick() returns true.
 */
package com.bravavik.newkabao.view.dialog;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final
class SimpleTipDialogClickListener implements View.OnClickListener{

    private final SimpleTipDialog d;
    /**
     * Passed on unchanged; a null value makes the confirm click dismiss the dialog.
     */
    private final SimpleTipDialog.SimpleTipDialogListener l;

    SimpleTipDialogClickListener(SimpleTipDialog d,SimpleTipDialog.SimpleTipDialogListener l) {
        this.d = d;
        this.l = l;
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The ProceedingJoinPoint cast depends on Factory.makeJP returning that type; a different
        // type would throw ClassCastException.
        onClickAdvice(this, view, joinPoint, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    //以下是AOP代码(防止同一控件连点)
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>", SimpleTipDialogClickListener.class);
        clickJoinPoint = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.SimpleTipDialog$$Lambda$0",
                        "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void onClickBody(SimpleTipDialogClickListener clickListener, View view, JoinPoint thisJoinPoint) {
        clickListener.d.onConfirmClicked(clickListener.l,view);
    }
    private static final void onClickAdvice(SimpleTipDialogClickListener clickListener, View view, JoinPoint thisJoinPoint, AspectNoDoubleClickUtil noDoubleClickUtil, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View lastView = null;
        // Empty arguments leave lastView null, which still takes part in the comparison.
        if (args.length != 0) {
            lastView = (View) args[0];
        }
        if (lastView != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(noDoubleClickUtil)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(noDoubleClickUtil)
                || !NoDoubleClickUtil.isDoubleClick()) {
            onClickBody(clickListener, view, joinPoint);
            // Clearing the flag means a quick second press on this button is then judged by
            // isDoubleClick().
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(noDoubleClickUtil, false);
        }
        // Stored even when the body was skipped.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(noDoubleClickUtil, lastView);
    }
}
