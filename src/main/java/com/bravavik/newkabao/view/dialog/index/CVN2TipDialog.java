/*
 * Shows a centred help box from a layout; its confirm button, the back key or a tap outside all
 * close it.
 */
package com.bravavik.newkabao.view.dialog.index;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bravavik.newkabao.R;

/**
 * CVN2 说明：信用卡背面签名栏后三位数字
 */
public class CVN2TipDialog extends Dialog {

    public CVN2TipDialog(Activity activity) {
        super(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_cvn2_tip, null);
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> dismiss());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        Window window = getWindow();
        // getWindow can return null, so gravity is only set when a window exists.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }
}
