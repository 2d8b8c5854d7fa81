// Stand-in for the biometrics SDK's detection-result panel (confirm and retry buttons).
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public class DetectActionResultWidget extends LinearLayout {

    private final Button confirm;
    private final Button retry;
    private Object callback;

    public DetectActionResultWidget(Context context, Object callback) {
        super(context);
        this.callback = callback;
        confirm = new Button(context);
        retry = new Button(context);
        addView(confirm);
        addView(retry);
    }

    public static Object getCallback(DetectActionResultWidget w) {
        return w.callback;
    }

    public static Button getConfirmButton(DetectActionResultWidget w) {
        return w.confirm;
    }

    public static Button getRetryButton(DetectActionResultWidget w) {
        return w.retry;
    }

    public static DetectActionResultWidget getRootView(DetectActionResultWidget w) {
        return w;
    }
}
