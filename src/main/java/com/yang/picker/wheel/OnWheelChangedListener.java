package com.yang.picker.wheel;

/**
 * 滚轮更改侦听器
 */

public interface OnWheelChangedListener {

    /**
     * 当当前项目已更改时调用。
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
