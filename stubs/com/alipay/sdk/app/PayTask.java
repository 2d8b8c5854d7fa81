// Stand-in for the Alipay payment SDK (a billing service that can't be had): answers "cancelled" unless a test chose "paid".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the next payV2 answers the given resultStatus ("9000" paid, "4000" failed...). */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            status = "4000";
        }
        result.put("resultStatus", status);
        switch (status) {
            case "9000":
                result.put("memo", "支付成功");
                result.put("result", orderInfo);
                break;
            case "6001":
                result.put("memo", "用户中途取消");
                result.put("result", "");
                break;
            default:
                result.put("memo", "支付失败");
                result.put("result", "");
                break;
        }
        return result;
    }
}
