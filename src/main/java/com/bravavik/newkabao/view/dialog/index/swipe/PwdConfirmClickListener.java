/*
 * Handles taps on the transaction password dialog's confirm button and passes the password field
 * and tapped view to TranPwdInputDialog.onConfirmClick, unless the tap is a repeat. The dialog and
 * the EditText are fixed at construction. A static join-point description is made when the class
 * loads. onClick turns each tap into a join point, and performClickAdvice decides whether to
 * proceed using the last-view and canDoubleClick state on the shared AspectNoDoubleClickUtil
 * aspect.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.view.View;
import android.widget.EditText;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PwdConfirmClickListener implements View.OnClickListener {
    //静态切点声明
    private static JoinPoint.StaticPart clickPoint = null;

    private final TranPwdInputDialog dialog;
    /**
     * The same field the dialog created; onConfirmClick reads it on each allowed tap.
     */
    private final EditText pwdInput;

    /**
     * 静态初始化的最后，类已经准备好使用之前，添加了AOP代码
     */
    static {
        // Class initialization fills clickPoint before any constructor runs, so onClick never sees
        // it unset.
        initClickPoint();
    }

    PwdConfirmClickListener(TranPwdInputDialog dialog, EditText etPwd) {
        this.dialog = dialog;
        this.pwdInput = etPwd;
    }

    //初始化切点
    private static void initClickPoint() {
        Factory factory = new Factory("<Unknown>", PwdConfirmClickListener.class);
        // Describes onClick(View) returning void on this class, matching the callback the join
        // point stands for.
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bravavik.newkabao.view.dialog.index.swipe.PwdConfirmClickListener", "android.view.View", "arg0", "", "void"), 0);
    }

    private static final void performClick(PwdConfirmClickListener thisObject, View view, JoinPoint jp) {
        thisObject.dialog.onConfirmClick(thisObject.pwdInput, view);
    }

    /**
     * AOP切入
     */
    @Override
    public void onClick(View view) {
        // The tapped view becomes the join point's only argument; performClickAdvice reads it back
        // from there, not from its own view parameter.
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        // The aspect comes from the no-argument aspectOf, so its last-view and flag state is
        // shared with the other click listeners.
        performClickAdvice(this, view, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
    }

    //防重复点击：同一控件在短时间内再次点击时不执行
    private static final void performClickAdvice(PwdConfirmClickListener thisObject, View view,
            JoinPoint jp, AspectNoDoubleClickUtil aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View clickedView;
        // onClick always supplies one argument; an empty array maps to a null view.
        if (args.length == 0) {
            clickedView = null;
        } else {
            clickedView = (View) args[0];
        }
        // Proceeds when the view differs from the last one clicked, when canDoubleClick is set, or
        // when NoDoubleClickUtil does not flag a double click. For example, a rapid second tap on
        // confirm after one that went through is dropped, so listener.confirm is not called twice.
        if (clickedView != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect)
                || AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect)
                || !NoDoubleClickUtil.isDoubleClick()) {
            performClick(thisObject, view, joinPoint);
            // Resetting the flag makes the next repeat on the same view subject to the timing
            // check again.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspect,
                    false);
        }
        // Stored whether or not the click ran, so a dropped tap still becomes the last view.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspect,
                clickedView);
    }

}
