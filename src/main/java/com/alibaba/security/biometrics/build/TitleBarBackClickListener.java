/*
 * Handles the title bar's back button. onClick sends the click through AspectNoDoubleClickUtil by
 * packing the listener, the view and a JoinPoint into a TitleBarBackClickClosure. When allowed,
 * handleClick opens a confirmation dialog: its positive button goes to ExitDialogConfirmCallback,
 * which exits detection through the widget's controller, and its negative button goes to
 * CancelDialogDismissCallback, which only closes the dialog. Errors escaping the aspect call are
 * rethrown unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;

public class TitleBarBackClickListener implements View.OnClickListener
{

    /** 赋值后的titlebar控件 */
    public final TitleBarWidget         widget;

/**************************** Rd Joint Point Start ****************************/
    /* Aspectj */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Runs once from the static initializer, so every JoinPoint built in onClick shares this
     * static part.
     */
    private static void initJoinPoints(){
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TitleBarWidget.java", TitleBarBackClickListener.class);

        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.la",
                        "android.view.View", "arg0", "", "void"),1);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(final View arg0) {
        try {
            AspectNoDoubleClickUtil no_double_click_aspect = AspectNoDoubleClickUtil.aspectOf();
            // The element order must match the casts in TitleBarBackClickClosure.run: listener,
            // view, JoinPoint.
            Object[] methodArgs = {this,arg0,org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this ,arg0)};
            no_double_click_aspect.onClickListener(new TitleBarBackClickClosure(methodArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /* 切面实际调用的点击处理方法 */
    static final void handleClick(com.alibaba.security.biometrics.build.TitleBarBackClickListener obj, final View arg0,
            org.aspectj.lang.JoinPoint jp){

        // 弹出退出确认对话框
        BiometricsAlertDialog.Builder builder = new BiometricsAlertDialog.Builder(obj.widget.getContext());
        builder.message = "人脸验证即将完成，确认退出？";
        builder.cancelable = true;
        builder.canceledOnTouchOutside = false;
        // The confirm callback keeps this listener so it can later reach the widget's controller
        // through its widget field.
        ExitDialogConfirmCallback confirmCallback = new ExitDialogConfirmCallback(obj);
        builder.positiveText = "退出";
        builder.positiveCallback = confirmCallback;
        CancelDialogDismissCallback cancelCallback = new CancelDialogDismissCallback(obj);
        builder.negativeText = "取消";
        builder.negativeCallback = cancelCallback;
        builder.show();
    }
/**************************** Rd Joint Point End ****************************/

    /** 构建标题栏为赋值后的titleBarWidget */
    public TitleBarBackClickListener(final TitleBarWidget titleBarWidget){
        this.widget = titleBarWidget;
    }

    /** 不经声明地抛出任意异常 */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
