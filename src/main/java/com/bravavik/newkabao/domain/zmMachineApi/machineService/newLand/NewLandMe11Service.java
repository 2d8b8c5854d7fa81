/*
 * Drives a card reader over the audio port through the shared DeviceController and reports every
 * outcome to machineListener, as success data or a MachineErrorEnum value. initMachine must run
 * first, because it stores the listener and fetches the controller that the other methods use.
 * connectDev and doSwipCard do their blocking work on new threads, so their callbacks arrive off
 * the caller's thread. A magnetic swipe is turned into a MachineCardModel right away. A chip card
 * goes through startEmv, and SimpleTransferListener then builds the model from EMV data, including
 * a field-55 TLV string packed from L_55TAGS.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.app.Activity;
import android.os.Handler;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.bravavik.newkabao.App;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.utils.SecurityUtil;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.domain.zmMachineApi.MachineType;
import com.bravavik.newkabao.utlis.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

@MachineType(value = "A", description = "ME 11设备", hasKeyboard = false)
public class NewLandMe11Service extends MachineApi {

    /**
     * Static, so every instance shares one controller. It stays null until initMachine runs, and
     * only closeDev checks it for null before use.
     */
    public static DeviceController controller = null;

    /**
     * Holds 20 EMV tag numbers. onQpbocFinished and onRequestOnline pack their values into the TLV
     * data sent as data55.
     */
    private static List<Integer> L_55TAGS = new ArrayList<Integer>();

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
     * Set by getMachineInfo and stays null until a getDeviceInfo call succeeds.
     */
    DeviceInfo deviceInfo = null;


    @Override
    public void initMachine(Activity activity, int doWhat, MachineListener machineListener) {
        this.activity = activity;
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        // The outcome depends only on whether getInstance returns non-null; the device is not
        // contacted here.
        controller = DeviceControllerImpl.getInstance();
        if (null != controller) {
            machineListener.initSuccess();
        } else {
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_INIT);
        }
    }

    @Override
    public void connectDev(String address) {
        // Loads the driver class by name with audio-port connection parameters. This must come
        // before connect on the thread below.
        controller.init(App.getContext(), "com.newland.me.ME11Driver", new AudioPortV100ConnParams(), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public Handler getUIHandler() {
                return null;
            }

            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {


            }
        });

        // Both a non-CONNECTED state after connect returns and any exception thrown from it are
        // reported as ERROR_MACHINE_CONNECT.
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
        return DeviceManager.DeviceConnState.CONNECTED == controller.getDeviceConnState();
    }


    /**
     * Loads no key. It only runs getMachineInfo, which catches its own getDeviceInfo failure, so
     * this catch maps any other exception (for example, one thrown by a listener callback) to
     * ERROR_MACHINE_MAIN_PIN.
     */
    @Override
    public void pushMainKey() {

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
        // The reader's CSN is reported in the model's KSN field.
        machineModel.setKsn(deviceInfo.getCSN());

        machineListener.getMachineInfoSuccess(machineModel);

    }

    @Override
    public void doSwipCard() {
        if (null != machineListener) {
            machineListener.showText("请插卡/刷卡");
        }


        new Thread(() -> {
            try {
                // Blocks for up to 30000 ms waiting for a card. A null result becomes a read-card
                // error.
                ME11SwipResult swipResult = controller.swipCard("1", 30000L, TimeUnit.MILLISECONDS);
                if (swipResult == null) {
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                } else {

                    ModuleType[] moduleType = swipResult.getReadModels();

                    // Only the first read module decides the path. If it is neither chip nor
                    // swiper, no listener call is made.
                    if (moduleType[0] == ModuleType.COMMON_ICCARD) {


                        // amount is parsed by BigDecimal, so it must be a decimal string; a bad
                        // value throws and is reported as a read-card error below. The card data
                        // comes back later through SimpleTransferListener.
                        controller.startEmv(new BigDecimal(amount), new SimpleTransferListener());

                    } else if (moduleType[0] == ModuleType.COMMON_SWIPER) {

                        MachineCardModel cardModel = new MachineCardModel();
                        // The hex dump of the extra info with spaces removed holds the working key
                        // followed by track 2. For 20 bytes, that gives 40 hex chars: chars 0–15
                        // become the working key and chars 16–39 become track 2.
                        String kzinfoTrack = Dump.getHexDump(swipResult.getExtInfo()).replaceAll(" ", "");
                        // Strips F padding in either case, so "6222000011112222333F" becomes
                        // "6222000011112222333".
                        cardModel.setCardNo(swipResult.getAccount().getAcctNo().replaceAll("(?i)F", ""));
                        cardModel.setCardType("021");
                        cardModel.setTrack2(kzinfoTrack.substring(16, kzinfoTrack.length()));
                        cardModel.setData55("");
                        cardModel.setTrack3("");
                        cardModel.setCardSn("");
                        cardModel.setExpireDate("");
                        cardModel.setWorkingKey(kzinfoTrack.substring(0, 16));

                        machineListener.getCardInfoSuccess(cardModel);

                    }
                }

            } catch (Exception e) {
                // This also catches substring failures when the extra info is shorter than 8
                // bytes.
                e.printStackTrace();
                Logger.i("error reason----->", e.getMessage());
                if (null != machineListener) {
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                }
            }
        }).start();
    }

    /**
     * If the card path left no working key, the value from SecurityUtil.getHex_workkey is used.
     * finalPwd is then replaced by desSecurity over the card number, the current finalPwd and that
     * key.
     */
    @Override
    public void enterPin(MachineCardModel cardModel) {
        try {
            String card = cardModel.getCardNo();

            if (StringUtils.isEmpty(cardModel.getWorkingKey())) {
                cardModel.setWorkingKey(SecurityUtil.getHex_workkey());
            }

            cardModel.setFinalPwd(SecurityUtil.desSecurity(card, cardModel.getFinalPwd(), cardModel.getWorkingKey()));

            machineListener.encryptionEnterPin(cardModel);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null card number or key, is reported as a user cancel.
            machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_USER_CANCEL);
        }
    }

    @Override
    public void disConnect() {
        controller.disConnect();
    }

    @Override
    public void closeDev() {
        if (null != controller) {
            controller.disConnect();
            controller.destroy();
        }
    }

    /**
     * Receives the callbacks from startEmv. It shares the outer machineListener and the static
     * controller.
     */
    public class SimpleTransferListener implements TransferListener {
        @Override
        public void onSwipMagneticCard(SwipResult swipRslt) {
            if (null != machineListener) {
                if (swipRslt == null) {
                    controller.clearScreen();
                    machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                } else {
                    MachineCardModel cardModel = new MachineCardModel();
                    cardModel.setCardNo(swipRslt.getAccount().getAcctNo().replaceAll("(?i)F", ""));

                    byte[] secondTrackData = swipRslt.getSecondTrackData();

                    byte[] thirdTrackData = swipRslt.getThirdTrackData();
                    cardModel.setCardType("021");
                    // Turn the hex dump of the ASCII track bytes back into track characters
                    String[] track1 = Dump.getHexDump(secondTrackData).split(" ");
                    StringBuilder track2builder = new StringBuilder();
                    for (int i = track1.length - 1; i >= 0; i--) {
                        if (track1[i].startsWith("3")) {
                            track2builder.append(track1[i].substring(1, 2));
                        }
                        if (track1[i].startsWith("41")) {
                            track2builder.append("A");
                        }
                        if (track1[i].startsWith("42")) {
                            track2builder.append("B");
                        }
                        if (track1[i].startsWith("43")) {
                            track2builder.append("C");
                        }
                        if (track1[i].startsWith("44")) {
                            track2builder.append("D");
                        }
                        if (track1[i].startsWith("45")) {
                            track2builder.append("E");
                        }
                        if (track1[i].startsWith("46")) {
                            track2builder.append("F");
                        }
                    }

                    String result2 = track2builder.reverse().toString();
                    // A null second track is stored as the text "null", not an empty string.
                    cardModel.setTrack2(secondTrackData == null ? "null" : result2);

                    // When there is no third track, setTrack3 is never called, so the model keeps
                    // its default value.
                    if (null != thirdTrackData) {
                        String[] track3 = Dump.getHexDump(thirdTrackData).split(" ");
                        StringBuilder track3builder = new StringBuilder();
                        for (int i = track3.length - 1; i >= 0; i--) {
                            if (track3[i].startsWith("3")) {
                                track3builder.append(track3[i].substring(1, 2));
                            }
                            if (track3[i].startsWith("41")) {
                                track3builder.append("A");
                            }
                            if (track3[i].startsWith("42")) {
                                track3builder.append("B");
                            }
                            if (track3[i].startsWith("43")) {
                                track3builder.append("C");
                            }
                            if (track3[i].startsWith("44")) {
                                track3builder.append("D");
                            }
                            if (track3[i].startsWith("45")) {
                                track3builder.append("E");
                            }
                            if (track3[i].startsWith("46")) {
                                track3builder.append("F");
                            }
                        }
                        String result3 = track3builder.reverse().toString();
                        cardModel.setTrack3(thirdTrackData == null ? "null" : result3);
                    }
                    cardModel.setData55("");
                    // Keeps the first four characters of the valid date; a shorter value throws
                    // out of this callback.
                    cardModel.setExpireDate(swipRslt.getValidDate().substring(0, 4));
                    cardModel.setCardSn("");
                    machineListener.getCardInfoSuccess(cardModel);
                }
            }
        }

        @Override
        public void onOpenCardreaderCanceled() {
            // A cancelled card reader ends the session by disconnecting the shared controller.
            if (controller != null) {
                controller.disConnect();
            }
        }

        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onError(EmvTransController emvTransController, Exception e) {
            // Every EMV error is reported as a read-card failure, whatever the exception.
            if (null != machineListener) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
            }
        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

        }

        /**
         * Handles a contactless result as card type "071". The first 16 hex chars of the track-2
         * data are skipped, not stored as a working key, so enterPin uses the default key.
         */
        @Override
        public void onQpbocFinished(EmvTransInfo emvTransInfo) {
            if (null != machineListener) {
                machineListener.showText("正在获取卡片信息......");

                MachineCardModel cardModel = new MachineCardModel();
                cardModel.setCardNo(emvTransInfo.getCardNo());


                String kzinfoTrack = Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replaceAll(" ", "");

                // Packs the values of the L_55TAGS tags into a TLV package, and its hex string
                // becomes data55.
                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);
                byte[] pack = tlvPackage.pack();
                String y55 = ISOUtils.hexString(pack);

                cardModel.setCardType("071");
                cardModel.setTrack2(kzinfoTrack.substring(16, kzinfoTrack.length()));

                cardModel.setTrack3("");
                cardModel.setData55(y55);
                try {
                    // If reading track text is interrupted, the expiry date stays unset but
                    // success is still reported.
                    SwipResult info = controller.getTrackText(1);
                    cardModel.setExpireDate(info.getValidDate());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e("me30", "有效期无法获取");
                }


                cardModel.setCardSn(emvTransInfo.getCardSequenceNumber());

                machineListener.getCardInfoSuccess(cardModel);
            }
        }

        /**
         * Handles a contact chip card as card type "051". As on the swipe path, the first 16 hex
         * chars of the track-2 data become the working key and the rest becomes track 2.
         */
        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
            if (null != machineListener) {
                machineListener.showText("正在获取卡片信息......");
                MachineCardModel cardModel = new MachineCardModel();


                TLVPackage tlvPackage = emvTransInfo.setExternalInfoPackage(L_55TAGS);

                byte[] pack = tlvPackage.pack();
                String y55 = ISOUtils.hexString(pack);

                String kzinfoTrack = Dump.getHexDump(emvTransInfo.getTrack_2_eqv_data()).replaceAll(" ", "");

                cardModel.setCardType("051");
                cardModel.setCardNo(emvTransInfo.getCardNo());
                cardModel.setTrack2(kzinfoTrack.substring(16, kzinfoTrack.length()));

                cardModel.setTrack3("");
                cardModel.setData55(y55);
                // Keeps only the first four characters of the card expiration date.
                cardModel.setExpireDate(emvTransInfo.getCardExpirationDate().substring(0, 4));
                cardModel.setCardSn(emvTransInfo.getCardSequenceNumber());
                cardModel.setWorkingKey(kzinfoTrack.substring(0, 16));


                // Completes the card's online step right here with response code "00" before
                // reporting the card data; this method makes no host round trip.
                SecondIssuanceRequest secondRequest = new SecondIssuanceRequest();
                secondRequest.setAuthorisationResponseCode("00");
                emvTransController.secondIssuance(secondRequest);

                machineListener.getCardInfoSuccess(cardModel);
            }
        }

        /**
         * The reader is never asked for a PIN; the EMV flow is cancelled and the PIN is handled by
         * enterPin.
         */
        @Override
        public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws
                Exception {
            emvTransController.cancelEmv();
        }

        /**
         * A card that needs application selection cancels the EMV flow instead of prompting.
         */
        @Override
        public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo)
                throws Exception {
            emvTransController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

        }
    }
}
