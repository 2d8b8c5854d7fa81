/*
 * Makes a text span clickable by forwarding each click to a stored listener, and draws it in link
 * style without the underline.
 */
package com.bravavik.newkabao.view.self;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字，点击交给传入的监听，文字不加下划线
 */
public class MyClickableSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public MyClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super applies the link colour and underline first; clearing the underline afterwards
        // keeps only the colour.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
