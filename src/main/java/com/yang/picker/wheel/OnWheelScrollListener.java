package com.yang.picker.wheel;

/**
 * 滚动侦听器界面
 */

public interface OnWheelScrollListener {
    /**
     * 开始滚动时调用
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 结束滚动后调用
     */
    void onScrollingFinished(WheelView wheel);
}
