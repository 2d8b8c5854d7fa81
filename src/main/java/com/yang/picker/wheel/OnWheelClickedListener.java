package com.yang.picker.wheel;

/**
 * 滚轮每一数值点击事件
 */

public interface OnWheelClickedListener {

    /**
     * 当项目被单击时调用。
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
