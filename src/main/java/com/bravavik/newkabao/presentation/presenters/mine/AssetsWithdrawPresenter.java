/*
 * Pairs void request methods with View callbacks, so a card lookup or withdrawal can report back
 * only through showMainCard or withdrawSuc.
 */
package com.bravavik.newkabao.presentation.presenters.mine;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface AssetsWithdrawPresenter extends BasePresenter {

    interface View extends BaseView {

        void showMainCard(CardBean card);

        void withdrawSuc();
    }

    void getMainCard();

    /**
     * The amount arrives as unparsed text.
     */
    void toWithdraw(String money);

    void toWithdrawCash(String money);
}
