/*
 * Loads the machine list for an activity, and the rows arrive as ItemViewFactory objects. It also
 * changes the default machine by number, with empty-state hooks on the View.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

public interface MachineManagePresenter extends BasePresenter {

    interface View extends BaseView {

        /**
         * Rows come as ready item factories rather than as data beans.
         */
        void showMachineList(ArrayList<ItemViewFactory> itemViewFactories);

        void showEmptyView(boolean refresh, String msg);

        void hideEmptyView();

        void changeSuccess();

    }


    /**
     * The machine is identified by its number string, and changeSuccess is the View's only
     * callback that carries no data.
     */
    void changeDefaultMachineType(String machineNo);

    void getMachineList(ActivityBase activity);
}
