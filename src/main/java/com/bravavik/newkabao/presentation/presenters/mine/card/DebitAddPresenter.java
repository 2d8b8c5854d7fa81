/*
 * Bank details are gathered in stages before binding: a bank name looked up from the account
 * number, the full bank list, and branches for one bank and a province string. Each stage returns
 * nothing and answers through its own View callback. toBindCard then takes the resulting bank and
 * branch beans with the account number, and addSuccess reports the outcome.
 */
package com.bravavik.newkabao.presentation.presenters.mine.card;

import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface DebitAddPresenter extends BasePresenter {

    interface View extends BaseView {

        void showBankName(CardBankBean bankName);

        void showBankList(ArrayList<CardBankBean> bankList);

        void showBranchList(ArrayList<CardBankBranchBean> branchList);

        void addSuccess();
    }

    void getBankName(String accountNumber);

    void getBankList();

    /**
     * Despite its name, bankNumber is a whole CardBankBean, the same type that showBankName and
     * showBankList deliver.
     */
    void getBranchInfo(CardBankBean bankNumber, String bankAddrPro);

    /**
     * The bank and branch arguments have the same types that the View's bank and branch callbacks
     * carry.
     */
    void toBindCard(String bankCardName, CardBankBean cardBankBean, CardBankBranchBean cardBankBranchBean, String accountNumber);
}
