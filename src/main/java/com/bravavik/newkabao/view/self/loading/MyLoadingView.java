/*
 * A ProgressBar with no added behaviour; the constructor that takes attributes allows the view to
 * be used from XML layouts.
 */
package com.bravavik.newkabao.view.self.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 列表加载中的转圈视图
 */
public class MyLoadingView extends ProgressBar {

    public MyLoadingView(Context context) {
        super(context);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
