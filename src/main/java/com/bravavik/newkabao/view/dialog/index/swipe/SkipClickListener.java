/*
 * Filters taps on the tip dialog's skip button and sends allowed ones to KdbTipDialog.onSkipClick,
 * which dismisses the dialog and then calls doNext on a non-null listener. onClick wraps arg0 in a
 * join point, reads the view back and runs the handler if the view is new to the shared
 * AspectNoDoubleClickUtil, if that aspect's canDoubleClick flag is set, or if
 * NoDoubleClickUtil.isDoubleClick finds no repeat. Whatever the outcome, the view is then saved as
 * the aspect's last view.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class SkipClickListener implements android.view.View.OnClickListener {

    /**
     * Created once by preClinit in the static initializer and reused by every onClick.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private final KdbTipDialog dialog;
    /**
     * May be null; skip still dismisses, only the doNext call is left out.
     */
    private final KdbTipDialog.KdbTipDialogListener listener;

    static {
        preClinit();
    }

    SkipClickListener(KdbTipDialog dialog, KdbTipDialog.KdbTipDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    private static void preClinit() {
        Factory factory = new Factory("<Unknown>",SkipClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.SkipClickListener", "android.view.View", "arg0", "", "void"),
                0);

    }

    @Override
    public void onClick(View arg0) {
        // The view goes in as the join point's argument and comes back out through getArgs.
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, arg0);
        AspectNoDoubleClickUtil anoSubClick = AspectNoDoubleClickUtil.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) thisJoinPoint;
        Object[] objects = proceedingJoinPoint.getArgs();
        View view;
        // No arguments means a null view.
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
            // Resets the flag after a handled click so that a fast repeat on the same view is
            // dropped.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anoSubClick,
                    false);
        }
        // Runs for dropped clicks too, so every tap updates the last view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anoSubClick,
                view);
    }

    /**
     * Ignores the join point and forwards the stored dialog's skip handling with the listener and
     * view.
     */
    private static final void handleClick(SkipClickListener _this, android.view.View view, JoinPoint thisJoinPoint) {
        _this.dialog.onSkipClick(_this.listener, view);
    }
}
