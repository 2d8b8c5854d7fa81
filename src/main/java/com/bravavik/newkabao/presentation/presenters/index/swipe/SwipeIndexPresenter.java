/*
 * Declares the requests of the card-swipe entry screen: the default debit card, the payable cards
 * and the fees, plus an amount check that also takes cJson. The View receives each result, opens
 * web pages by URL, or calls doNative.
 */
package com.bravavik.newkabao.presentation.presenters.index.swipe;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

/**
 * 功能：刷卡首页 Presenter
 */

public interface SwipeIndexPresenter extends BasePresenter {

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
    void checkPayEnable(String amount, String cJson);


    interface View extends BaseView {

        /**
         * 显示信用卡
         *
         * @param cardBean 信用卡
         */
        void getPayCardListSuc(ArrayList<CardBean> cardBean);

        void showMainCard(CardBean mCardBean);

        void showWeb(String url);

        /**
         * Fees arrive as a pair of FeeBean values in one call.
         */
        void showFee(FeeBean item, FeeBean item1);

        void doNative();
    }
}
