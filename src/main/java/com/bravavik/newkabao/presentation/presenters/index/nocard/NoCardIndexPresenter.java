/*
 * Contract for the card-not-present payment screen. The presenter fetches the default debit card,
 * the list of payable cards and the fee, and checks an amount. The View receives each result, and
 * it can also open a web page by URL or call doNative.
 */
package com.bravavik.newkabao.presentation.presenters.index.nocard;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface NoCardIndexPresenter extends BasePresenter {

    /**
     * 获取默认借记卡
     */
    void getMainCard();

    /**
     * 获取银行卡列表
     */
    void getPayCardList();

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


    interface View extends BaseView {

        /**
         * 显示信用卡
         *
         * @param cardBean 信用卡
         */
        void showPayCard(ArrayList<CardBean> cardBean);

        /**
         * Shows the default debit card, separately from the list passed to showPayCard.
         */
        void showMainCard(CardBean mCardBean);

        void showWeb(String url);

        void showFee(FeeBean item);

        void doNative();
    }
}
