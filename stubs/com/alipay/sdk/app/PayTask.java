// Stand-in for the Alipay payment SDK (a billing service that can't be had): answers "cancelled" unless a test chose "paid";
// a paid order is told to the merchant's server at the order string's notify_url, as the payment service does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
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
                // Here the paid result is the order string; Alipay returns a signed JSON response.
                result.put("result", orderInfo);
                // Here the device posts the notice itself; with Alipay it comes from Alipay's
                // servers.
                notifyPaid(orderInfo);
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

    /** Posts the paid order's out_trade_no and total_amount to its notify_url. */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (order.get("notify_url") == null) return;
            byte[] body = ("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(order.get("total_amount"), "UTF-8")).getBytes("UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the merchant's server didn't take the notice: its order stays unpaid
        }
    }
}
