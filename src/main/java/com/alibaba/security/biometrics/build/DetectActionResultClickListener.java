/*
 * Routes clicks on the result widget's retry button through AspectNoDoubleClickUtil. onClick packs
 * the listener, the view and a JoinPoint into a DetectActionResultClickClosure, and the aspect
 * decides whether handleClick runs. handleClick detaches the retry button's listener, reports
 * action 157 with argument 1 to the DetectController, and posts a RetryClickResetRunnable 200 ms
 * later on the widget's root view. Errors inside handleClick are logged and reported; errors from
 * the aspect call are rethrown unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;

/**
 * 操作结果控件按钮的点击监听器
 */
public class DetectActionResultClickListener implements View.OnClickListener
{
    /** 点击监听器依赖的结果展示控件 */
    public final DetectActionResultWidget widget;

    /** 构建点击监听器, 需要结果展示控件 */
    public DetectActionResultClickListener(
            final DetectActionResultWidget widget){

        this.widget = widget;
    }

/**************************** Rd Joint Point Start ****************************/
    /* Aspectj */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Runs once from the static initializer before any click, so every JoinPoint built in onClick
     * shares this static part.
     */
    private static void initJoinPoints(){
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DetectActionResultWidget.java", DetectActionResultClickListener.class);

        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.V",
                        "android.view.View", "arg0", "", "void"),0);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(final View v) {
        try {
            AspectNoDoubleClickUtil no_double_click_aspect = AspectNoDoubleClickUtil.aspectOf();
            // The element order must match the casts in DetectActionResultClickClosure.run:
            // listener, view, JoinPoint.
            Object[] methodArgs = {this,v,org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this ,v)};
            no_double_click_aspect.onClickListener(new DetectActionResultClickClosure(methodArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /* 切面实际调用的点击处理方法 */
    static final void handleClick(com.alibaba.security.biometrics.build.DetectActionResultClickListener obj, final View arg0,
            org.aspectj.lang.JoinPoint jp){

        try {
            // 点击后移除点击监听, 防止连续点击
            DetectActionResultWidget.getRetryButton(obj.widget).setOnClickListener(null);
            // The widget callback is cast to DetectController; any other type throws
            // ClassCastException, which the catch below logs and reports.
            if (DetectActionResultWidget.getCallback(obj.widget) != null) {
                // 回调给检测控制器
                ((DetectController) DetectActionResultWidget.getCallback(obj.widget)).onAction(157, 1);
            }

            // 延时后执行恢复任务
            DetectActionResultWidget.getRootView(obj.widget).postDelayed(new RetryClickResetRunnable(obj), 200);
        } catch (final Throwable mainThrowable) {
            Logger2.log("DetectActionResultWidget", mainThrowable);
            ErrorReporter.getInstance().report(mainThrowable);
        }
    }
/************************* Rd Joint Point End *********************/

    /** 不经声明地抛出任意异常 */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
