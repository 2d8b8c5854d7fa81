/*
 * ScrollView subclass with an unused FrameLayout field and a constructor that only passes the
 * context to ScrollView.
 */
package com.landicorp.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class ScrollFrame extends ScrollView {

    FrameLayout content;
    public ScrollFrame(Context context) {
        super(context);
    }
}
