/*
 * Fetches one profit record, identified by an int recordId, and answers through showDetail with a
 * UserProfitDetailBean.
 */
package com.bravavik.newkabao.presentation.presenters.mine.profit;

import com.bravavik.newkabao.domain.model.user.UserProfitDetailBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface ProfitDetailPresenter extends BasePresenter {

    interface View extends BaseView{

        void showDetail(UserProfitDetailBean userProfitDetailBean);
    }

    void getProfitDetail(int recordId);
}
