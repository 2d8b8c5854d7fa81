/*
 * Animation listener that makes the view visible when the animation starts, so a hidden view shows
 * up for a fade-in. It forwards start, end and repeat to the wrapped listener when one was given.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.animation.Animation;

/**
 * 渐显动画监听：开始时显示视图，并转发给外部监听（可为空）
 */
public class xa implements Animation.AnimationListener {

    private final View view;
    private final Animation.AnimationListener listener;

    public xa(View view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set before the wrapped listener's start callback runs.
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }
}
