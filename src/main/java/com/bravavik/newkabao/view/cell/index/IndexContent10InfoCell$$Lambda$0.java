/*
 * Handles taps on an index cell's logo by calling IndexContent10InfoCell.onLogoClick with the
 * context and ad model captured at construction, but only after an AspectJ around-advice from
 * AspectNoDoubleClickUtil approves the tap. A static join point describing onClick is built once
 * when the class loads. Each tap wraps that static part and the tapped view into a join point and
 * hands it to the advice method. The advice keeps a last-clicked view and a canDoubleClick flag on
 * the aspect instance from aspectOf().
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.view.View;

import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final /* synthetic */ class IndexContent10InfoCell$$Lambda$0 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private final Context context;
    private final IndexAdInfoModel data;

    static {
        // ajc$tjp_0 must be set before any onClick, because makeJP reads it for every tap.
        ajc$preClinit();
    }

    IndexContent10InfoCell$$Lambda$0(Context context, IndexAdInfoModel indexAdInfoModel) {
        this.context = context;
        this.data = indexAdInfoModel;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", IndexContent10InfoCell$$Lambda$0.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.bravavik.newkabao.view.cell.index.IndexContent10InfoCell$$Lambda$0", "android.view.View", "arg0", "",
                "void"), 0);
    }

    private static final void onClick_aroundBody0(IndexContent10InfoCell$$Lambda$0 listener, View view, JoinPoint point) {
        IndexContent10InfoCell.onLogoClick(listener.context, listener.data, view);
    }

    @Override
    public void onClick(View view) {
        // The tapped view becomes the join point's only argument, which the advice reads back
        // through getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Runs the click unless it is a repeated quick click on the same view.
    private static final void onClick_aroundBody1$advice(IndexContent10InfoCell$$Lambda$0 listener, View clicked,
            JoinPoint thisJoinPoint, AspectNoDoubleClickUtil aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View view;
        // With no arguments the view is null, so it can only match a last view that is also null.
        if (args.length == 0) {
            view = null;
        } else {
            view = (View) args[0];
        }
        // The tap runs if it is on a different view, if the aspect allows a double click, or if
        // NoDoubleClickUtil does not report a double click. Tapping the same logo twice quickly,
        // with canDoubleClick false and isDoubleClick true, skips the second tap.
        if (view != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect)
                || !NoDoubleClickUtil.isDoubleClick()) {
            onClick_aroundBody0(listener, clicked, joinPoint);
            // The flag is cleared after a run, so an allowed double click covers only one tap.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect,
                    false);
        }
        // The last view is recorded for every tap, whether it ran or not.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect,
                view);
    }
}
