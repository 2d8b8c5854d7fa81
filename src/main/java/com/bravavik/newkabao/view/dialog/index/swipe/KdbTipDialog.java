/*
 * A centered tip dialog with cancel, confirm and skip buttons, a code entry field and an image
 * view, sized to 80% of the screen width. Each button gets its own click listener class holding
 * this dialog and the optional KdbTipDialogListener. After their repeat-tap filter, those
 * listeners call back into onCancelClick, onConfirmClick and onSkipClick. Without a listener,
 * cancel and confirm only dismiss; with one, closing is left to the listener. showDialog clears
 * the code field before showing.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.newkabao.R;

public class KdbTipDialog extends Dialog {

    /**
     * Kept as fields so showDialog can reset them on each show; findViewById leaves them null only
     * if the layout lacks these ids.
     */
    private EditText etCode;
    private ImageView imCode;

    /**
     * The constructors without labels use fixed default texts for the cancel and confirm buttons.
     */
    public KdbTipDialog(@NonNull Activity context) {
        super(context, R.style.dialog);
        initView(context, "取消", "确定", null);
    }

    public KdbTipDialog(@NonNull Activity context, KdbTipDialogListener listener) {
        super(context, R.style.dialog);
        initView(context, "取消", "确定", listener);
    }

    public KdbTipDialog(@NonNull Activity context, String strCancel, String strConfirm) {
        super(context, R.style.dialog);
        initView(context, strCancel, strConfirm, null);
    }


    public KdbTipDialog(@NonNull Activity context, String strCancel, String strConfirm, KdbTipDialogListener listener) {
        super(context, R.style.dialog);
        initView(context, strCancel, strConfirm, listener);
    }

    private void initView(Activity context, String strCancel, String strConfirm, KdbTipDialogListener listener) {
        // Inflated without a parent; the view is attached to the dialog later by setContentView.
        View view = context.getLayoutInflater().inflate(R.layout.layout_dialog_tip_kdb, null);

        TextView btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setText(strCancel);
        // The same listener, possibly null, is shared by all three buttons.
        btnCancel.setOnClickListener(new CancelClickListener(this, listener));

        TextView btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText(strConfirm);
        btnConfirm.setOnClickListener(new ConfirmClickListener(this, listener));

        etCode = view.findViewById(R.id.etCode);
        imCode = view.findViewById(R.id.imCode);

        TextView btnSkip = view.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new SkipClickListener(this, listener));

        setContentView(view);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example a 1080-pixel-wide display gives a width of 864; the cast drops any fraction.
        lp.width = (int) (dm.widthPixels * 0.8);

        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }

    /**
     * When a listener exists the dialog is not dismissed here, so onCancel must close it if that
     * is wanted.
     */
    final void onCancelClick(KdbTipDialogListener listener, View v) {
        if (listener != null) {
            listener.onCancel();
        } else {
            dismiss();
        }
    }

    /**
     * Same rule as cancel: a listener replaces the default dismiss.
     */
    final void onConfirmClick(KdbTipDialogListener listener, View v) {
        if (listener != null) {
            listener.onConfirm();
        } else {
            dismiss();
        }
    }

    /**
     * Skip always dismisses first, then calls doNext only if a listener is set.
     */
    final void onSkipClick(final KdbTipDialogListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.doNext();
        }
    }

    public void showDialog() {

        // Clears the code typed last time, since the same instance can be shown again.
        if (etCode != null) {
            etCode.setText("");
        }

        if (imCode != null) {

        }
        show();
    }

    /**
     * onCancel and onConfirm replace the default dismiss; doNext runs after the dialog has already
     * been dismissed by skip.
     */
    public interface KdbTipDialogListener {

        void onCancel();

        void onConfirm();

        void doNext();
    }
}
