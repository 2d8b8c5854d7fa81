/*
 * Shows a centred prompt box from a layout that the cancel button or the back key closes, while
 * taps outside it are ignored.
 */
package com.bravavik.newkabao.view.dialog.index.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bravavik.newkabao.R;

/**
 * NFC 支付提示：请把银行卡贴近手机背面，读卡成功后由页面关闭
 */
public class NFCTipDialog extends Dialog {

    public NFCTipDialog(Activity activity) {
        super(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_nfc_tip, null);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        setCancelable(true);
        // Back still cancels the box, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }
}
