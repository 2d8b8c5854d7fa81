/*
 * Carries out the MachineApi steps for a reader whose commands all report back through their own
 * listeners, so each step starts the next from inside a callback. Reading a card goes doSwipCard,
 * then getCardNo, then getTrackData for magnetic cards or landySwipICCard for others. Each path
 * ends by passing the shared cardModel to getCardInfoSuccess. pushMainKey nests the master, PIN
 * and track key loads in the same way and finishes with getMachineInfo. initMachine must run
 * before anything else.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.landy;

import android.app.Activity;
import android.text.TextUtils;

import com.landicorp.android.mpos.reader.LandiMPos;
import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.PBOCStopListener;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.domain.zmMachineApi.MachineType;
import com.bravavik.newkabao.utlis.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联迪相关设备，原M18设备
 */
@MachineType(value = "E",description ="联迪相关设备，原M18设备", hasKeyboard = false )
public class LandyService extends MachineApi{
    /**
     * The shared instance from LandiMPos.getInstance, set in initMachine.
     */
    private LandiMPos m_swiperController = null;

    /**
     * Rebuilt on each successful PAN read in getCardNo and then filled in by getTrackData or
     * landySwipICCard, so those two must run only after it exists.
     */
    private MachineCardModel cardModel;
    @Override
    public void initMachine(Activity activity,int doWhat, MachineListener machineListener) {
        this.activity = activity;
        this.doWhat = doWhat;
        this.machineListener = machineListener;
        m_swiperController = LandiMPos.getInstance(activity);
        // A null instance triggers no callback at all, neither initSuccess nor an error.
        if (m_swiperController != null){
            machineListener.initSuccess();
        }
    }

    @Override
    public void connectDev(String blueTooth) {
        DeviceInfo info = new DeviceInfo();
        info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        info.setIdentifier(blueTooth);
        // Opens a full-duplex Bluetooth link to the given identifier; only the listener reports
        // the result.
        m_swiperController.openDevice(CommunicationManagerBase.CommunicationMode.MODE_DUPLEX, info, new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                machineListener.connectSuccess();
            }

            @Override
            public void openFail() {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_CONNECT);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return m_swiperController.isConnected();
    }

    @Override
    public void pushMainKey() {

        String wrapKey = "945BD7B6A0DA6454B4FA8AE83E6388EB73F9A660";
        String cipherPinKey = "92A083587845173C92A083587845173C00962B60";
        String cipherTDKKey = "C21734DB8EB1FA9FC21734DB8EB1FA9FE2F24340";
        Logger.i("Landy","正在导入主密钥");
        // Each key load starts only from the previous load's success callback, and all three use
        // key index 0. A failure at any step reports ERROR_MACHINE_MAIN_PIN and ends the chain, so
        // getMachineInfo runs only after all three succeed.
        m_swiperController.loadMasterKey( new Byte("0"), hexStringToBytes(wrapKey), new BasicReaderListeners.LoadMasterKeyListener() {
            @Override
            public void onLoadMasterKeySucc() {
                Logger.i("Landy","正在导入PIN密钥");
                m_swiperController.loadPinKey(new Byte("0"), hexStringToBytes(cipherPinKey), new BasicReaderListeners.LoadPinKeyListener() {
                    @Override
                    public void onLoadPinKeySucc() {
                        Logger.i("Landy","正在导入磁道密钥");
                        m_swiperController.loadTrackKey(new Byte("0"), hexStringToBytes(cipherTDKKey), new BasicReaderListeners.LoadTrackKeyListener() {
                            @Override
                            public void onLoadTrackKeySucc() {
                                Logger.i("Landy","正在获取设备信息");
                                getMachineInfo();
                            }

                            @Override
                            public void onError(int i, String s) {
                                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_MAIN_PIN);
            }
        });
    }


    @Override
    public void getMachineInfo() {
        m_swiperController.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo) {
                MachineModel machineModel = new MachineModel();
                // The device's clientSN is reported as the KSN.
                machineModel.setKsn(mPosDeviceInfo.clientSN);
                machineListener.getMachineInfoSuccess(machineModel);
            }

            @Override
            public void onError(int i, String s) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_GET_MACHINE_INFO);
            }
        });
    }

    @Override
    public void doSwipCard() {
        //处理小数点
        amount = ""+ StringUtil.formatTransAmountToFen(amount);
        machineListener.showTip("请插卡或刷卡");
        // Accepts magnetic, chip and contactless cards, with 5000 as the wait argument. On error
        // the message is only shown as a tip; no error type is reported.
        m_swiperController.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD, amount, "请刷卡", 5000, new BasicReaderListeners.WaitingCardListener() {
            @Override
            public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
                machineListener.showTip("正在获取卡信息");
                Logger.i("Landy","cardType: "+cardType.toString());
                getCardNo(cardType);
            }

            @Override
            public void onProgressMsg(String s) {

            }
            @Override
            public void onError(int i, String s) {
                Logger.e("Landy","cardType: "+s);
                machineListener.showTip(s);
            }
        });
    }



    @Override
    public void enterPin(final MachineCardModel cardModel) {
        //加密输入PIN
         EncryptPinData encryptPinData = new EncryptPinData();
         encryptPinData.cardNO = cardModel.getCardNo();
        // A PAN longer than 16 digits keeps only its last 16, so a 19-digit number loses its first
        // three. Shorter PANs pass unchanged.
        if (cardModel.getCardNo().length()>16){
            encryptPinData.cardNO = cardModel.getCardNo().substring(cardModel.getCardNo().length() - 16, cardModel.getCardNo().length());
        }
         encryptPinData.pinData = cardModel.getFinalPwd();
         encryptPinData.pinKeyIndex = new Byte("0");
        m_swiperController.encryptPin(encryptPinData, new BasicReaderListeners.EncryptPinDataListener() {
            @Override
            public void onEncryptPinSucc(String pinBlock) {
                // On success the password field is replaced by the encrypted block, and the
                // working key is set to "0" to match the key index 0 used above.
                cardModel.setFinalPwd(pinBlock);
                cardModel.setWorkingKey("0");
                machineListener.encryptionEnterPin(cardModel);
            }

            @Override
            public void onError(int i, String s) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_PIN);
            }
        });
    }

    @Override
    public void disConnect() {

    }

    @Override
    public void closeDev() {
        // Stops any running EMV process before closing. Any exception is caught and dropped, so
        // closeDev never throws.
        try {
            stopEMV();
            m_swiperController.closeDevice( () -> {

            });
        } catch (Exception e) {
        }
    }

    public void stopEMV( ) {
        m_swiperController.PBOCStop(new PBOCStopListener() {
            @Override
            public void onError(int errCode, String errDesc) {

            }

            @Override
            public void onPBOCStopSuccess() {

            }
        });
    }

    /**
     * Upper-cases the input so lowercase hex works, then packs each pair of characters into one
     * byte. Null or empty input returns null. An odd trailing character is ignored, because length
     * / 2 rounds down.
     */
    private byte[] hexStringToBytes(String hexString)
    {
        byte[] btData;
        if ((hexString == null) || (hexString.equals(""))) {
            return null;
        }

        String strHex = hexString.toUpperCase();
        int nByteLen = strHex.length() / 2;
        btData = new byte[nByteLen];
        char[] hexCh = strHex.toCharArray();

        for (int i = 0; i < nByteLen; i++)
        {
            // The high nibble is shifted left four bits and ORed with the low nibble; "3F" gives
            // (3 << 4) | 15 = 0x3F.
            btData[i] = (byte)(charToByte(hexCh[(2 * i)]) << 4 | charToByte(hexCh[(2 * i + 1)]));
        }
        return btData;
    }

    private byte charToByte(char c) {
        // The character's position in the digit string is its nibble value, 0 to 15 for uppercase
        // hex.
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    private void getCardNo(final BasicReaderListeners.CardType cardType){
        //获取卡号
        m_swiperController.getPANPlain(new BasicReaderListeners.GetPANListener() {
            @Override
            public void onGetPANSucc(String cardNo) {
                cardModel = new MachineCardModel();
                // A null or empty PAN becomes a single space, which the next line removes, so the
                // model stores an empty string rather than null.
                if (TextUtils.isEmpty(cardNo))cardNo =" ";
                cardNo = cardNo.replace(" ", "");
                cardModel.setCardNo(cardNo);
                // Only magnetic cards go to track reading; chip and contactless cards both take
                // the EMV path.
                if (cardType == BasicReaderListeners.CardType.MAGNETIC_CARD) {
                    //获取磁道加密信息
                    getTrackData();
                } else {
                    landySwipICCard();
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.e("Landy","cardNo: "+s);
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                machineListener.showTip(s);
            }
        });
    }

    private void getTrackData(){
        m_swiperController.getTrackDataCipher(new BasicReaderListeners.GetTrackDataCipherListener() {
            @Override
            public void onGetTrackDataCipherSucc(String track1, String track2, String track3, String exptime) {
                // Prefixing with "" stores "null" when no expiry is returned. A magnetic read gets
                // an empty serial, IC data "0" and type "021".
                cardModel.setExpireDate(""+exptime);
                cardModel.setTrack2(track2);
                cardModel.setTrack3(track3);
                cardModel.setCardSn("");
                cardModel.setData55("0");
                cardModel.setCardType("021");
                machineListener.getCardInfoSuccess(cardModel);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e("Landy","cardNo: "+s);
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                machineListener.showTip(s);
            }
        });
    }
    /**
     * landy SwipIC Card
     */
    private void landySwipICCard() {
        StartPBOCParam param = new StartPBOCParam();
        //交易类型
        param.setTransactionType((byte) 0x00);
        //刷卡时间 yyMMdd
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyMMdd-HHmmss");
        String DateStr = dateFormat.format(new Date());
        // The "yyMMdd-HHmmss" pattern split on "-" gives the date part as temp[0] and the time
        // part as temp[1], which feed setDate and setTime.
        String[] temp=DateStr.split("-");
        Logger.v("landy1","dataStr-->" + DateStr);
        Logger.v("landy1","day-->" + temp[0]);
        Logger.v("landy1","time-->" + temp[1]);
        Logger.v("landy1","amount-->" + amount);
        // amount already holds the value converted by doSwipCard.
        param.setAuthorizedAmount(amount);

        //其他金额
        param.setOtherAmount("000000000000");

        param.setDate("" + temp[0]);
        param.setTime("" + temp[1]);

        //是否强制联机
        param.setForceOnline(true);
        //是否禁止接触式ic卡交易
        param.setForbidContactCard(false);
        //是否禁止磁条卡交易
        param.setForbidMagicCard(false);
        //是否禁止非接触式卡
        param.setForbidContactlessCard(false);
        // Set before the process starts, so the model carries the chip type even if a callback
        // only partly fills it.
        cardModel.setCardType("051");
        // Takes two listeners. The EMV-process listener fills in track 2, expiry and card serial.
        // Only the start listener fills in the IC data and calls getCardInfoSuccess, and either
        // onError reports a read error.
        m_swiperController.startPBOC(param, new BasicReaderListeners.EMVProcessListener() {
            @Override
            public void onEMVProcessSucc(MPosEMVProcessResult mPosEMVProcessResult) {
                cardModel.setTrack2(""+mPosEMVProcessResult.getTrack2());
                cardModel.setExpireDate(""+mPosEMVProcessResult.getExpireData());
                cardModel.setCardSn(mPosEMVProcessResult.getPanSerial());
            }

            @Override
            public void onError(int i, String s) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                machineListener.showTip(s);
            }
        }, new PBOCStartListener() {
            @Override
            public void onPBOCStartSuccess(StartPBOCResult startPBOCResult) {
                // Byte2Hex writes each byte as "XX " and the spaces are removed here, so bytes
                // 0x9F, 0x26 become "9F26".
                cardModel.setData55(Byte2Hex(startPBOCResult.getICCardData()).replace(" ", ""));
                machineListener.getCardInfoSuccess(cardModel);
            }

            @Override
            public void onError(int i, String s) {
                machineListener.errorType(MachineErrorEnum.ERROR_MACHINE_READ_CARD);
                machineListener.showTip(s);
            }
        });
    }

    /**
     * Builds two tables giving the high and low hex digit of every byte value. Null or empty input
     * returns "empty", and an offset past the end returns a message with the array length.
     * Otherwise it returns space-separated uppercase pairs starting at offset; for example, {0x1A,
     * 0x2B} from offset 0 gives "1A 2B".
     */
    private String getHexDump(byte[] binaryData, int offset, int maxLength) {
        byte[] hexLookup = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35,
                0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};
        byte[] hexHigh = new byte[256];
        byte[] hexLow = new byte[256];
        for (int i = 0; i < 256; i++) {
            hexHigh[i] = hexLookup[(i >>> 4)];
            hexLow[i] = hexLookup[(i & 0xF)];
        }
        if (binaryData == null || binaryData.length == 0)
            return "empty";
        if (offset >= binaryData.length)
            return "out of length,totallen:" + binaryData.length + ",offset:" + offset;
        StringBuilder s = new StringBuilder();
        int i = binaryData[offset] & 0xFF;
        s.append((char) hexHigh[i]);
        s.append((char) hexLow[i]);
        // j - offset < maxLength counts the first byte too, so at most maxLength bytes are
        // printed.
        for (int j = offset + 1; j < binaryData.length && j - offset < maxLength; j++) {
            s.append(' ');
            i = binaryData[j] & 0xFF;
            s.append((char) hexHigh[i]);
            s.append((char) hexLow[i]);
        }
        return s.toString();
    }


    /**
     * Formats each byte as two uppercase hex digits plus a space, so the result ends with a space.
     * A negative byte prints as its unsigned value; -1 gives "FF ".
     */
    protected String Byte2Hex(byte[] input){

        String result = "";
        for(Byte inputbyte : input){
            result = result + String.format("%02X ",inputbyte);

        }

        return result;
    }

    /**
     * Dumps the whole array starting from offset 0.
     */
    private String getHexDump(byte[] binaryData) {
        return getHexDump(binaryData, 0, binaryData.length);
    }
}
