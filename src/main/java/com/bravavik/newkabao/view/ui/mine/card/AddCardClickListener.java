/*
 * Sends a click on the reload/add button to DebitCardFragment.onAddCardClick, but only after a
 * repeat-click check. onClick builds an AspectJ join point from the static part prepared in the
 * class initializer. It hands that join point and the AspectNoDoubleClickUtil aspect to the advice
 * method, which decides whether the body runs. The last-clicked view and the canDoubleClick flag
 * are read and written on that aspect instance, so every listener that uses it shares the same
 * state.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class AddCardClickListener implements android.view.View.OnClickListener {
    /**
     * Static description of the onClick execution. ajc$preClinit fills it from the static
     * initializer, so it is set before any click can build a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final DebitCardFragment fragment;

    AddCardClickListener(DebitCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The real click body. Only the advice method calls it, and only when the click is allowed.
     */
    private static final void onClick_aroundBody0(AddCardClickListener addCardClickListener, View view, JoinPoint joinPoint) {
        addCardClickListener.fragment.onAddCardClick(view);
    }

    @Override
    public void onClick(View view) {
        // The join point carries the clicked view as its only argument, and the advice reads it
        // back through getArgs.
        JoinPoint originalSJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, originalSJP, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) originalSJP);
    }

    /**
     * The body runs when the view differs from the last recorded one, when canDoubleClick is set,
     * or when NoDoubleClickUtil.isDoubleClick() returns false. The checks short-circuit, so
     * isDoubleClick is consulted only for a repeat tap on the same view with canDoubleClick off.
     * Example: a second tap on this button with the flag false goes through only if isDoubleClick
     * returns false.
     */
    private static final void onClick_aroundBody1$advice(AddCardClickListener addCardClickListener, View view, JoinPoint joinPoint, AspectNoDoubleClickUtil aspectNoDoubleClickUtil, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        // An empty argument array gives null, which counts as a new view unless the last recorded
        // view was also null.
        View view2 = args.length == 0 ? null : (View) args[0];
        if (view2 != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil) || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil) || !NoDoubleClickUtil.isDoubleClick()) {
            onClick_aroundBody0(addCardClickListener, view, proceedingJoinPoint);
            // canDoubleClick is cleared after each allowed click, so setting it lets exactly one
            // repeat through.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil, false);
        }
        // The view is recorded even when the click was suppressed.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil, view2);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", AddCardClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.ui.mine.card.DebitCardFragment$$Lambda$5", "android.view.View", "arg0", "", "void"), 0);
    }

    static {
        ajc$preClinit();
    }
}
