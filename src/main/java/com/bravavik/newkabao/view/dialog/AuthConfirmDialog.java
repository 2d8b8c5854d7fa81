/*
 * Shows a name and an ID for the user to check, with the confirm button kept disabled during a
 * five-second countdown started by each showDialog call. The constructor builds the view and the
 * timer, so showDialog may be called any time afterwards. Each button click builds a JoinPoint
 * from a static part and passes it to an advice method, which consults the shared
 * AspectNoDoubleClickUtil instance before running the body that calls onConfirmClicked or
 * onCancelClicked. Confirm only notifies the Listener and leaves the dialog open; cancel only
 * dismisses it.
 */
package com.bravavik.newkabao.view.dialog;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;
import com.bravavik.newkabao.view.utils.NoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AuthConfirmDialog extends Dialog {

    /**
     * tvName and tvID are filled by showDialog; btnConfirm's label and enabled state are driven by
     * the countdown timer.
     */
    private TextView tvName, tvID, btnConfirm;
    //倒计时
    private CountDownTimer countDownTimer;

    /**
     * Must be non-null whenever confirm can be clicked, since onConfirmClicked calls it without a
     * check.
     */
    private Listener listener;

    /**
     * Takes ActivityBase rather than a plain Context because initView reads its WindowManager to
     * size the dialog.
     */
    public AuthConfirmDialog(ActivityBase context, Listener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        initView(context);
        initTimeDown();
    }

    private void initView(ActivityBase context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_auth_confirm, null, false);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvID = (TextView) view.findViewById(R.id.tvId);
        btnConfirm = (TextView) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener is passed as both this and target, and v becomes the
                // single join point argument that the advice reads back.
                JoinPoint point = Factory.makeJP(confirmClickPoint, this, this, v);
                onConfirmClickAdvice(AuthConfirmDialog.this, v, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPoint point = Factory.makeJP(cancelClickPoint, this, this, v);
                onCancelClickAdvice(AuthConfirmDialog.this, v, point, AspectNoDoubleClickUtil.aspectOf(), (ProceedingJoinPoint) point);
            }
        });
        // Neither the back key nor a touch outside closes the dialog, so the cancel button is the
        // only way it dismisses itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        //设置对话框的宽度
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // The attributes object is changed in place to 80% of the screen width, truncated to int;
        // for example, a 1080-pixel-wide screen gives 864.
        wl.width = (int) ((dm.widthPixels) * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }
    /**
     * Reached only through onConfirmClickBody once the advice lets the click through.
     */
    final void onConfirmClicked(View v) {
        listener.onConfirm();
    }
    final void onCancelClicked(View v) {
        dismiss();
    }
    /**
     * Describes the confirm listener's onClick execution; it is filled by the static block below
     * and reused for every confirm click.
     */
    private static JoinPoint.StaticPart confirmClickPoint = null;

    static {
        Factory factory = new Factory("<Unknown>", AuthConfirmDialog.class);
        confirmClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.bravavik.newkabao.view.dialog.AuthConfirmDialog$$Lambda$0",
                "android.view.View", "arg0", "", "void"), 0);

    }

    private static JoinPoint.StaticPart cancelClickPoint = null;

    static {
        Factory factory = new Factory("<Unknown>", AuthConfirmDialog.class);
        cancelClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.bravavik.newkabao.view.dialog.AuthConfirmDialog$$Lambda$1",
                "android.view.View", "arg0", "", "void"), 0);
    }

    /**
     * The body the advice runs for confirm; it forwards to the instance method.
     */
    private static void onConfirmClickBody(AuthConfirmDialog ins, View v, final JoinPoint joinPoint) {
        ins.onConfirmClicked(v);
    }

    private static void onCancelClickBody(AuthConfirmDialog ins, View v, final JoinPoint joinPoint) {
        ins.onCancelClicked(v);
    }

    // Skips a repeated click on the same view within the double-click interval
    private static void onConfirmClickAdvice(AuthConfirmDialog ins, View v, JoinPoint thisJoinPoint, AspectNoDoubleClickUtil aspectNoDoubleClick, ProceedingJoinPoint joinPoint) {
        // makeJP was given v, so btn is the clicked view; an empty argument array yields null.
        final Object[] objects = joinPoint.getArgs();
        View btn = (objects.length == 0) ? null : (View) objects[0];
        // A click runs when it hits a different view than the last one, or when canDoubleClick is
        // set, or when NoDoubleClickUtil reports no double click. For example, the first confirm
        // click passes because mLastView differs, and a quick second tap on the same button
        // depends on isDoubleClick.
        if (btn != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClick)
                || (AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClick)
                || !NoDoubleClickUtil.isDoubleClick())) {
            onConfirmClickBody(ins, v, joinPoint);
            // After a click runs, the flag is cleared, so a later repeat on the same view relies
            // on the timing check.
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClick, false);
        }
        // mLastView is updated even when the click was skipped.
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClick, btn);
    }

    /**
     * Same logic as the confirm advice; both share the aspect's mLastView, so switching from
     * confirm to cancel always passes the first check.
     */
    private static void onCancelClickAdvice(AuthConfirmDialog ins, View v, JoinPoint thisJoinPoint, AspectNoDoubleClickUtil aspectNoDoubleClick, ProceedingJoinPoint joinPoint) {
        final Object[] objects = joinPoint.getArgs();
        View btn = (objects.length == 0) ? null : (View) objects[0];
        if (btn != AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClick)
                || (AspectNoDoubleClickUtil.ajc$inlineAccessFieldGet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClick)
                || !NoDoubleClickUtil.isDoubleClick())) {
            onCancelClickBody(ins, v, joinPoint);
            AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$canDoubleClick(aspectNoDoubleClick, false);
        }
        AspectNoDoubleClickUtil.ajc$inlineAccessFieldSet$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$com_bravavik_newkabao_view_utils_AspectNoDoubleClickUtil$mLastView(aspectNoDoubleClick, btn);
    }

    private void initTimeDown() {
        //初始化计时器（即计倒数时器）
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining milliseconds, and integer division floors it, so 4999 shows
                // as 4.
                btnConfirm.setText("确认无误(" + l / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                btnConfirm.setText("确认无误");
                // This is the only place the confirm button is re-enabled after showDialog
                // disables it.
                btnConfirm.setEnabled(true);
            }
        };
    }

    public void showDialog(String name, String id) {
        tvName.setText(name);
        tvID.setText(id);
        // The button is disabled before the timer starts, so confirm cannot be pressed until
        // onFinish runs.
        btnConfirm.setEnabled(false);
        countDownTimer.start();
        show();
    }

    /**
     * Callback for a confirm click that passes the double-click check; dismissing the dialog is
     * left to the implementer.
     */
    public interface Listener {
        void onConfirm();
    }
}
