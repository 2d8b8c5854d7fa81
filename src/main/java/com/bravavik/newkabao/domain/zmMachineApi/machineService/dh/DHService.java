package com.bravavik.newkabao.domain.zmMachineApi.machineService.dh;

import android.app.Activity;

import com.gardazo.xpos.bt2mode.dbridge4.BridgeDevice;
import com.gardazo.xpos.bt2mode.dbridge4.BridgeHelper;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.utils.SecurityUtil;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.domain.zmMachineApi.MachineType;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙串口（dbridge4 桥接）刷卡器：按行收发文本指令
 * INFO -> KSN=设备号；READ 金额(分) -> CARD 字段=值;...  或 ERR 原因
 */
@MachineType(value = "DH", description = "蓝牙串口桥接设备", hasKeyboard = false)
public class DHService extends MachineApi {

    private BridgeHelper bridgeHelper;
    private BridgeDevice device;
    private final StringBuilder received = new StringBuilder();

    @Override
    public void initMachine(Activity activity, int doWhat, MachineListener machineListener) {
        this.activity = activity;
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        bridgeHelper = new BridgeHelper(new BridgeHelper.ConnectionListener() {
            @Override
            public void onConnected(BridgeDevice bridgeDevice) {
                machineListener.connectSuccess();
            }

            @Override
            public void onDisconnected(BridgeDevice bridgeDevice, String exception) {
                Logger.e("DHService", "disconnected " + exception);
            }

            @Override
            public void onWriteFailed(BridgeDevice bridgeDevice, String exception) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
            }
        });
        bridgeHelper.registerDataReceiver((bridgeDevice, data, len) -> onData(data, len));
        machineListener.initSuccess();
    }

    @Override
    public boolean isConnected() {
        return device != null && device.isConnected();
    }

    @Override
    public void connectDev(String address) {
        machineListener.showText("正在连接设备");
        new Thread(() -> {
            try {
                device = bridgeHelper.connect(address);
            } catch (Exception e) {
                e.printStackTrace();
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
            }
        }).start();
    }

    @Override
    public void pushMainKey() {
        //设备不需要导入主密钥，密码在手机端加密
        getMachineInfo();
    }

    @Override
    public void getMachineInfo() {
        send("INFO");
    }

    @Override
    public void doSwipCard() {
        machineListener.showText("请插卡/刷卡");
        send("READ " + StringFormatUtil.tranFormatAmount(amount));
    }

    @Override
    public void enterPin(MachineCardModel cardModel) {
        try {
            cardModel.setWorkingKey(SecurityUtil.getHex_workkey());
            cardModel.setFinalPwd(SecurityUtil.desSecurity(cardModel.getCardNo(), cardModel.getFinalPwd(), cardModel.getWorkingKey()));
            machineListener.encryptionEnterPin(cardModel);
        } catch (Exception e) {
            e.printStackTrace();
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_PIN);
        }
    }

    @Override
    public void disConnect() {
        if (bridgeHelper != null) {
            bridgeHelper.disconnect(device);
        }
    }

    @Override
    public void closeDev() {
        if (bridgeHelper != null) {
            bridgeHelper.destroy();
        }
        device = null;
    }

    private void send(String command) {
        if (!isConnected()) {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
            return;
        }
        byte[] bytes = (command + "\n").getBytes(StandardCharsets.US_ASCII);
        bridgeHelper.write(device, bytes, bytes.length);
    }

    //数据可能分多次到达，按行处理
    private void onData(byte[] data, int len) {
        String line = null;
        synchronized (received) {
            received.append(new String(data, 0, len, StandardCharsets.US_ASCII));
            int end = received.indexOf("\n");
            if (end >= 0) {
                line = received.substring(0, end).trim();
                received.delete(0, end + 1);
            }
        }
        if (line != null) {
            onLine(line);
        }
    }

    private void onLine(String line) {
        if (line.startsWith("KSN=")) {
            MachineModel machineModel = new MachineModel();
            machineModel.setKsn(line.substring(4));
            machineListener.getMachineInfoSuccess(machineModel);
        } else if (line.startsWith("CARD ")) {
            Map<String, String> fields = new HashMap<>();
            for (String pair : line.substring(5).split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            MachineCardModel cardModel = new MachineCardModel();
            cardModel.setCardNo(fields.get("pan"));
            cardModel.setCardType(fields.get("type"));
            cardModel.setTrack2(fields.get("t2"));
            cardModel.setTrack3(fields.containsKey("t3") ? fields.get("t3") : "");
            cardModel.setData55(fields.containsKey("ic") ? fields.get("ic") : "");
            cardModel.setCardSn(fields.get("sn"));
            cardModel.setExpireDate(fields.get("exp"));
            machineListener.getCardInfoSuccess(cardModel);
        } else if (line.startsWith("ERR")) {
            machineListener.showTip(line.substring(3).trim());
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
        }
    }
}
