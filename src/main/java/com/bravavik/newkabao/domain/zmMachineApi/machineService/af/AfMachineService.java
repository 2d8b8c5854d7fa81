/*
 * Runs the reader through the MachineApi steps: initMachine creates the controller and its
 * AfListener, then connectDev, pushMainKey, getMachineInfo, doSwipCard and enterPin send commands.
 * Device info, card data and connection results come back later through AfListener. Key import and
 * PIN-block creation return at once. initMachine must run first, because every other method
 * dereferences m_swiperController. The annotation registers this class under type code "FF" with
 * no keypad.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.af;

import android.app.Activity;

import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.domain.zmMachineApi.MachineType;

/**
 * 安付相关设备
 */
@MachineType(value = "FF",description ="安付相关设备", hasKeyboard = false )
public class AfMachineService extends MachineApi{
    /**
     * Null until initMachine assigns it; disConnect and closeDev both use it.
     */
    private CAFSwiperController m_swiperController = null;
    private AfListener controllerListener;
    @Override
    public void initMachine(Activity activity,int doWhat, MachineListener machineListener) {
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        this.activity = activity;

        controllerListener = new AfListener(activity,machineListener);
        m_swiperController = new CAFSwiperController(activity,controllerListener);
        machineListener.showText("正在初始化设备");
        if (m_swiperController != null){
            machineListener.initSuccess();
        }else {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_INIT);
        }
    }

    @Override
    public void connectDev(String blueTooth) {
        machineListener.showText("正在连接设备");
        // Starts a connection only when none is open, passing 30 as the timeout argument. The
        // outcome reaches onDeviceConnected or onDeviceConnectedFailed.
        if (!m_swiperController.isConnected())
            m_swiperController.connectDevice(blueTooth,30L);
    }

    @Override
    public boolean isConnected() {
        return m_swiperController.isConnected();
    }


    @Override
    public void pushMainKey() {
        machineListener.showText("正在导入密钥");
        String masterKey = "8C5EFE5B7802504E10E93734499D7154DFCD58BF";
        String pinkey = "A25C9D507FFEE034A25C9D507FFEE03400962B60";
        // importSessionKey answers synchronously. On success the flow goes straight to
        // getMachineInfo, so key import and the device-info request run as one chain; on failure
        // it reports a main-key error and stops there.
        boolean result = m_swiperController.importSessionKey(pinkey, null, masterKey);
        if (result){
            getMachineInfo();
        }else {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
        }
    }

    @Override
    public void getMachineInfo() {
        machineListener.showText("正在获取设备信息");
        // Returns at once; the KSN reaches the caller later through onReturnDeviceInfo.
        m_swiperController.getDeviceInfo();//等对方消息返回在回调方法里面
    }

    @Override
    public void doSwipCard() {
        machineListener.showText("请刷卡或插卡");
        m_swiperController.setTradeParam(1, new Integer(2));
        // amount is the field inherited from MachineApi. Card data comes back through
        // onReturnCardInfo.
        m_swiperController.startPos(amount, 30L);
    }

    @Override
    public void enterPin(MachineCardModel machineCardModel) {
        machineListener.showText("请输入密码");
        // An empty password skips encryption, and encryptionEnterPin is not called in that case.
        // Otherwise getPinBlock replaces the plaintext in the same model before the model is
        // handed back.
        if(machineCardModel.getFinalPwd().length()>0) {
            machineCardModel.setFinalPwd(m_swiperController.getPinBlock(machineCardModel.getFinalPwd()));
            machineListener.encryptionEnterPin(machineCardModel);
        }
    }

    @Override
    public void disConnect() {
        m_swiperController.disconnectDevice();
    }

    @Override
    public void closeDev() {
        m_swiperController.disconnectDevice();
    }





}
