/*
 * Adds no behaviour of its own and passes the context and orientation straight to the support
 * library's DividerItemDecoration.
 */
package com.bravavik.newkabao.view.self;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线，方向为 LinearLayout.VERTICAL / HORIZONTAL，分割线图片由 setDrawable 指定
 */
public class MultiItemDivider extends DividerItemDecoration {

    public MultiItemDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
