/*
 * Contract for driving a card reader over Bluetooth. The presenter sets up the machine with a
 * listener, searches for devices and connects to one, reads machine and card info, takes PIN
 * entry, pays, and closes the machine. The View answers with dialogs for picking a device, turning
 * Bluetooth on and entering a PIN, and also with a tip, a success result or a finish message.
 */
package com.bravavik.newkabao.presentation.presenters.index.swipe;

import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

public interface SwipeBtConnectPresenter extends BasePresenter {

    void initMachine(ActivityBase act, String cm, MachineListener listener);

    void checkMachineType(MachineCardModel machineCardModel);

    void toGetCardInfo(String amt);

    /**
     * Takes the machine and card models, plus the amount, scJson and fee as strings.
     */
    void toPay(MachineModel mMachineModel, MachineCardModel machineCardModel, String amt, String scJson, String fee);

    void closeMachine();

    void stopSearchBtAddress();

    void toConnectMachine(BluetoothDeviceBean btDevice);

    void searchBtAddress();

    void toGetMachineInfo();

    void toEntryPwd(MachineCardModel machineCardModel);

    interface View extends BaseView {

        void tranSuc(SwipeTransReturnModel result);

        void showPwdInputDialog(MachineCardModel machineCardModel);
        void showBtAddressDialog(ArrayList<BluetoothDeviceBean> beanList);

        void showBtOpenDialog();

        void showTip();

        void toFinish(String msg);

    }

}
