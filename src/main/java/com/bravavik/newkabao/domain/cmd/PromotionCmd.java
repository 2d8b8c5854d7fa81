/*
 * Requests the promotion list, the data for sharing a link or a QR code, and the two steps of
 * registering through a share: sending a code to a mobile number and registering with that code
 * and a password. Each method fills string fields where needed, calls CMD.call, and parses the
 * JSON through an RxjavaJsonTransform typed by a Gson TypeToken.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.promotion.PromotionItemBean;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareLinkBean;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionCmd {
    public static Observable<HttpResultModel<ArrayList<PromotionItemBean>>> getPromotionList() {
        // Needs no request fields, so null replaces the parameter map.
        String m = "Share_promotionConfig";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<PromotionItemBean>>>() {
                })
        );
    }

    public static Observable<HttpResultModel<PromotionShareLinkBean>> getShareLinkInfo() {
        // getShareLinkInfo and getShareQrCodeInfo use the same remote method and differ only in
        // the "type" field and the bean type the response is parsed into.
        String m = "Share_share";
        HashMap<String, String> params = new HashMap<String, String>();
        // "link" pairs with PromotionShareLinkBean.
        params.put("type", "link");

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<PromotionShareLinkBean>>() {
                })
        );
    }

    public static Observable<HttpResultModel<PromotionShareQrCodeBean>> getShareQrCodeInfo() {
        String m = "Share_share";
        HashMap<String, String> params = new HashMap<String, String>();
        // "code" pairs with PromotionShareQrCodeBean. Sending "code" while parsing as the link
        // bean would mismatch the response shape.
        params.put("type", "code");

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<PromotionShareQrCodeBean>>() {
                })
        );
    }

    public static Observable<HttpResultBaseModel> getShareOpenCode(String mobile) {
        // Sends only the mobile number. The result is a base model, so the code itself is not
        // returned to the caller.
        String m = "Share_getCode";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    /**
     * The arguments come in the order (mobile, code, pwd), while the map keys are independent of
     * order, so callers must match the argument order.
     */
    public static Observable<HttpResultBaseModel> getShareRegister(String mobile,String code,String pwd) {
        String m = "Share_register";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        params.put("code", code);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }
}
