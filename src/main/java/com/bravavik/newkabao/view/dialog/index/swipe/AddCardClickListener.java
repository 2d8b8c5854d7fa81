/*
 * Handles taps on the add-card button of the pay card list dialog, forwarding allowed taps to
 * PayCardListDialog.onAddCardClick, which calls Navigation.showCreditAddActivity. onClick builds a
 * join point for the call and reads the tapped view from it. It then checks that view against the
 * last view and the double-click flag held by the shared AspectNoDoubleClickUtil instance, and
 * against NoDoubleClickUtil.isDoubleClick. After every tap, handled or dropped, the view is saved
 * as the last view for the next comparison.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;

import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AddCardClickListener implements android.view.View.OnClickListener {

    /**
     * Describes the onClick execution; it is built once by preClinit in the static initializer and
     * reused for every click to make a new join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private final ActivityBase activity;

    static {
        preClinit();
    }

    AddCardClickListener(ActivityBase activity) {
        this.activity = activity;
    }

    private static void preClinit() {
        Factory factory = new Factory("<Unknown>",AddCardClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.AddCardClickListener", "android.view.View", "arg0", "", "void"),
                0);

    }

    @Override
    public void onClick(View arg0) {
        // The join point carries arg0 as its argument list, which getArgs hands back below.
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, arg0);
        AspectNoDoubleClickUtil anoSubClick = AspectNoDoubleClickUtil.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) thisJoinPoint;
        Object[] objects = proceedingJoinPoint.getArgs();
        View view;
        // An empty argument array gives a null view, which is still compared with the stored last
        // view like any other.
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
            // The flag is cleared after a handled click, so a fast repeat on the same view is
            // dropped unless something sets canDoubleClick again.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anoSubClick,
                    false);
        }
        // This runs even when the click was dropped, so a burst of fast taps on one view keeps
        // being compared with that same view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anoSubClick,
                view);
    }

    /**
     * thisJoinPoint is not read here; only the stored activity and the view are passed on.
     */
    private static final void handleClick(AddCardClickListener _this, android.view.View view, JoinPoint thisJoinPoint) {
        PayCardListDialog.onAddCardClick(_this.activity, view);
    }
}
