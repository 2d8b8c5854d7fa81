// Stand-in for the biometrics SDK's detection panel with its action guide picture.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DetectActionWidget extends FrameLayout {

    private final ImageView guide;

    public DetectActionWidget(Context context) {
        super(context);
        guide = new ImageView(context);
        addView(guide);
    }

    public static ImageView getGuideView(DetectActionWidget w) {
        return w.guide;
    }
}
