/*
 * Adding a card takes two requests: toGetCode for a phone, answered by getCodeSuc, and addCard
 * with the card fields plus smsCode, answered by addSuc.
 */
package com.bravavik.newkabao.presentation.presenters.mine.card;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface CreditAddPresenter extends BasePresenter {

    interface View extends BaseView {

        void getCodeSuc();

        void addSuc();

    }

    void toGetCode(String phone);

    /**
     * Every field except the leading boolean is passed as a string.
     */
    void addCard(boolean mCardTypeCredit, String accountNumber, String date, String cvn2, String cardOwner, String smsCode);
}
