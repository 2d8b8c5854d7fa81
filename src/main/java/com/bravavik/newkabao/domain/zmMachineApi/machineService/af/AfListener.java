/*
 * Turns the reader controller's callbacks into calls on the app's MachineListener, as status text,
 * error codes or filled-in models. AfMachineService builds it and hands it to the controller, so
 * these methods run when the controller reports an event, not when app code calls them. Connection
 * success and failure, device info, the wait for a swipe, card data and errors are passed on. The
 * other callbacks do nothing. Card data becomes a MachineCardModel whose type code tells a chip
 * read from a magnetic one.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.af;

import android.app.Activity;
import android.text.TextUtils;

import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.utlis.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 安付设备监听类
 */

public class AfListener implements AFSwiperControllerListener{
    private Activity activity;
    private MachineListener machineListener;
    /**
     * Every callback that forwards an event dereferences machineListener, so it must not be null.
     */
    public AfListener(Activity activity,MachineListener machineListener){
        this.activity = activity;
        this.machineListener = machineListener;
    }

    @Override
    public void onDeviceScanning() {
    }

    @Override
    public void onDeviceListRefresh(List<AfBleDevice> list) {
    }

    @Override
    public void onDeviceScanStopped() {
    }

    @Override
    public void onDeviceConnected() {
        //设备连接成功
        machineListener.showText("设备连接成功");
        // Runs after the status text, so the caller sees the message before it reacts to the
        // connection.
        machineListener.connectSuccess();
    }

    @Override
    public void onDeviceConnectedFailed() {
        machineListener.showText("设备连接失败");
        machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void onWaitingForDevice() {
    }

    @Override
    public void onDetectedCard() {
    }

    @Override
    public void onReturnDeviceInfo(Map<String, String> map) {
        //获取设备信息成功 设备序列号KSN
        if (map!=null) {
            // Writes one "key-->K---value--V" line per entry to the log, for diagnostics only; the
            // map itself is not changed.
            Iterator ite = map.entrySet().iterator();
            StringBuilder log_map = new StringBuilder();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry) ite.next();
                log_map.append("key-->").append(entry.getKey()).append("---value--").append(entry.getValue()).append("\n");
            }
            Logger.i("Landy",log_map.toString());
        }
        MachineModel machineModel = new MachineModel();
        // Prefixing with "" turns a missing KSN entry into the text "null", so the model never
        // holds a null serial.
        machineModel.setKsn(""+map.get("KSN"));
        machineListener.getMachineInfoSuccess(machineModel);
    }

    @Override
    public void onWaitingForCardSwipe() {
        machineListener.showText("请刷卡或插卡2");
    }

    @Override
    public void onReturnCardInfo(Map<String, String> map) {
        MachineCardModel cardModel = new MachineCardModel();
        // ICCARDFLAG "01", compared without regard to case, marks a chip read: it gets type "051"
        // plus IC data and the card sequence number. Any other value, or a missing flag
        // (equalsIgnoreCase(null) is false), takes the magnetic branch with type "021" and no IC
        // data.
        if ("01".equalsIgnoreCase(map.get("ICCARDFLAG")))
        {
            cardModel.setCardType("051");
            cardModel.setCardNo(map.get("CARDNUMBER"));
            cardModel.setTrack2(map.get("TRACK2"));
            cardModel.setTrack3(map.get("TRACK3"));
            cardModel.setData55(map.get("ICDATA"));
            cardModel.setCardSn(map.get("CRDSQN"));
            String date = map.get("EXPIRED");
            // Keeps only the first four characters of a value at least four long; for example, a
            // six-character EXPIRED keeps its leading four. A shorter or empty value leaves the
            // expiry unset.
            if (!TextUtils.isEmpty(date) && date.length()>3){
                cardModel.setExpireDate(date.substring(0, 4));
            }
        }else
        {
            cardModel.setCardType("021");
            cardModel.setCardNo(map.get("CARDNUMBER"));
            cardModel.setTrack2(map.get("TRACK2"));
            cardModel.setTrack3(map.get("TRACK3"));
            String date = map.get("EXPIRED");
            if (!TextUtils.isEmpty(date) && date.length()>3){
                cardModel.setExpireDate(date.substring(0, 4));
            }
        }
        // Reached from both branches, so every card callback produces exactly one
        // getCardInfoSuccess.
        machineListener.getCardInfoSuccess(cardModel);
    }

    @Override
    public void onReturnPinBlock(Map<String, String> map) {

    }

    @Override
    public void onReturnMoney(String s) {

    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError(int i) {
        // Every controller error code is reported as an init error; the value of i is not
        // examined.
        machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_INIT);
    }

    @Override
    public void onNeedInsertICCard() {
    }

    @Override
    public void onCancleSwiper() {
    }

    @Override
    public void onPressCancleKey() {
    }
}
