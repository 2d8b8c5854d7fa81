/*
 * Sends a click on the button shown in the needLogin empty state to
 * DebitCardFragment.onReloadEmptyClick, after a repeat-click check. onClick creates an AspectJ
 * join point from the static part prepared at class initialization and passes it, with the
 * AspectNoDoubleClickUtil aspect, to the advice method. The advice decides whether the body runs.
 * The last-clicked view and canDoubleClick flag are kept on the aspect instance, so this listener
 * shares that state with the others that use it.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ReloadEmptyClickListener implements android.view.View.OnClickListener {
    /**
     * Static join-point data for onClick. ajc$preClinit assigns it from the static initializer, so
     * it exists before the first click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final DebitCardFragment fragment;

    ReloadEmptyClickListener(DebitCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Click body, called from the advice method only when the click is let through.
     */
    private static final void onClick_aroundBody0(ReloadEmptyClickListener reloadEmptyClickListener, View view, JoinPoint joinPoint) {
        reloadEmptyClickListener.fragment.onReloadEmptyClick(view);
    }

    @Override
    public void onClick(View view) {
        // The join point's only argument is the clicked view, which the advice gets back from
        // getArgs.
        JoinPoint originalSJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, originalSJP, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) originalSJP);
    }

    /**
     * The body runs when the clicked view is not the last recorded one, when canDoubleClick is
     * set, or when NoDoubleClickUtil.isDoubleClick() returns false. The conditions short-circuit,
     * so isDoubleClick is checked only for a repeat on the same view while the flag is off.
     * Example: a quick second tap on this button with the flag false is dropped if isDoubleClick
     * returns true.
     */
    private static final void onClick_aroundBody1$advice(ReloadEmptyClickListener reloadEmptyClickListener, View view, JoinPoint joinPoint, AspectNoDoubleClickUtil aspectNoDoubleClickUtil, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        // An empty argument array yields null, which is treated as a new view unless the last one
        // was null too.
        View view2 = args.length == 0 ? null : (View) args[0];
        if (view2 != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil) || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil) || !NoDoubleClickUtil.isDoubleClick()) {
            onClick_aroundBody0(reloadEmptyClickListener, view, proceedingJoinPoint);
            // canDoubleClick is cleared after each click that runs, so it allows at most one
            // repeat.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil, false);
        }
        // The view is stored as the last one even for a suppressed click.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil, view2);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", ReloadEmptyClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.ui.mine.card.DebitCardFragment$$Lambda$4", "android.view.View", "arg0", "", "void"), 0);
    }

    static {
        ajc$preClinit();
    }
}
