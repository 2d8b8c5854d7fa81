/*
 * Offers a builder for the detection screen's prompt dialog. Callers set the public fields and
 * call show(), which copies them into an x.a_2 and passes that to a new x. The builder's own
 * callback types are adapted into x's callback types by lambdas, so callers never handle x
 * directly.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;

/**
 * 检测界面的提示对话框，由 {@link x} 显示
 */
public class BiometricsAlertDialog {

    /** 确定按钮回调，由回调自己关闭对话框 */
    public interface DismissCallback {
        void onDismiss(Dialog dialog);
    }

    /** 取消按钮回调，由回调自己关闭对话框 */
    public interface SimpleDismissCallback {
        void onDismiss(Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        public String message;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public String positiveText;
        public DismissCallback positiveCallback;
        public String negativeText;
        public SimpleDismissCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds and shows a separate dialog from the field values at that moment.
         */
        public void show() {
            x.a_2 info = new x.a_2();
            info.message = message;
            info.cancelable = cancelable;
            info.canceledOnTouchOutside = canceledOnTouchOutside;
            info.positiveText = positiveText;
            info.negativeText = negativeText;
            if (positiveCallback != null) {
                final DismissCallback positive = positiveCallback;
                // Copying into a final local makes the lambda keep this callback even if
                // positiveCallback is reassigned later. A null callback leaves h unset so x fills
                // in its own.
                info.h = dialog -> positive.onDismiss(dialog);
            }
            if (negativeCallback != null) {
                final SimpleDismissCallback negative = negativeCallback;
                info.k = dialog -> negative.onDismiss(dialog);
            }
            new x(context, info).b();
        }
    }
}
