/*
 * Contract for the QR code payment entry screen. The presenter loads the default debit card and
 * the fees, and it checks an amount together with merid. The View shows the card, opens a web page
 * or calls doNative.
 */
package com.bravavik.newkabao.presentation.presenters.index.qrcode;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface QrCodeIndexPresenter extends BasePresenter {

    /**
     * 获取默认借记卡
     */
    void getMainCard();

    /**
     * 获取费率
     */
    void getFee();

    /**
     * 检查交易是否可以进行并订单预交易
     *
     * @param amount 金额
     */
    void checkPayEnable(String amount, String merid);


    interface View extends BaseView {

        /**
         * 显示当前借记卡
         * @param mCardBean  借记卡
         */
        void showMainCard(CardBean mCardBean);


        /**
         * 显示H5界面
         * @param url   H5地址
         */
        void showWeb(String url);

        /**
         * Unlike the card-not-present screen, fees arrive here as two FeeBean values in a single
         * call.
         */
        void showFee(FeeBean item, FeeBean item1);

        void doNative();
    }
}
