/*
 * Sends a click on the initial reload button to DebitCardFragment.onReloadClick, filtered by a
 * repeat-click check. onClick wraps the view in an AspectJ join point built from the static part
 * that the class initializer prepares. The advice method uses that join point and the
 * AspectNoDoubleClickUtil aspect to decide whether the body runs. The aspect instance holds the
 * last-clicked view and the canDoubleClick flag, so state is shared with the other listeners that
 * use it.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ReloadClickListener implements android.view.View.OnClickListener {
    /**
     * Static description of onClick, set once by ajc$preClinit during class initialization and
     * before any onClick call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final DebitCardFragment fragment;

    ReloadClickListener(DebitCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Click body; only the advice method reaches it, and only when the click passes the check.
     */
    private static final void onClick_aroundBody0(ReloadClickListener reloadClickListener, View view, JoinPoint joinPoint) {
        reloadClickListener.fragment.onReloadClick(view);
    }

    @Override
    public void onClick(View view) {
        // The clicked view becomes the join point's single argument, which the advice reads via
        // getArgs.
        JoinPoint originalSJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, originalSJP, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) originalSJP);
    }

    /**
     * The click passes if the view is not the last recorded one, if canDoubleClick is true, or if
     * NoDoubleClickUtil.isDoubleClick() is false. Because of short-circuiting, isDoubleClick is
     * asked only on a repeated tap of the same view with the flag off. Example: tapping reload
     * twice with canDoubleClick false reloads the second time only when isDoubleClick returns
     * false.
     */
    private static final void onClick_aroundBody1$advice(ReloadClickListener reloadClickListener, View view, JoinPoint joinPoint, AspectNoDoubleClickUtil aspectNoDoubleClickUtil, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        // With no arguments the view is null, which differs from any non-null last view.
        View view2 = args.length == 0 ? null : (View) args[0];
        if (view2 != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil) || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil) || !NoDoubleClickUtil.isDoubleClick()) {
            onClick_aroundBody0(reloadClickListener, view, proceedingJoinPoint);
            // The flag resets after every allowed click, so one permission covers one extra click.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil, false);
        }
        // The last view is updated whether or not the click ran.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil, view2);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", ReloadClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.ui.mine.card.DebitCardFragment$$Lambda$0", "android.view.View", "arg0", "", "void"), 0);
    }

    static {
        ajc$preClinit();
    }
}
