// Stand-in for the biometrics SDK's mask view over the camera preview.
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.view.View;

public class MaskView extends View {

    public interface Callback {
        void onHide();

        void onShow();
    }

    public MaskView(Context context) {
        super(context);
    }
}
