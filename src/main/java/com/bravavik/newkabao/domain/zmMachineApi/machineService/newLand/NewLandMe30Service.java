/*
 * Adapts a Bluetooth card terminal to the app's MachineApi contract. initMachine fetches the
 * shared singleton controller, connectDev opens the link on a background thread, and doSwipCard
 * and enterPin then read the card and PIN. Every outcome is pushed to the MachineListener rather
 * than returned. Card data reaches the listener by two routes: the direct result of swipCardMe3X,
 * and the SimpleTransferListener callbacks for magnetic, contactless and online chip reads, each
 * of which builds a MachineCardModel. The static controller and the L_55TAGS list are shared by
 * all instances, so initMachine must run before any other call.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.app.Activity;
import android.os.Handler;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.bravavik.newkabao.App;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.utils.SecurityUtil;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.domain.zmMachineApi.MachineType;
import com.bravavik.newkabao.utlis.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

@MachineType(value = "B", description = "新大陆设备", hasKeyboard = true)
public class NewLandMe30Service extends MachineApi {
    public final static int SWIPCARD = 1, DEVICEINFO = 2, SWIPSUCCESS = 3;
    private DeviceInfo deviceInfo = null;
    /**
     * Static, so every instance and the inner listener use the same controller. It is null until
     * initMachine runs, and connectDev, isConnected and disConnect rely on it already being set.
     */
    public static OldDeviceController controller;
    /**
     * Tags passed to setExternalInfoPackage by onQpbocFinished and onRequestOnline; the packed TLV
     * is hex-encoded into data55.
     */
    private static List<Integer> L_55TAGS = new ArrayList<Integer>();

    static {
        L_55TAGS.add(0x9f26);
        L_55TAGS.add(0x9f27);
        L_55TAGS.add(0x9f10);
        L_55TAGS.add(0x9f37);
        L_55TAGS.add(0x9f36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9a);
        L_55TAGS.add(0x9c);
        L_55TAGS.add(0x9f02);
        L_55TAGS.add(0x5f2a);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9f1a);
        L_55TAGS.add(0x9f03);
        L_55TAGS.add(0x9f33);
        L_55TAGS.add(0x9f34);
        L_55TAGS.add(0x9f35);
        L_55TAGS.add(0x9f1e);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9f09);
        L_55TAGS.add(0x9f41);
    }

    @Override
    public void initMachine(Activity activity, int doWhat, MachineListener machineListener) {
        this.activity = activity;
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        // Success depends only on getInstance returning non-null; no device is contacted here.
        controller = OldDeviceControllerImpl.getInstance();
        if (controller != null) {
            machineListener.initSuccess();
        } else {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_INIT);
        }
    }

    @Override
    public void connectDev(String macAdress) {
        // init only configures the driver class and the Bluetooth address; the link itself is
        // opened by connect below.
        controller.init(App.getContext(), "com.newland.me.ME3xDriver", new BlueToothV100ConnParams(macAdress), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {

            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
        // connect blocks, so it runs off the caller's thread and listener callbacks arrive on this
        // worker thread. A connect that returns without reaching CONNECTED is reported the same
        // way as an exception.
        new Thread(() -> {
            try {
                controller.connect();
                if (DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
                    machineListener.connectSuccess();
                } else {
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
            }
        }).start();
    }

    @Override
    public boolean isConnected() {
        // Reads live state from the shared controller rather than a cached flag.
        return DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState();
    }

    @Override
    public void pushMainKey() {
        try {
            // Only reads device info, so the listener receives getMachineInfoSuccess.
            // ERROR_MACHINE_MAIN_PIN is raised only for exceptions that getMachineInfo lets
            // escape.
            getMachineInfo();
        } catch (Exception e) {
            e.printStackTrace();
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
        }
    }

    @Override
    public void getMachineInfo() {
        try {
            // The result is kept in deviceInfo; on failure the method returns early, so no model
            // is sent.
            deviceInfo = controller.getDeviceInfo();
        } catch (Exception e) {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_GET_MACHINE_INFO);
            return;
        }
        MachineModel machineModel = new MachineModel();
        // Only the CSN is copied, and it is reported as the KSN.
        machineModel.setKsn(deviceInfo.getCSN());
        machineListener.getMachineInfoSuccess(machineModel);
    }

    @Override
    public void doSwipCard() {
        if (machineListener != null)
            machineListener.showText("请插卡/刷卡");
        new Thread(() -> {
            try {
                // Blocks for up to 30 seconds (30 * 1000 ms) on a worker thread, and amount is the
                // inherited field shown in the device prompt. The SimpleTransferListener passed
                // here receives the per-card-type callbacks.
                SwipResult result = controller.swipCardMe3X("交易金额为" + amount + "\n元请刷卡/插卡", amount, new SimpleTransferListener(), 30 * 1000L, TimeUnit.MILLISECONDS, true);
                if (result != null) {
                    MachineCardModel machineCardModel = new MachineCardModel();
                    // (?i)F removes every f or F, e.g. "1234F" becomes "1234".
                    machineCardModel.setCardNo(result.getAccount().getAcctNo().replaceAll("(?i)F",""));
                    machineCardModel.setCardType("021");
                    // Track bytes become text with '=' turned into 'd', one trailing f/F is
                    // dropped, and the result is uppercased: "1234=5678F" gives "1234d5678F", then
                    // "1234d5678", then "1234D5678".
                    machineCardModel.setTrack2(SetTrackData(UnpackTrack(result.getSecondTrackData())).toUpperCase());
                    if (result.getThirdTrackData() != null) {
                        machineCardModel.setTrack3(SetTrackData(UnpackTrack(result.getThirdTrackData())).toUpperCase());
                    } else {
                        // Track 3 is optional; an empty string, not null, marks that it is absent.
                        machineCardModel.setTrack3("");
                    }
                    // This route fills in no chip data, expiry or card sequence number.
                    machineCardModel.setData55("");
                    machineCardModel.setExpireDate("");
                    machineCardModel.setCardSn("");
                    machineListener.getCardInfoSuccess(machineCardModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("error reason----->", e.getMessage());
                // Any exception from the read or from building the model is reported as a read
                // error.
                if (machineListener != null)
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
            }

        }).start();
    }

    @Override
    public void enterPin(MachineCardModel machineCardModel) {
        try {
            final String card = machineCardModel.getCardNo();
            // The prompt shows the amount, and the entered PIN arrives asynchronously through
            // Me30DeviceListener. This method therefore returns before encryption happens, and the
            // catch below only covers starting the read.
            controller.startReadingPwd("交易金额为" + amount + "元\n请输入密码", new Me30DeviceListener(pwd -> {
                // An empty PIN or the literal text "null" is treated as no input and only shows a
                // prompt.
                if (!StringUtils.isEmpty(pwd) && !"null".equals(pwd)) {
                    // A working key is generated for each PIN and stored on the model before
                    // desSecurity uses it with the card number, so the model carries both the key
                    // and the encrypted PIN.
                    machineCardModel.setWorkingKey(SecurityUtil.getHex_workkey());
                    machineCardModel.setFinalPwd(SecurityUtil.desSecurity(card, pwd, machineCardModel.getWorkingKey()));
                    machineListener.encryptionEnterPin(machineCardModel);
                } else {
                    machineListener.showTip("请输入密码");
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_USER_CANCEL);
        }
    }


    @Override
    public void disConnect() {
        controller.disConnect();
    }

    @Override
    public void closeDev() {
        if (controller != null) {
            controller.disConnect();
            // disConnect runs before destroy, and the null check covers closeDev being called
            // before initMachine.
            controller.destroy();
        }
    }

    /**
     * Decodes the bytes with the platform default charset and turns each '=' into 'd', e.g.
     * "12=34" becomes "12d34".
     */
    private String UnpackTrack(byte[] track2) {
        String str2 = null;
        // 解析磁道
        str2 = new String(track2).replace("=", "d");
        return str2;
    }


    /**
     * Strips all spaces and one trailing f or F, so "12 34F" gives "1234". An input that is empty
     * once spaces are removed makes charAt throw.
     */
    private String SetTrackData(String data2) {
        String replaceData = null;
        String datadata = data2.replaceAll(" ", "");
        if (('f' == datadata.charAt((datadata.length() - 1))) || ('F' == datadata.charAt((datadata.length() - 1)))) {
            replaceData = datadata.substring(0, datadata.length() - 1);
        } else {
            replaceData = datadata;
        }
        return replaceData;
    }


    /**
     * Receives the reader's per-card-type callbacks during swipCardMe3X and turns each into a
     * MachineCardModel or an error on the listener. The reporting handlers skip their work when
     * machineListener is null.
     */
    public class SimpleTransferListener implements TransferListener {

        @Override
        public void onSwipMagneticCard(SwipResult swipResult) {
            if (machineListener != null) {
                if (swipResult == null) {
                    // A null swipe clears the device screen before the read error is reported.
                    controller.clearScreen();
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                } else {
                    MachineCardModel machineCardModel = new MachineCardModel();
                    machineCardModel.setCardNo(swipResult.getAccount().getAcctNo().replaceAll("(?i)F",""));
                    byte[] track2 = swipResult.getSecondTrackData();
                    byte[] track3 = swipResult.getThirdTrackData();
                    machineCardModel.setCardType("021");
                    // Rebuilds the track text from the hex dump. A token starting with 3
                    // contributes its second character, tokens 41 to 46 become A to F, and any
                    // other token is dropped, so tokens 36 3D 31 give 6D1. The loop runs backwards
                    // and reverse() restores the original order.
                    String[] mDatas = Dump.getHexDump(track2).split(" ");
                    StringBuilder mBuilder = new StringBuilder();
                    for (int i = mDatas.length - 1; i >= 0; i--) {
                        if (mDatas[i].startsWith("3")) {
                            mBuilder.append(mDatas[i].substring(1, 2));
                        }
                        if (mDatas[i].startsWith("41")) {
                            mBuilder.append("A");
                        }
                        if (mDatas[i].startsWith("42")) {
                            mBuilder.append("B");
                        }
                        if (mDatas[i].startsWith("43")) {
                            mBuilder.append("C");
                        }
                        if (mDatas[i].startsWith("44")) {
                            mBuilder.append("D");
                        }
                        if (mDatas[i].startsWith("45")) {
                            mBuilder.append("E");
                        }
                        if (mDatas[i].startsWith("46")) {
                            mBuilder.append("F");
                        }
                    }
                    String mFinalData = mBuilder.reverse().toString();
                    // The text "null" marks a missing track 2 on this route.
                    machineCardModel.setTrack2(track2 == null ? "null" : mFinalData);
                    if (track3 != null) {
                        // Track 3 is decoded the same way as track 2. With no track 3 the model's
                        // track3 is left unset, unlike the empty string used in doSwipCard.
                        mDatas = Dump.getHexDump(track3).split(" ");
                        mBuilder = new StringBuilder();
                        for (int i = mDatas.length - 1; i >= 0; i--) {
                            if (mDatas[i].startsWith("3")) {
                                mBuilder.append(mDatas[i].substring(1, 2));
                            }
                            if (mDatas[i].startsWith("41")) {
                                mBuilder.append("A");
                            }
                            if (mDatas[i].startsWith("42")) {
                                mBuilder.append("B");
                            }
                            if (mDatas[i].startsWith("43")) {
                                mBuilder.append("C");
                            }
                            if (mDatas[i].startsWith("44")) {
                                mBuilder.append("D");
                            }
                            if (mDatas[i].startsWith("45")) {
                                mBuilder.append("E");
                            }
                            if (mDatas[i].startsWith("46")) {
                                mBuilder.append("F");
                            }
                        }
                        mFinalData = mBuilder.reverse().toString();
                        machineCardModel.setTrack3(track3 == null ? "null" : mFinalData);
                    }

                    // Unlike doSwipCard, this route sets data55 to "0" and takes the first four
                    // characters of the valid date, so getValidDate must return at least four
                    // characters.
                    machineCardModel.setData55("0");
                    machineCardModel.setExpireDate(swipResult.getValidDate().substring(0, 4));
                    machineCardModel.setCardSn("");
                    machineListener.getCardInfoSuccess(machineCardModel);
                }
            }
        }

        @Override
        public void onOpenCardreaderCanceled() {
            if (controller != null) {
                // A cancelled reader open drops the Bluetooth link, and no listener callback is
                // made.
                controller.disConnect();
            }
        }

        @Override
        public void onQpbocFinished(EmvTransInfo emvTransInfo) {
            if (machineListener != null) {
                machineListener.showText("正在获取卡片信息......");
                MachineCardModel machineCardModel = new MachineCardModel();
                machineCardModel.setCardNo(emvTransInfo.getCardNo());
                // Packs the values for the L_55TAGS tags into TLV and hex-encodes the result for
                // data55.
                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                String t55 = ISOUtils.hexString(tlvPackage.pack());
                machineCardModel.setCardType("071");
                // A missing track-2 equivalent becomes an empty string instead of being dumped.
                machineCardModel.setTrack2(emvTransInfo.getTrack_2_eqv_data() == null ? "" : Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()));
                machineCardModel.setTrack3("");
                machineCardModel.setData55(t55);
                try {
                    // The expiry comes from a separate track read. Only interruption is caught
                    // here: the expiry is then left unset and the card is still reported.
                    SwipResult res = controller.getTrackText(1);
                    machineCardModel.setExpireDate(res.getValidDate());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e("me30", "有效期无法获取");
                }
                machineCardModel.setCardSn(emvTransInfo.getCardSequenceNumber());
                machineListener.getCardInfoSuccess(machineCardModel);
            }
        }

        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // Application selection is not offered; the EMV flow is cancelled instead.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // PIN entry inside the EMV flow is refused by cancelling it; in this service enterPin
            // is the PIN path.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            if (machineListener != null) {
                machineListener.showText("正在获取卡片信息......");
                MachineCardModel machineCardModel = new MachineCardModel();
                machineCardModel.setCardNo(emvTransInfo.getCardNo());

                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                String t55 = ISOUtils.hexString(tlvPackage.pack());
                machineCardModel.setCardType("051");
                // Hex dump of the track-2 equivalent with every F, '>', '<' and '=' removed, e.g.
                // "12 34 5F" becomes "12 34 5".
                machineCardModel.setTrack2(Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replace("F", "").replace(">", "").replace("<", "").replace("=", ""));
                machineCardModel.setTrack3("");
                machineCardModel.setData55(t55);
                // The card expiration date is cut to its first four characters.
                machineCardModel.setExpireDate(emvTransInfo.getCardExpirationDate().substring(0, 4));
                machineCardModel.setCardSn(emvTransInfo.getCardSequenceNumber());
                SecondIssuanceRequest request = new SecondIssuanceRequest();
                request.setAuthorisationResponseCode("00");
                // secondIssuance is called before the model is reported, so getCardInfoSuccess
                // follows the online step.
                emvTransController.secondIssuance(request);
                machineListener.getCardInfoSuccess(machineCardModel);
            }
        }

        @Override
        public void onEmvFinished(boolean b, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onError(EmvTransController emvTransController, Exception e) {
            // Any EMV error is mapped to ERROR_MACHINE_READ_CARD, and the exception detail is not
            // passed on.
            if (machineListener != null) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
            }
        }
    }

}
