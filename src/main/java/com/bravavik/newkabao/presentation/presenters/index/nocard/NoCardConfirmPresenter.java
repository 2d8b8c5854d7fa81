package com.bravavik.newkabao.presentation.presenters.index.nocard;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * Presenter for card-not-present payment: request a verification code first, then submit with it.
 */
public interface NoCardConfirmPresenter extends BasePresenter {

    /**
     * 获取验证码
     *
     * @param mCardOrderId 订单号
     * @param mCardNo      卡号
     * @param mCardId      身份证号
     * @param mMobileNo    手机号码
     * @param mTranAmt     交易金额
     */
    void getCode(String mCardOrderId, String mCardNo,
                 String mCardId, String mMobileNo, String mTranAmt);

    /**
     * 确认交易
     *
     * @param mCardOrderId 订单号
     * @param mMobileCode  验证码
     * @param mCardCvv     cvv码
     * @param mCardDate    有效期月份
     * @param mCardOuth    其他鉴权信息
     * @param mResult      交易结果
     */
    void doSubmit(String mCardOrderId, String mMobileCode,
                  String mCardCvv, String mCardDate, String mCardOuth, String mResult);


    /**
     * Callbacks for the confirm step; getCodeSuccess returns the order id used when submitting.
     */
    interface View extends BaseView {

        /**
         * Receives the order id once the code has been sent.
         */
        void getCodeSuccess(String orderId);

        /**
         * Called when the submitted transaction succeeds.
         */
        void paySuccess();

        /**
         * 支付失败
         */
        void payFail();
    }
}
