/*
 * Contract for the NFC payment screen. The presenter loads the default debit card and the fee,
 * checks whether an amount can be paid, and pays with the card data read over NFC, the card's
 * scJson, the debit card and a fee string. The View takes these results: the card, the fee, a web
 * page URL, doNative, or a returned trade model.
 */
package com.bravavik.newkabao.presentation.presenters.index.nfc;

import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface NfcIndexPresenter extends BasePresenter {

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
    void checkPayEnable(String amount);


    /**
     * 支付
     *
     * @param nfcTackMsg 卡的信息
     * @param scJson     卡的cvn2信息
     * @param mainCard   默认借记卡
     */
    void payForNFC(NfcTackMsg nfcTackMsg, String scJson, CardBean mainCard, String fee);

    interface View extends BaseView {

        void showMainCard(CardBean mCardBean);

        void showWeb(String url);

        void showFee(FeeBean item);

        void doNative();

        /**
         * Receives the SwipeTransReturnModel when a trade succeeds.
         */
        void transSuc(SwipeTransReturnModel sTRM);
    }
}
