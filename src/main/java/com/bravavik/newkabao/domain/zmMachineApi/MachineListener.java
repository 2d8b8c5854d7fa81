/*
 * Callbacks a driver uses to report back: init and connect success, card and device info results,
 * errors as a MachineErrorEnum, PIN entry with the card data, and tip, text or image resource
 * updates.
 */
package com.bravavik.newkabao.domain.zmMachineApi;

import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;

public interface MachineListener {
    void initSuccess();
    void connectSuccess();
    void getCardInfoSuccess(MachineCardModel machineCardModel);
    void getMachineInfoSuccess(MachineModel machineModel);
    void errorType(MachineErrorEnum machineErrorEnum);
    void showTip(String errorType);
    void encryptionEnterPin(MachineCardModel machineCardModel);
    void showText(String text);
    void showPic(int resId);
}
