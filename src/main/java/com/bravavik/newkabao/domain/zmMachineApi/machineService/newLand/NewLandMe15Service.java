/*
 * Connects a Bluetooth card reader to the app's MachineApi contract and reports every outcome
 * through the shared MachineListener. initMachine obtains the static controller, connectDev
 * configures it and connects on a worker thread, and doSwipCard then waits up to 30 seconds for a
 * swipe or chip card. Card data reaches the listener either from the result returned by
 * swipCardMe3X or from SimpleTransferListener callbacks, and each path uses its own card type
 * code. initMachine must run first, because the other methods dereference controller and
 * machineListener.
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

/**
 * @Described：新大陆ME 15刷卡器 MachineApi继承类
 */
@MachineType(value = "D", hasKeyboard = false, description = "ME 15设备")
public class NewLandMe15Service extends MachineApi {
    /**
     * Static, so every instance shares one controller. It stays null until initMachine runs, and
     * only closeDev checks it for null.
     */
    public static OldDeviceController controller;
    /**
     * Filled once during class loading and never changed afterwards. Both EMV callbacks pass it to
     * setExternalInfoPackage.
     */
    private static List<Integer> L_55TAGS = new ArrayList();

    // EMV tags packed into field 55
    static {
        L_55TAGS.add(0x9F26);
        L_55TAGS.add(0x9F27);
        L_55TAGS.add(0x9F10);
        L_55TAGS.add(0x9F37);
        L_55TAGS.add(0x9F36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9A);
        L_55TAGS.add(0x9C);
        L_55TAGS.add(0x9F02);
        L_55TAGS.add(0x5F2A);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9F1A);
        L_55TAGS.add(0x9F03);
        L_55TAGS.add(0x9F33);
        L_55TAGS.add(0x9F34);
        L_55TAGS.add(0x9F35);
        L_55TAGS.add(0x9F1E);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9F09);
        L_55TAGS.add(0x9F41);
    }

    /**
     * Set by getMachineInfo. It stays null until a device-info read succeeds.
     */
    DeviceInfo deviceInfo = null;
    @Override
    public void initMachine(Activity context, int doWhat, MachineListener machineListener) {
        this.activity = context;
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        // Success depends only on getInstance returning a non-null controller; the device is not
        // contacted at this point.
        controller  = OldDeviceControllerImpl.getInstance();
        if(controller!=null)
        {
            machineListener.initSuccess();
        }else {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_INIT);
        }
    }

    @Override
    public void connectDev(String name) {
        // The passed-in name goes into the Bluetooth connection params. Connection-close events
        // are ignored, and no UI handler is supplied.
        controller.init(App.getContext(), "com.newland.me.ME3xDriver",new BlueToothV100ConnParams(name), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {

            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
        // Both connectSuccess and errorType are called from this worker thread, not the caller's
        // thread.
        new Thread(() -> {
            try {
                controller.connect();
                // A connect call that returns without throwing but does not leave the state
                // CONNECTED is still reported as a connect error.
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
        return DeviceManager.DeviceConnState.CONNECTED==controller.getDeviceConnState();
    }

    @Override
    public void pushMainKey() {
        // No key is loaded here; the method only reads device info. getMachineInfo catches
        // controller failures itself, so this catch sees only exceptions thrown by its other
        // steps.
        try {
            getMachineInfo();
        } catch (Exception e) {
            e.printStackTrace();
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
        }
    }

    @Override
    public void getMachineInfo() {
        try {
            deviceInfo = controller.getDeviceInfo();
        } catch (Exception e) {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_GET_MACHINE_INFO);
            return;
        }
        MachineModel machineModel = new MachineModel();
        // The KSN is filled from the device CSN, and no other MachineModel field is set.
        machineModel.setKsn(deviceInfo.getCSN());
        machineListener.getMachineInfoSuccess(machineModel);
    }

    @Override
    public void doSwipCard() {
        if (machineListener != null)
            machineListener.showText("请插卡/刷卡");
        new Thread(() -> {
            try {
                String msg = "交易金额为"+amount+"\n元请刷卡/插卡";
                // This blocks the worker thread for up to 30000 ms while the listener receives
                // callbacks. A null result reports nothing from this thread, which leaves the
                // outcome to SimpleTransferListener.
                SwipResult rslt = controller.swipCardMe3X(msg, amount, new SimpleTransferListener(), 30000, TimeUnit.MILLISECONDS, true);
                if (rslt != null) {
                    MachineCardModel cardModel = new MachineCardModel();
                    // Removes every F or f from the account number, case-insensitively. For
                    // example, "6222021234567890F" becomes "6222021234567890".
                    cardModel.setCardNo(rslt.getAccount().getAcctNo().replaceAll("(?i)F",""));
                    // The swipe paths use code "021", onRequestOnline uses "051" and
                    // onQpbocFinished uses "071".
                    cardModel.setCardType("021");
                    // Example: track bytes "1234=5678F" pass through UnpackTrack as "1234d5678F",
                    // then SetTrackData gives "1234d5678", and upper-casing gives "1234D5678".
                    cardModel.setTrack2(SetTrackData(UnpackTrack(rslt.getSecondTrackData())).toUpperCase());
                    if (rslt.getThirdTrackData() != null)
                        cardModel.setTrack3(SetTrackData(UnpackTrack(rslt.getThirdTrackData())).toUpperCase());
                    else
                        cardModel.setTrack3("");
                    // Field 55, expiry date and card sequence number are left empty on this path.
                    cardModel.setData55("");
                    cardModel.setExpireDate("");
                    cardModel.setCardSn("");
                    machineListener.getCardInfoSuccess(cardModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("error reason----->",e.getMessage());
                if(machineListener!=null)
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
            }
        }).start();
    }

    @Override
    public void enterPin(MachineCardModel cardModel) {
        try {
            String card = cardModel.getCardNo();
            // The working key comes from SecurityUtil, and desSecurity encrypts finalPwd with the
            // card number in software. Its output replaces finalPwd before the model goes to the
            // listener.
            cardModel.setWorkingKey(SecurityUtil.getHex_workkey());
            String finalPwd = SecurityUtil.desSecurity(card,cardModel.getFinalPwd(),cardModel.getWorkingKey());
            cardModel.setFinalPwd(finalPwd);
            machineListener.encryptionEnterPin(cardModel);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in this method is reported as a user cancel.
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_USER_CANCEL);
        }
    }

    @Override
    public void disConnect() {
        // Unlike closeDev, this method does not check controller for null.
        controller.disConnect();
    }

    @Override
    public void closeDev() {
        if (controller!=null){
            controller.disConnect();
            // The reader is disconnected before it is destroyed. The static field still refers to
            // the same object afterwards, and initMachine fetches it again from getInstance.
            controller.destroy();
        }
    }

    /**
     * 解包二磁道或者三磁道
     */
    private String UnpackTrack(byte[] track2) {
        // Decodes the bytes with the platform default charset and replaces every '=' with 'd'. For
        // example, "1234=5678" becomes "1234d5678".
        return new String(track2).replace("=", "d");
    }


    /**
     * Removes all spaces, then drops a single trailing F or f. For example, "12 34F" becomes
     * "1234F" and then "1234". If the input is empty after the spaces are removed, charAt throws,
     * and doSwipCard's catch reports that as a read error.
     */
    private String SetTrackData(String data2) {
        String datadata = data2.replaceAll(" ", "");
        String replaceData= "";
        if( ('f' !=datadata.charAt(datadata.length() -1)) && ('F'!=datadata.charAt(datadata.length()-1))){
            replaceData = datadata;
        }else {
            replaceData = datadata.substring(0, datadata.length() - 1);
        }
        return replaceData;
    }

    /**
     * As an inner class it uses the outer instance's machineListener, and doSwipCard creates a new
     * one for each swipe.
     */
    public class SimpleTransferListener implements TransferListener {
        @Override
        public void onSwipMagneticCard(SwipResult swipRslt) {
            if(machineListener!=null){
                if(swipRslt==null){
                    // On a null swipe result the reader screen is cleared before the read error is
                    // reported.
                    controller.clearScreen();
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                }else{
                    MachineCardModel cardModel =  new MachineCardModel();
                    cardModel.setCardNo(swipRslt.getAccount().getAcctNo().replaceAll("(?i)F",""));
                    cardModel.setCardType("021");
                    cardModel.setTrack2(SetTrackData(UnpackTrack(swipRslt.getSecondTrackData())).toUpperCase());
                    // Track 3 is reported as empty here whether or not the reader returned it.
                    if (swipRslt.getThirdTrackData() != null)
                        cardModel.setTrack3("");
                    else
                        cardModel.setTrack3("");
                    cardModel.setData55("");
                    // Keeps only the first four characters of the valid date.
                    cardModel.setExpireDate(swipRslt.getValidDate().substring(0,4));
                    cardModel.setCardSn("");
                    machineListener.getCardInfoSuccess(cardModel);
                }
            }
        }

        @Override
        public void onOpenCardreaderCanceled() {
            // Cancelling the card reader drops the connection, and the listener is not notified.
            if(controller!=null){
                controller.disConnect();
            }
        }

        @Override
        public void onQpbocFinished(EmvTransInfo emvTransInfo) {
            if(machineListener!=null){
                machineListener.showText("正在获取卡片信息......");
                MachineCardModel cardModel = new MachineCardModel();
                cardModel.setCardNo(emvTransInfo.getCardNo());
                // Builds a TLV package from the tags in L_55TAGS, and the packed bytes are
                // hex-encoded into field 55.
                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                String y55 = ISOUtils.hexString(tlvPackage.pack());
                cardModel.setCardType("071");
                // The track-2 equivalent data is hex-dumped with spaces removed, or set to empty
                // when absent.
                cardModel.setTrack2(emvTransInfo.getTrack_2_eqv_data()==null?"":Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replace(" ",""));
                cardModel.setTrack3("");
                cardModel.setData55(y55);
                try {
                    // The expiry date comes from a separate getTrackText(1) call. If the call is
                    // interrupted, the expiry stays unset and the card is still reported.
                    SwipResult info = controller.getTrackText(1);
                    cardModel.setExpireDate(info.getValidDate());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e("me30","有效期无法获取");
                }
                cardModel.setCardSn(emvTransInfo.getCardSequenceNumber());
                machineListener.getCardInfoSuccess(cardModel);
            }
        }

        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // An application-selection request cancels the EMV flow on the reader.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            // A PIN-entry request on the reader also cancels the EMV flow.
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            if(machineListener!=null) {
                machineListener.showText("正在获取卡片信息......");
                MachineCardModel cardModel = new MachineCardModel();
                cardModel.setCardNo(emvTransInfo.getCardNo());
                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                String y55 = ISOUtils.hexString(tlvPackage.pack());
                cardModel.setCardType("051");
                // Every uppercase F is removed, not only trailing padding, together with any '>',
                // '<' and '=' characters in the dump.
                cardModel.setTrack2(Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replace("F","").replace(">","").replace("<","").replace("=",""));
                cardModel.setTrack3("");
                cardModel.setData55(y55);
                // Keeps the first four characters of the card expiration date.
                cardModel.setExpireDate(emvTransInfo.getCardExpirationDate().substring(0,4));
                cardModel.setCardSn(emvTransInfo.getCardSequenceNumber());
                SecondIssuanceRequest sdr = new SecondIssuanceRequest();
                // The card is given response code "00" at once, before the listener receives the
                // card data.
                sdr.setAuthorisationResponseCode("00");
                emvTransController.secondIssuance(sdr);
                machineListener.getCardInfoSuccess(cardModel);
            }
        }

        /**
         * The completion and fallback events produce no listener callback. Card data is reported
         * only from onSwipMagneticCard, onQpbocFinished, onRequestOnline or the return value of
         * swipCardMe3X.
         */
        @Override
        public void onEmvFinished(boolean b, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onError(EmvTransController emvTransController, Exception e) {
            if (machineListener != null) {
                // Any EMV error is reported as a read-card error, and the exception itself is
                // discarded.
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
            }
        }

    }

}
