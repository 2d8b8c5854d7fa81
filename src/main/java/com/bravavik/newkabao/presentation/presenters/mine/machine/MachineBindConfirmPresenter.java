/*
 * Offers one request, binding a machine by type and name strings, and one callback, doNext, for
 * the View to advance.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface MachineBindConfirmPresenter extends BasePresenter {

    interface View extends BaseView {

        void doNext();

    }

    void toBindMachine(String machineType, String machineName);
}
