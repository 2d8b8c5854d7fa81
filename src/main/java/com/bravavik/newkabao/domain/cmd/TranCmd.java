/*
 * Builds the payment requests: a pre-check, card-swipe payment, Alipay and WeChat QR codes, a
 * two-step card-not-present payment, signature image upload and a URL fetch. Each method fills a
 * string map, sends it through CMD.call, or through CMD.callFile for the signature upload, and
 * types the JSON response with a Gson TypeToken given to RxjavaJsonTransform. swipePay is the only
 * method that transforms its inputs, formatting the amount and normalising the card fields before
 * they are sent.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.index.tran.QrCodeInfoBean;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class TranCmd {

    /**
     * 检测是否可以支付
     */
    public static Observable<HttpResultModel<SimpleStringBean>> checkPayEnable(String type, String amount) {
        // type and amount are sent unchanged. The result carries a SimpleStringBean payload as
        // well as the base status.
        String m = "Pay_checkPay";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("amount", amount);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<SimpleStringBean>>() {
                })
        );
    }

    /**
     * 刷卡交易
     */
    public static Observable<HttpResultModel<SwipeTransReturnModel>> swipePay(MachineModel machineModel, MachineCardModel cardModel, String amount, String mainCardNum, String type) {
        // machineModel and cardModel must be non-null, and so must cardModel.getTrack2(), because
        // replace is called on it. Track 3 and the card serial number are the only fields given
        // null fallbacks.
        String m = "Pay_payForD0";
        HashMap<String, String> params = new HashMap<String, String>();
        // The amount is passed through StringFormatUtil.tranFormatAmount here, while the QR-code
        // and card-not-present methods send their amount string unchanged.
        params.put("transAmt", StringFormatUtil.tranFormatAmount(amount));
        params.put("posNo", machineModel.getKsn());
        params.put("acctNo", cardModel.getCardNo());
        params.put("pointService", cardModel.getCardType());
        // All spaces are stripped from the track 2 data; for example, "12 34" is sent as "1234".
        params.put("acctNoT2", cardModel.getTrack2().replace(" ", ""));
        // A missing track 3 is sent as an empty string rather than being omitted or sent as null.
        params.put("acctNoT3", cardModel.getTrack3() == null ? "" : cardModel.getTrack3());
        params.put("pin", cardModel.getFinalPwd());
        // When the card reports no serial number, the fixed value "001" is sent in its place.
        params.put("cardSN", cardModel.getCardSn() == null ? "001" : cardModel.getCardSn());
        params.put("ic", cardModel.getData55());
        params.put("encWorkingKey", cardModel.getWorkingKey());
        // acctNo comes from the card that was read, whereas cardNo is the separate mainCardNum
        // supplied by the caller.
        params.put("cardNo", mainCardNum);
        params.put("type", type);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<SwipeTransReturnModel>>() {
                })
        );
    }

    /**
     * 支付宝收款
     */
    public static Observable<HttpResultModel<QrCodeInfoBean>> getAliPayCode(String amount) {
        // getAliPayCode and getWechatPayCode build the same one-field request and parse into
        // QrCodeInfoBean; they differ only in the remote method.
        String m = "Pay_aliPay";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<QrCodeInfoBean>>() {
                })
        );
    }

    /**
     * 微信付费码获取
     */
    public static Observable<HttpResultModel<QrCodeInfoBean>> getWechatPayCode(String amount) {
        String m = "Pay_weChatPay";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<QrCodeInfoBean>>() {
                })
        );
    }

    /**
     * 无卡支付获取验证码
     *
     * @param amount 总金额
     * @param cvn2   银行卡cvn2
     * @param date   卡过期时间
     * @param mobile 手机号
     * @param cardNo 银行卡号
     */
    public static Observable<HttpResultModel<SimpleStringBean>> getNoCardPayCode(String amount, String cvn2, String date, String mobile, String cardNo) {
        // First step of a card-not-present payment. It sends the amount and card details and
        // returns a SimpleStringBean payload.
        String m = "Pay_cardPayGetCode";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);
        params.put("cvn2", cvn2);
        params.put("date", date);
        params.put("mobile", mobile);
        params.put("cardNo", cardNo);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<SimpleStringBean>>() {
                })
        );
    }

    /**
     * @param orderNo 订单号
     * @param code    获取到的验证码
     * @param cvn2    银行卡cvn2
     * @param date    卡过期时间
     * @param mobile  手机号
     * @param cardNo  银行卡号
     */
    public static Observable<HttpResultBaseModel> getNoCardPayConfirm(String orderNo, String code, String cvn2, String date, String mobile, String cardNo) {
        // Second step: it repeats the four card fields and adds orderNo and the received code, but
        // sends no amount.
        String m = "Pay_cardPay";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cvn2", cvn2);
        params.put("date", date);
        params.put("mobile", mobile);
        params.put("cardNo", cardNo);
        params.put("orderNo", orderNo);
        params.put("code", code);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    /**
     * 上传签名
     */
    public static Observable<HttpResultBaseModel> uploadTranImg(String rechno, String signImage) {
        // rechno travels as an ordinary field, while signImage is wrapped in a one-element list
        // and passed to CMD.callFile as the file to upload.
        String m = "Pay_signImage";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rechno", rechno);
        ArrayList<String> files = new ArrayList<String>();
        files.add(signImage);

        return CMD.callFile(m, params, files).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    /**
     * 获取代还接口url
     */
    public static Observable<HttpResultModel<SimpleStringBean>> getDHUrl() {
        // Sends no fields and returns the URL wrapped in a SimpleStringBean.
        String m = "Home_dhApiSync";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<SimpleStringBean>>() {
                })
        );
    }
}
