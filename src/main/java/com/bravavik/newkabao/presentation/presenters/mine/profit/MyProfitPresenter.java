/*
 * One parameterless request, getProfit, answered with a UserProfitBean through showProfit.
 */
package com.bravavik.newkabao.presentation.presenters.mine.profit;

import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface MyProfitPresenter extends BasePresenter {

    interface View extends BaseView{

        void showProfit(UserProfitBean userProfitBean);
    }

    void getProfit();
}
