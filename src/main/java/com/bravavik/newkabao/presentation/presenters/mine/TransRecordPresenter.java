/*
 * Records load in two steps: month titles arrive through showPayRecordTitle, and then one month's
 * entries are requested by date string and page. Alongside the data, the View has empty-state show
 * and hide hooks.
 */
package com.bravavik.newkabao.presentation.presenters.mine;

import com.bravavik.newkabao.domain.model.mine.TransRecordDetailBean;
import com.bravavik.newkabao.domain.model.mine.TransRecordTitleBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface TransRecordPresenter extends BasePresenter {

    interface View extends BaseView {

        void showPayRecordTitle(ArrayList<TransRecordTitleBean> titleBeans);

        /**
         * This nextPage has the same type and name as the argument of getPayRecordByMonth, so the
         * value can be passed back in to ask for the following page.
         */
        void showRecordByMonth(ArrayList<TransRecordDetailBean> detailBeans, int nextPage);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();
    }

    void getPayRecordMonthTitle();

    void getPayRecordByMonth(String date, int nextPage);
}
