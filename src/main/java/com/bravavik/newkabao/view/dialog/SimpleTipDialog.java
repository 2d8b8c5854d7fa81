/*
 * Shows a centered tip dialog with a message and one confirm button. Every constructor calls
 * initView with the tip, a button label (a fixed default when none is given) and an optional
 * listener. The button's SimpleTipDialogClickListener forwards clicks to onConfirmClicked.
 */
package com.bravavik.newkabao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.newkabao.R;

public class SimpleTipDialog extends Dialog {

    private TextView tvTip;

    /**
     * Uses the default label and no listener, so confirming only dismisses the dialog.
     */
    public SimpleTipDialog(@NonNull Activity context,String tip) {
        super(context, R.style.dialog);
        initView(context,tip,"知道了",null);
    }

    public SimpleTipDialog(@NonNull Activity context,String tip,SimpleTipDialogListener l){
        super(context, R.style.dialog);
        initView(context,tip,"知道了",l);
    }

    public SimpleTipDialog(@NonNull Activity context,String tip,String strConfirm){
        super(context, R.style.dialog);
        initView(context,tip,strConfirm,null);
    }

    public SimpleTipDialog(@NonNull Activity context, String tip, String strConfirm, SimpleTipDialogListener listener) {
        super(context, R.style.dialog);
        initView(context,tip,strConfirm,listener);
    }

    private void initView(final Activity context, String tip, String strConfirm, final SimpleTipDialogListener listener) {
        View view = context.getLayoutInflater().inflate(R.layout.layout_dialog_tip_simple,null);
        tvTip = (TextView)view.findViewById(R.id.tvTip);
        tvTip.setText(tip);
        TextView btnConfirm = (TextView) view.findViewById(R.id.btnConfirm);
        btnConfirm.setText(strConfirm);
        btnConfirm.setOnClickListener(new SimpleTipDialogClickListener(this,listener));
        setContentView(view);
        Window w = getWindow();
        WindowManager.LayoutParams p = w.getAttributes();

        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽、高用
        WindowManager manager = context.getWindowManager();
        manager.getDefaultDisplay().getMetrics(dm);
        // Example: 1080 pixels times 0.8 gives 864; the cast truncates any fraction.
        p.width = (int) (dm.widthPixels * 0.8);
        w.setGravity(Gravity.CENTER);
        w.setWindowAnimations(R.style.dialog_in_and_out);
    }

    /**
     * A non-null listener replaces the default action, so the dialog stays open unless onConfirm
     * closes it; with null, the click just dismisses it.
     */
    final void onConfirmClicked(SimpleTipDialogListener l,View view){
        if (l != null){
            l.onConfirm();
        }else{
            this.dismiss();
        }


    }

    public interface SimpleTipDialogListener{
        void onConfirm();
    }

    /**
     * Replaces the shown message while the dialog exists; the button label and listener stay as
     * set at construction.
     */
    public void changeContent(String strTip){
        if(tvTip!=null)
            tvTip.setText(strTip);
    }
}
