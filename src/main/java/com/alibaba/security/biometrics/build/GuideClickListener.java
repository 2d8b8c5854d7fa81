/*
 * Closes the guide widget on click. onClick sends the click through AspectNoDoubleClickUtil by
 * packing the listener, the view and a JoinPoint into a GuideClickClosure. When the aspect lets it
 * run, handleClick hides the widget and then notifies its GuideDismissCallback.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;

/**
 * 引导视图点击监听
 *
 */
public class GuideClickListener implements View.OnClickListener
{

    /** 引导视图 */
    public final GuideWidget guideWidget;

    /**
     * 构建点击监听器, 持有被监听的引导视图
     */
    public GuideClickListener(final GuideWidget guideWidget) {
        this.guideWidget = guideWidget;
    }

/**************************** Rd Joint Point Start ****************************/
    /* Aspectj */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Runs once from the static initializer, so every JoinPoint built in onClick shares this
     * static part.
     */
    private static void initJoinPoints(){
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GuideWidget.java", GuideClickListener.class);

        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.alibaba.security.biometrics.build.ga",
                        "android.view.View", "arg0", "", "void"),0);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(final View arg0) {
        try {
            AspectNoDoubleClickUtil no_double_click_aspect = AspectNoDoubleClickUtil.aspectOf();
            // The element order must match the casts in GuideClickClosure.run: listener, view,
            // JoinPoint.
            Object[] methodArgs = {this,arg0,org.aspectj.runtime.reflect.Factory.makeJP(clickJoinPoint, this, this ,arg0)};
            no_double_click_aspect.onClickListener(new GuideClickClosure(methodArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /* 切面实际调用的点击处理方法 */
    static final void handleClick(com.alibaba.security.biometrics.build.GuideClickListener obj, final View arg0, JoinPoint jp){

        // 点击后隐藏引导视图, 并回调消失事件
        obj.guideWidget.setVisibility(View.GONE);
        ((GuideDismissCallback) GuideWidget.getCallback(obj.guideWidget)).onDismiss();
    }
/**************************** Rd Joint Point end ****************************/

    /** 不经声明地抛出任意异常 */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
