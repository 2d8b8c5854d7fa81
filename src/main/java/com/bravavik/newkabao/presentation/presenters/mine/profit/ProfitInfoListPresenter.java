/*
 * Loads profit entries for an activity and delivers them as item factories. Empty-state hooks let
 * the View switch between the list and an empty view.
 */
package com.bravavik.newkabao.presentation.presenters.mine.profit;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

public interface ProfitInfoListPresenter extends BasePresenter {

    interface View extends BaseView{
        /**
         * Rows arrive as ItemViewFactory objects rather than as profit beans.
         */
        void toShowList(ArrayList<ItemViewFactory> itemViewFactories);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();
    }

    void getProfitList(ActivityBase activity);
}
