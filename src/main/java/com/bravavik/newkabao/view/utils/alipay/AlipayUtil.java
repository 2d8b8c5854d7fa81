/*
 * Runs an Alipay payment. doAliPay calls PayTask.payV2 on a new thread because that call blocks
 * until the payment ends. It then maps resultStatus to one of the listener's three methods on the
 * activity's UI thread. The listener is called once per doAliPay.
 */
package com.bravavik.newkabao.view.utils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起支付，结果回到主线程交给 AliPayListener
 */
public class AlipayUtil {

    /** 支付成功 */
    private static final String PAY_SUCCESS = "9000";
    /** 用户取消 */
    private static final String PAY_CANCEL = "6001";

    private static AlipayUtil instance;

    public static synchronized AlipayUtil getInstance() {
        if (instance == null) {
            instance = new AlipayUtil();
        }
        return instance;
    }

    public void doAliPay(Activity activity, String payStr, AliPayListener listener) {
        new Thread(() -> {
            // The true argument asks PayTask to show its loading indicator while the payment runs.
            Map<String, String> result = new PayTask(activity).payV2(payStr, true);
            String status = result.get("resultStatus");
            activity.runOnUiThread(() -> {
                if (PAY_SUCCESS.equals(status)) {
                    listener.onSuccess();
                } else if (PAY_CANCEL.equals(status)) {
                    listener.onCancel();
                } else {
                    // Any status other than success or cancel, including a missing one, is
                    // reported as an error carrying the memo value, which may be null.
                    listener.onError(result.get("memo"));
                }
            });
        }).start();
    }

    public interface AliPayListener {
        void onSuccess();

        void onCancel();

        void onError(String message);
    }
}
