/*
 * Loads purchasable machines for an activity and recomputes a total. The total goes back to the
 * View together with the list as a string.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

public interface MachineShopPresenter extends BasePresenter {

    interface View extends BaseView{

        void showMachineList(ArrayList<MachineShopBean> machineList);

        void showSumTotalAmount(ArrayList<MachineShopBean> machineList, String sumTotalAmount);

        void showEmptyView(boolean refresh, String message);

        void hideEmptyView();
    }

    void getMachineList(ActivityBase activity);

    /**
     * Takes the whole list plus one item, and showSumTotalAmount hands a list back alongside the
     * total text.
     */
    void sumTotalAmount(ArrayList<MachineShopBean> machineList, MachineShopBean machineShopBean);
}
