package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.view.View;

import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the second ad card: it opens the second list entry's link and drops repeated
 * taps on the same view. Each click wraps arg0 in an AspectJ join point, built from the static
 * part that the class initializer prepares. The click then goes through a debounce check whose
 * last-view and double-click state lives in the shared AspectNoDoubleClickUtil aspect. That state
 * is shared with the first card's listener, so a tap on one card is compared with a tap on the
 * other.
 */
final class IndexContent5CellSecondItemClick implements View.OnClickListener {
    /**
     * Describes the onClick execution for join points. preClinit sets it once, from the static
     * initializer, before any instance exists.
     */
    private static JoinPoint.StaticPart clickPoint = null;

    private static void preClinit() {
        Factory factory = new Factory("<Unknown>", IndexContent5CellSecondItemClick.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.cell.index.IndexContent5Cell$$Lambda$1", "android.view.View", "arg0", "", "void"), 0);
    }

    private final Context context;
    private final IndexAdModel data;

    IndexContent5CellSecondItemClick(Context context, IndexAdModel data) {
        this.context = context;
        this.data = data;
    }

    @Override public void onClick(View arg0) {
        // The join point carries arg0 as its only argument, which the debounce step reads back as
        // the clicked view.
        JoinPoint makeJP = Factory.makeJP(clickPoint, this, this, arg0);
        handleClickWithDebounce(this, arg0, makeJP, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void handleClick(IndexContent5CellSecondItemClick self, View arg0, JoinPoint joinPoint) {
        IndexContent5Cell.openSecondItem(self.context, self.data, arg0);
    }

    static { preClinit(); }

    // Ignores a quick repeated click on the same view unless double clicks are allowed
    private static final void handleClickWithDebounce(IndexContent5CellSecondItemClick self, View arg0, JoinPoint joinPoint, AspectNoDoubleClickUtil aspectNoDoubleClickUtil, ProceedingJoinPoint joinPoint2) {
        View view;
        Object[] args = joinPoint2.getArgs();
        // An empty argument list gives a null view, which then matches a null last view.
        if (args.length == 0) {
            view = null;
        } else {
            view = (View) args[0];
        }

        // The click is ignored only when it is the same view as the last click, double clicks are
        // not allowed, and NoDoubleClickUtil reports a double click.
        if (view == AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil)
                && !AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil)
                && NoDoubleClickUtil.isDoubleClick()) {
        } else {
            // Opens the second entry through IndexContent5Cell.openSecondItem, then clears
            // canDoubleClick.
            handleClick(self, arg0, joinPoint2);
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClickUtil, false);
        }
        // Stored in both branches, so the next click on either card is compared with this view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClickUtil, view);
    }
}
