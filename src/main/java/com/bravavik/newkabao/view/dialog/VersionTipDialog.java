/*
 * Shows an update prompt inflated from a layout, filling the version label and release notes from
 * the config bean and routing both buttons to the caller's VersionListener. Back and outside taps
 * cannot close it, so the listener decides what each button does.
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
import com.bravavik.newkabao.domain.model.VersionConfigBean;

/**
 * 升级提示框：显示新版本号与更新说明，取消继续使用，确认去下载
 */
public class VersionTipDialog extends Dialog {

    public VersionTipDialog(@NonNull Activity context, VersionConfigBean bean, VersionListener listener) {
        super(context, R.style.dialog);
        View view = context.getLayoutInflater().inflate(R.layout.layout_dialog_version, null);
        ((TextView) view.findViewById(R.id.tvVersion)).setText("发现新版本 " + bean.getVersion());
        ((TextView) view.findViewById(R.id.tvTip)).setText(bean.getContent());
        // Neither button dismisses the box itself; the listener must do that if the box should
        // close.
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> listener.onCancel());
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> listener.onConfirm(bean.getLink()));
        setContentView(view);
        setCancelable(false);
        Window w = getWindow();
        WindowManager.LayoutParams p = w.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 80 percent of the display width, truncated to an int; for example, 1080 px
        // gives 864.
        p.width = (int) (dm.widthPixels * 0.8);
        w.setGravity(Gravity.CENTER);
        w.setWindowAnimations(R.style.dialog_in_and_out);
    }

    /**
     * onConfirm receives the bean's link exactly as stored.
     */
    public interface VersionListener {
        void onCancel();

        void onConfirm(String url);
    }
}
