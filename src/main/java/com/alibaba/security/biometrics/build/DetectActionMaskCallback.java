/*
 * Forwards show and hide events to a wrapped MaskView.Callback, which may be null. The wrapper
 * adds one effect of its own: hiding the action widget's guide view.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * 包装遮罩回调, 隐藏时同时隐藏动作引导视图
 *
 */
public class DetectActionMaskCallback implements MaskView.Callback {

    /** 遮罩动画回调 */
    public final MaskView.Callback maskCallback;

    /** 动作检测控件 */
    public final DetectActionWidget widget;

    /** 使用动作检测控件和遮罩回调构建本对象 */
    public DetectActionMaskCallback(final DetectActionWidget widget, final MaskView.Callback callback) {
        this.widget = widget;
        maskCallback = callback;
    }

    @Override
    public void onHide() {
        // 转发回调并隐藏动作引导视图
        if (null != maskCallback) {
            maskCallback.onHide();
        }
        // The guide view is hidden even when no wrapped callback exists, and only after the
        // wrapped onHide has returned.
        DetectActionWidget.getGuideView(widget).setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        // 只转发回调
        if (null != maskCallback) {
            maskCallback.onShow();
        }
    }
}
