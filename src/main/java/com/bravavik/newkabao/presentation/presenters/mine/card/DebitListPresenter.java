/*
 * Loads debit cards into showDebitCard, marks one as the main card, and unbinds a card by id. The
 * View adds empty-state hooks and updateList.
 */
package com.bravavik.newkabao.presentation.presenters.mine.card;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface DebitListPresenter extends BasePresenter {

    interface View extends BaseView {

        void showDebitCard(ArrayList<CardBean> debitList);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();

        void updateList();
    }

    void getDebitList();

    /**
     * Unlike unBindCard, this takes the full CardBean rather than an id string.
     */
    void setMainCard(CardBean cardBean);

    void unBindCard(String cardId);
}
