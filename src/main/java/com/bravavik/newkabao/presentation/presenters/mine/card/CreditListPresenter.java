/*
 * Loads the credit card list into showCreditCard and removes a card by id string. The View also
 * offers empty-state hooks and a data-free updateList.
 */
package com.bravavik.newkabao.presentation.presenters.mine.card;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface CreditListPresenter extends BasePresenter{

    interface View extends BaseView{

        void showCreditCard(ArrayList<CardBean> creditList);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();

        void updateList();
    }

    void getCreditList();

    /**
     * Takes only the card id, while the matching list callback deals in full CardBean objects.
     */
    void unBindCard(String cardId);
}
