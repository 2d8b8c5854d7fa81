/*
 * Declares a profile-page presenter with two loads, user profit and the menu, each delivered
 * through its own View callback because the requests return nothing.
 */
package com.bravavik.newkabao.presentation.presenters.mine;

import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.List;

public interface MinePresenter extends BasePresenter{

    interface View extends BaseView{

        void showMenu(List<MineBean> mineMenu);

        void showUserProfit(UserProfitBean profitBean);
    }

    void getUserProfit();

    /**
     * The activity is passed on every call, and the resulting entries come back as a list through
     * showMenu.
     */
    void getMenu(ActivityBase activityBase);
}
