/*
 * Filters taps on the tip dialog's cancel button and passes allowed ones to
 * KdbTipDialog.onCancelClick with the listener given at construction. onClick builds a join point
 * around arg0, takes the view from its arguments and lets the click through when the view differs
 * from the last one seen by the shared AspectNoDoubleClickUtil, when that aspect's canDoubleClick
 * flag is set, or when NoDoubleClickUtil.isDoubleClick reports no repeat. The tapped view is then
 * stored as the aspect's last view whether the click ran or not.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class CancelClickListener implements android.view.View.OnClickListener {

    /**
     * Shared by all instances; filled once by preClinit when the class is initialised.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private final KdbTipDialog dialog;
    /**
     * May be null; onCancelClick then dismisses the dialog instead of calling back.
     */
    private final KdbTipDialog.KdbTipDialogListener listener;

    static {
        preClinit();
    }

    CancelClickListener(KdbTipDialog dialog, KdbTipDialog.KdbTipDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    private static void preClinit() {
        Factory factory = new Factory("<Unknown>",CancelClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.CancelClickListener", "android.view.View", "arg0", "", "void"),
                0);

    }

    @Override
    public void onClick(View arg0) {
        // The view argument becomes the join point's single argument and is read back through
        // getArgs.
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, arg0);
        AspectNoDoubleClickUtil anoSubClick = AspectNoDoubleClickUtil.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) thisJoinPoint;
        Object[] objects = proceedingJoinPoint.getArgs();
        View view;
        // With no arguments the view is null.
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
            // Clearing the flag means only a click that reaches the handler resets it; a dropped
            // click leaves it as it was.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anoSubClick,
                    false);
        }
        // Saved on every tap so the next tap is judged against this view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anoSubClick,
                view);
    }

    /**
     * The join point is passed in but unused; the dialog decides between calling the listener and
     * dismissing.
     */
    private static final void handleClick(CancelClickListener _this, android.view.View view, JoinPoint thisJoinPoint) {
        _this.dialog.onCancelClick(_this.listener, view);
    }
}
