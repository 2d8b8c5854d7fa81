/*
 * Filters taps on the tip dialog's confirm button and hands allowed ones to
 * KdbTipDialog.onConfirmClick with the listener given at construction. onClick makes a join point
 * for arg0, takes the view back from its arguments and asks three things of the shared state: is
 * it a different view from the last one the AspectNoDoubleClickUtil instance saw, is that
 * instance's canDoubleClick flag set, or does NoDoubleClickUtil.isDoubleClick say this is not a
 * repeat. Any yes runs the handler. Afterwards the view is recorded as the last view in every
 * case.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ConfirmClickListener implements android.view.View.OnClickListener {

    /**
     * Static part for onClick, set up once by preClinit and used for each click's join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private final KdbTipDialog dialog;
    /**
     * Null allowed; onConfirmClick then just dismisses.
     */
    private final KdbTipDialog.KdbTipDialogListener listener;

    static {
        preClinit();
    }

    ConfirmClickListener(KdbTipDialog dialog, KdbTipDialog.KdbTipDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    private static void preClinit() {
        Factory factory = new Factory("<Unknown>",ConfirmClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.ConfirmClickListener", "android.view.View", "arg0", "", "void"),
                0);

    }

    @Override
    public void onClick(View arg0) {
        // arg0 is wrapped as the join point's argument so the filter below reads it via getArgs.
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, arg0);
        AspectNoDoubleClickUtil anoSubClick = AspectNoDoubleClickUtil.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) thisJoinPoint;
        Object[] objects = proceedingJoinPoint.getArgs();
        View view;
        // An empty argument list leaves the view null.
        if (objects.length == 0) {
            view = null;
        } else {
            view = (View) objects[0];
        }
        // a quick repeated click on the same view is dropped
        if (view != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anoSubClick)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anoSubClick)
                || !NoDoubleClickUtil.isDoubleClick()) {
            handleClick(this, arg0, proceedingJoinPoint);
            // After a handled click the flag goes false, so a quick second tap on this view is
            // filtered.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anoSubClick,
                    false);
        }
        // Recorded even for a dropped click, keeping a fast run of taps tied to this view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anoSubClick,
                view);
    }

    /**
     * Only the stored dialog, listener and view are used; the join point is ignored.
     */
    private static final void handleClick(ConfirmClickListener _this, android.view.View view, JoinPoint thisJoinPoint) {
        _this.dialog.onConfirmClick(_this.listener, view);
    }
}
