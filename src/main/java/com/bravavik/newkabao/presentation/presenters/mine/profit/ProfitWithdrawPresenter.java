/*
 * Has the same shape as the assets withdrawal contract, but with a single withdrawal request whose
 * amount is text.
 */
package com.bravavik.newkabao.presentation.presenters.mine.profit;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface ProfitWithdrawPresenter extends BasePresenter {

    interface View extends BaseView {

        void showMainCard(CardBean card);

        void withdrawSuc();
    }

    void getMainCard();

    void toWithdrawProfit(String money);
}
