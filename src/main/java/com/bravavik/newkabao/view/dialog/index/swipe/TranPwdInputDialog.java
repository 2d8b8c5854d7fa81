/*
 * A centered password-entry dialog for a transaction. The constructor inflates the layout and
 * wires the confirm and cancel buttons to listeners that call back into onConfirmClick and
 * onCancelClick after their repeat-click check. showInputDialog fills in the amount, actual amount
 * and card number, then shows the dialog. The caller's InputListener receives either the entered
 * password or a cancel, and the dialog then dismisses itself. Back presses and outside touches are
 * disabled.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.utils.HintUtil;

import org.apache.commons.lang.StringUtils;

public class TranPwdInputDialog extends Dialog {
    private TextView tvAmount;
    private TextView tvCardNum;
    private TextView tvFactAmount;
    /**
     * Set in the constructor and called without a null check, so it must be non-null by the time
     * either button acts.
     */
    private InputListener listener;

    public interface InputListener {
        void confirm(String pwd);

        void cancel();
    }

    public TranPwdInputDialog(Context context, InputListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        // Runs in the constructor, so the TextView fields are bound before showInputDialog can use
        // them.
        initView(context);
    }

    public void initView(final Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_tran_pwd, null);
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvFactAmount = (TextView) view.findViewById(R.id.tvFactAmount);
        tvCardNum = (TextView) view.findViewById(R.id.tvCardNum);
        // Not stored on the dialog; the confirm listener holds it and passes it back on each tap.
        final EditText etPwd = (EditText) view.findViewById(R.id.etPwd);
        view.findViewById(R.id.btnConfirm).setOnClickListener(new PwdConfirmClickListener(this, etPwd));
        view.findViewById(R.id.btnCancel).setOnClickListener(new PwdCancelClickListener(this));
        setContentView(view);
        // With both of these off, the dialog closes only through onConfirmClick or onCancelClick.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen width from AppUtil, truncated to an int; for example, 1080
        // pixels gives 864.
        lp.width = (int) (AppUtil.getScreenWidth() * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }

    final void onConfirmClick(EditText etPwd, View view) {
        // Empty input and input shorter than six characters each show a hint and leave the dialog
        // open with the text kept. For example, 5 characters is rejected and 6 is accepted; longer
        // input also passes.
        if (StringUtils.isEmpty(etPwd.getText().toString()))
            HintUtil.showHint("请输入密码");
        else if (etPwd.getText().toString().length() < 6)
            HintUtil.showHint("请输入6位密码");
        else {
            String pwd = etPwd.getText().toString();
            // The listener gets the password before the field is cleared, so the next showing
            // starts empty.
            listener.confirm(pwd);
            etPwd.setText("");
            dismiss();
        }
    }

    final void onCancelClick(View view) {
        // The listener is told first, then the dialog closes.
        listener.cancel();
        dismiss();
    }

    /**
     * Values are shown exactly as passed, with no formatting.
     */
    public void showInputDialog(String amount, String factAmount, String cardNo) {
        tvAmount.setText(amount);
        tvFactAmount.setText(factAmount);
        tvCardNum.setText(cardNo);
        show();
    }
}
