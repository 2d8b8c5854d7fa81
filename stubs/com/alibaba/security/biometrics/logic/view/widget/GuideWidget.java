// Stand-in for the biometrics SDK's guide overlay.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class GuideWidget extends FrameLayout {

    private final Object callback;

    public GuideWidget(Context context, Object callback) {
        super(context);
        this.callback = callback;
    }

    public static Object getCallback(GuideWidget w) {
        return w.callback;
    }
}
