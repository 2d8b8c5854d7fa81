/*
 * Builds a plain Android Dialog from an a_2: a message view above a horizontal row of up to two
 * buttons. Button clicks go to listeners t and u, which are built with this dialog and the info.
 * The constructor does not show the dialog; b() does.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段信息和确定、取消两个按钮，按钮点击交给 a_2 中的回调
 */
public class x {

    public final Dialog a;

    public x(Context context, a_2 info) {
        // Missing callbacks are filled in on the passed info itself, before any button listener is
        // created, so h and k are non-null afterwards.
        if (info.h == null) {
            info.h = new w(info);
        }
        if (info.k == null) {
            info.k = new v(info);
        }
        a = new Dialog(context);
        a.setCancelable(info.cancelable);
        a.setCanceledOnTouchOutside(info.canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(info.message);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A button appears only when its text is non-null. The negative button is added first, so
        // it sits left of the positive one.
        if (info.negativeText != null) {
            Button negative = new Button(context);
            negative.setText(info.negativeText);
            negative.setOnClickListener(new u(this, info));
            buttons.addView(negative);
        }
        if (info.positiveText != null) {
            Button positive = new Button(context);
            positive.setText(info.positiveText);
            positive.setOnClickListener(new t(this, info));
            buttons.addView(positive);
        }
        root.addView(buttons);
        // The content spans the full width and its height fits the content.
        a.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void b() {
        a.show();
    }

    /**
     * 对话框内容与按钮回调：h 为确定，k 为取消
     */
    public static class a_2 {
        public String message;
        public String positiveText;
        public String negativeText;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public b_2 h;
        public c k;
    }

    /** 确定按钮回调 */
    public interface b_2 {
        void a(Dialog dialog);
    }

    /** 取消按钮回调 */
    public interface c {
        void a(Dialog dialog);
    }
}
