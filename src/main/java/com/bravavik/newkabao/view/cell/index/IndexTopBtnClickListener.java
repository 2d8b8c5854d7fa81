/*
 * Handles taps on a top button image by passing them through a repeat-click filter before calling
 * IndexTopBtnCell.onBtnClick. onClick wraps the tapped view in a join point built from a static
 * part prepared when the class loads. It then hands that join point and the shared
 * AspectNoDoubleClickUtil instance to onClickAdvice. The last-view and canDoubleClick values live
 * on that shared instance, so every listener that uses it works from one click history.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.view.View;

import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class IndexTopBtnClickListener implements View.OnClickListener {

	IndexTopBtnClickListener(Context context, IndexBtnModel data) {
		this.context = context;
		this.data = data;
	}

    private final Context context;
    private final IndexBtnModel data;

    /**
     * Set once by the static initializer, before any onClick can use it.
     */
    private static JoinPoint.StaticPart tjp = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>", IndexTopBtnClickListener.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.cell.index.IndexTopBtnCell$$Lambda$0", "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void onClickBody(IndexTopBtnClickListener listener, final View arg0, JoinPoint joinPoint) {
        IndexTopBtnCell.onBtnClick(listener.context, listener.data, arg0);
    }

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(tjp, this, this, v);
		onClickAdvice(this, v, joinPoint, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// Skips the click when the same view is clicked again too quickly
	private static final void onClickAdvice(IndexTopBtnClickListener object, View v, JoinPoint thisJointPoint, AspectNoDoubleClickUtil anno, ProceedingJoinPoint joinPoint) {
		Object[] args;
		// The join point's first argument is the view passed to makeJP; an empty argument array
		// gives null.
		View view = (args = joinPoint.getArgs()).length == 0 ? null : (View) args[0];
		// isDoubleClick is consulted only for a repeat tap on the same view while canDoubleClick
		// is clear. A new view, or a set flag, always lets the body run.
		if (view != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anno) || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anno) || !NoDoubleClickUtil.isDoubleClick()) {
			onClickBody(object, v, joinPoint);
			// Clearing the flag after a run makes the next tap on the same view depend on
			// isDoubleClick.
			AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anno, false);
		}
		// Recorded even when the tap is skipped. For example, with taps on A, then B, then B
		// again, the third tap is compared with B.
		AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anno, view);
	}

}
