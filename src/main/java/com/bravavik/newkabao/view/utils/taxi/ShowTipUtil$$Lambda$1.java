/*
 * Click listener for the dialog's go button that forwards to ShowTipUtil.onGoClicked, guarded
 * against rapid repeat clicks. onClick creates a join point from the static signature part, and
 * onClickAdvice uses the AspectNoDoubleClickUtil instance from aspectOf(), with its last-clicked
 * view and canDoubleClick flag, plus NoDoubleClickUtil.isDoubleClick to decide whether the confirm
 * handler runs. The last view is written after every click, whether or not it ran.
 */
package com.bravavik.newkabao.view.utils.taxi;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ShowTipUtil$$Lambda$1 implements View.OnClickListener {
    /**
     * Created once in the static block; each onClick reuses it instead of rebuilding the
     * signature.
     */
    private static JoinPoint.StaticPart onClickPart = null;
    private final ShowTipUtil dialog;

    static {
        initJoinPoints();
    }

    ShowTipUtil$$Lambda$1(ShowTipUtil showTipUtil) {
        this.dialog = showTipUtil;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>", ShowTipUtil$$Lambda$1.class);
        // Declares onClick as public (modifier 1), void, with a single View argument, which is
        // what getArgs later returns.
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.utils.taxi.ShowTipUtil$$Lambda$1",
                "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void invokeTarget(ShowTipUtil$$Lambda$1 self, View view, JoinPoint point) {
        self.dialog.onGoClicked(view);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickPart, this, this, view);
        onClickAdvice(this, view, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Skips the click when the same view is clicked again too quickly
    private static final void onClickAdvice(ShowTipUtil$$Lambda$1 self, View clicked,
            JoinPoint thisJoinPoint, AspectNoDoubleClickUtil aspect, ProceedingJoinPoint joinPoint) {
        // With no args the view is null, and null then acts as the last view for the next click.
        Object[] objects = joinPoint.getArgs();
        View view;
        if (objects.length == 0) {
            view = null;
        } else {
            view = (View) objects[0];
        }
        // Passes when the clicked view is new, when canDoubleClick is true, or when isDoubleClick
        // returns false; short-circuiting calls isDoubleClick only if the view repeats and the
        // flag is false. Example: a second quick tap on the same go button is skipped, so
        // onConfirm fires once.
        if (view != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect)
                || !NoDoubleClickUtil.isDoubleClick()) {
            invokeTarget(self, clicked, joinPoint);
            // Cleared after each run so the flag allows one extra click at most.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect,
                    false);
        }
        // Updated on skipped clicks too, so repeated fast taps keep matching the same last view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect,
                view);
    }
}
