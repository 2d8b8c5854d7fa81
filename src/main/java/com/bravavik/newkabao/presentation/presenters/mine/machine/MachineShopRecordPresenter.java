/*
 * A single parameterless request loads purchase records into showRecord, and the View's
 * empty-state show and hide hooks cover a list with no records.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.domain.model.mine.machine.MachineShopRecordBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

public interface MachineShopRecordPresenter extends BasePresenter {

    interface View extends BaseView {

        void showRecord(ArrayList<MachineShopRecordBean> recordBean);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();

    }

    void getMachineShopRecord();
}
