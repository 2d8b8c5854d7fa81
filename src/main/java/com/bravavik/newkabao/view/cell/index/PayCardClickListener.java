/*
 * Handles taps on a pay-card item by passing them through a repeat-click filter and then calling
 * PayCardListDialogCell.onCardClick with the card and context captured at construction. onClick
 * builds a join point around the tapped view from the static part set when the class loads. It
 * then calls onClickAdvice with the shared AspectNoDoubleClickUtil instance. Because that instance
 * also holds the last view for other listeners using it, a card tap after a tap elsewhere always
 * counts as a new view.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.view.View;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PayCardClickListener implements View.OnClickListener {

    PayCardClickListener(Context context, CardBean data) {
        this.context = context;
        this.data = data;
    }

    private final Context context;
    private final CardBean data;

    /**
     * Filled by the static initializer, so it is ready before the first tap.
     */
    private static JoinPoint.StaticPart tjp = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>", PayCardClickListener.class);
        tjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.cell.index.PayCardListDialogCell$$Lambda$0", "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void onClickBody(PayCardClickListener listener, final View arg0, JoinPoint joinPoint) {
        // Delegates to the cell's static handler with the fields stored at construction.
        PayCardListDialogCell.onCardClick(listener.context, listener.data, arg0);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(tjp, this, this, v);
        onClickAdvice(this, v, joinPoint, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when the same view is clicked again too quickly
    private static final void onClickAdvice(PayCardClickListener object, View v, JoinPoint thisJointPoint, AspectNoDoubleClickUtil anno, ProceedingJoinPoint joinPoint) {
        Object[] args;
        // This is the v given to makeJP; a join point without arguments would yield null.
        View view = (args = joinPoint.getArgs()).length == 0 ? null : (View) args[0];
        // A tap runs when it hits a different view than last time or canDoubleClick is set.
        // Otherwise it runs only when isDoubleClick returns false, so a repeated tap on the same
        // card may be dropped.
        if (view != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anno) || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anno) || !NoDoubleClickUtil.isDoubleClick()) {
            onClickBody(object, v, joinPoint);
            // After a run the flag is cleared, so a further tap on this card goes through the
            // isDoubleClick check.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(anno, false);
        }
        // Stored whether or not the body ran, so skipped taps still count as the last view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(anno, view);
    }
}
