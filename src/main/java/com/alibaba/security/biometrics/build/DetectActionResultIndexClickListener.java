/*
 * Routes clicks on the result widget's confirm button through AspectNoDoubleClickUtil. onClick
 * packs the listener, the view and a JoinPoint into a DetectActionResultIndexClickClosure, and the
 * aspect decides whether handleClick runs. handleClick detaches the confirm button's listener,
 * passes the stored index with argument 0 to the DetectController's onAction, and posts a
 * ClickResetRunnable 200 ms later on the root view. Errors inside handleClick are logged and
 * reported; errors from the aspect call are rethrown unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;

/**
 * 操作结果控件按钮的点击监听器, 点击时把当前索引回调给检测控制器
 */
public class DetectActionResultIndexClickListener implements View.OnClickListener
{
    /** 当前索引 */
    public final int            index;
    /** 操作结果控件 */
    public final DetectActionResultWidget widget;

    /**
     * 新建点击监听器，需要持有操作结果控件和当前索引
     */
    public DetectActionResultIndexClickListener(
            final DetectActionResultWidget widget, final int index){

        // The index is fixed at construction, so each index needs its own listener instance.
        this.index = index;
        this.widget = widget;
    }

/**************************** Rd Joint Point Start ****************************/
    /* Aspectj */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Runs once from the static initializer, so every JoinPoint built in onClick shares this
     * static part.
     */
    private static void initJoinPoints(){
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DetectActionResultWidget.java", DetectActionResultIndexClickListener.class);

        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.T",
                        "android.view.View", "arg0", "", "void"),0);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(final View arg0) {
        try {
            AspectNoDoubleClickUtil no_double_click_aspect = AspectNoDoubleClickUtil.aspectOf();
            // The element order must match the casts in DetectActionResultIndexClickClosure.run:
            // listener, view, JoinPoint.
            Object[] methodArgs = {this,arg0,org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this ,arg0)};
            no_double_click_aspect.onClickListener(new DetectActionResultIndexClickClosure(methodArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /* 切面实际调用的点击处理方法 */
    static final void handleClick(com.alibaba.security.biometrics.build.DetectActionResultIndexClickListener obj, final View arg0,
            org.aspectj.lang.JoinPoint jp){
        
        try {
            // 点击后移除点击监听, 防止连续点击
            DetectActionResultWidget.getConfirmButton(obj.widget).setOnClickListener(null);
            // The widget callback is cast to DetectController; any other type throws
            // ClassCastException, which the catch below logs and reports.
            if (DetectActionResultWidget.getCallback(obj.widget) != null) {
                // 把当前索引回调给检测控制器
                ((DetectController) DetectActionResultWidget.getCallback(obj.widget)).onAction(obj.index, 0);
            }

            // 延时后执行恢复任务
            DetectActionResultWidget.getRootView(obj.widget).postDelayed(new ClickResetRunnable(obj), 200);
        } catch (final Throwable mainThrowable) {
            Logger2.log("DetectActionResultWidget", mainThrowable);
            ErrorReporter.getInstance().report(mainThrowable);
        }
    }
/**************************** Rd Joint Point End ****************************/

    /** 不经声明地抛出任意异常 */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
