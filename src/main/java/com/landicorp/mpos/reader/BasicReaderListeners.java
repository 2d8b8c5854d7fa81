/*
 * Groups the result enums and the callback interfaces of the reader's commands as nested types, so
 * other code names them as BasicReaderListeners.X. Most interfaces pair one success method, whose
 * parameters carry the result, with onError(int, String). Several report failure another way or
 * have no failure method, and two add a progress message. None of the interfaces extends
 * OnErrorListener, although their onError has the same signature, so one class that implements
 * both needs only a single onError.
 */
package com.landicorp.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MposTrackData;
import com.landicorp.mpos.reader.model.UserData;

/**
 * 读卡器各指令的结果回调与结果枚举
 */
public class BasicReaderListeners {
    /**
     * The value passed to onWaitingCardSucc. Unlike WaitCardType it has no combined values, so
     * each call names exactly one kind of card.
     */
    public enum CardType {IC_CARD, MAGNETIC_CARD, RF_CARD}

    public enum CryptType {CRYPT_A}

    /**
     * Delivered by onGetDeviceElectricitySucc. Its LOW_BATTERY is a constant separate from
     * PrintState.LOW_BATTERY, so the two never compare equal and a switch on one type cannot use
     * the other's constant.
     */
    public enum DeviceElectricity {FULL_BATTERY, HIGH_BATTERY, NORMAL_BATTERY, LOW_BATTERY, NEED_CHARGE, BAD_BATTERY}

    /**
     * onGetPrintStateSucc can carry fault values such as OUT_OF_PAPER or NOT_RESPONSE, so a
     * handler must check the value and not only which callback ran.
     */
    public enum PrintState {PRINT_NORMAL, PRINT_BUSY, OUT_OF_PAPER, PRINT_ERROR, LOW_BATTERY, NO_BATTERY, NOT_RESPONSE}

    /**
     * onQpbocStartSucc can carry any of these five values, FAILURE included, so a handler should
     * switch on the value rather than treat the call as approval.
     */
    public enum QpbocStartTrade {OFFLINE_APPROVE, OFFLINE_REFUSE, TURN_ONLINE, TURN_PAYOFF, FAILURE}

    /**
     * Arrives as the first argument of onQuerryKeyInfoSucc; the constants must be written exactly
     * as spelled here.
     */
    public enum QuerryMasterKeyResult {HAS_MATERKEY, NO_MASTERKEY}

    /**
     * Besides the three single kinds of card it has two combined values, which CardType lacks.
     */
    public enum WaitCardType {MAGNETIC_CARD, IC_CARD, RF_CARD, MAGNETIC_IC_CARD, MAGNETIC_IC_CARD_RFCARD}

    /**
     * The three success strings arrive by position, with no names, so an implementation depends on
     * the order in which the caller passes them.
     */
    public interface ActiveM1CardListener {
        void onActiveM1CardSucc(String value1, String value2, String value3);
        void onError(int errorCode, String errorMessage);
    }

    public interface AddAidListener {
        void onAddAidSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface AddDataToM1CardListener {
        void onAddDataToM1CardSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface AddPubKeyListener {
        void onAddPubKeySucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface AudioAdapterListener {
        void onAduioAdapterSucc();
        void onAudioAdapterProgress(String value);
        void onError(int errorCode, String errorMessage);
    }

    public interface AuthM1CardListener {
        void onAuthM1CardSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * The MAC comes as byte[], while results such as the PAN in GetPANListener come as String, so
     * each listener needs its own conversion.
     */
    public interface CalcMacListener {
        void onCalcMacSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * With only a success method and no onError, this is a functional interface that a lambda can
     * implement; it has no callback for a failed cancel.
     */
    public interface CancelTradeListener {
        void onCancelTradeSucc();
    }

    public interface ClearAidsListener {
        void onClearAidsSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface ClearPubKeysListener {
        void onClearPubKeysSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Like DestroyDeviceListener, it has only a success method and no onError, and its name lacks
     * the on prefix, so implementations must match closeSucc exactly.
     */
    public interface CloseDeviceListener {
        void closeSucc();
    }

    public interface ConfigDolListener {
        void onConfigDolSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface CopyDataFromM1CardListener {
        void onCopyDataFromM1CardSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface CreateQrCodeImageListener {
        void onCreateQrCodeImageSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface DeleteAllOfflineFlowListener {
        void onDeleteAllOfflineFlow();
        void onError(int errorCode, String errorMessage);
    }

    public interface DeleteOfflineFlowListener {
        void onDeleteOfflineFlow();
        void onError(int errorCode, String errorMessage);
    }

    public interface DestroyDeviceListener {
        void destroySucc();
    }

    public interface DisplayLinesListener {
        void onDisplayLinesSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * EMVProcessListener, EMVContinueTradeListener and this interface each deliver their own model
     * type, so the result of one step cannot be passed where another step's result is expected.
     */
    public interface EMVCompleteListener {
        void onEMVCompleteSucc(MPosEMVCompleteResult mPosEMVCompleteResult);
        void onError(int errorCode, String errorMessage);
    }

    public interface EMVContinueTradeListener {
        void onEMVContinueTradeSucc(MPosEMVContinueTradeResult mPosEMVContinueTradeResult);
        void onError(int errorCode, String errorMessage);
    }

    public interface EMVProcessListener {
        void onEMVProcessSucc(MPosEMVProcessResult mPosEMVProcessResult);
        void onError(int errorCode, String errorMessage);
    }

    public interface EMVStopListener {
        void onEMVStopSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface EncryptPinDataListener {
        void onEncryptPinSucc(String value);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * The interface keeps the spelling Enctypr while its method reads Encrypt; implementations
     * must use each name as it stands.
     */
    public interface EnctyprDataByMposListener {
        void onEncryptDataByMposSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface EnterFirmwareUpdateModeListener {
        void onEnterFirmwareUpdateModeSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * The success method is onGetCipherData without the Succ suffix, and onError is declared
     * first; the order of declaration does not matter to implementations.
     */
    public interface GetCipherDataListener {
        void onError(int errorCode, String errorMessage);
        void onGetCipherData(byte[] data);
    }

    public interface GetDateTimeListener {
        void onError(int errorCode, String errorMessage);
        void onGetDateTimeSucc(String value);
    }

    public interface GetDeviceCapabilityListener {
        void onError(int errorCode, String errorMessage);
        void onGetDeviceCapabilitySucc(MPosCapability mPosCapability);
    }

    public interface GetDeviceElectricityListener {
        void onError(int errorCode, String errorMessage);
        void onGetDeviceElectricitySucc(DeviceElectricity deviceElectricity);
    }

    public interface GetDeviceInfoListener {
        void onError(int errorCode, String errorMessage);
        void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo);
    }

    public interface GetOfflineFlowNumListener {
        void onError(int errorCode, String errorMessage);
        void onGetOfflineFlowNum(int number);
    }

    public interface GetPANCipherListener {
        void onError(int errorCode, String errorMessage);
        void onGetPANCipherSucc(String value);
    }

    public interface GetPANListener {
        void onError(int errorCode, String errorMessage);
        void onGetPANSucc(String value);
    }

    public interface GetRandomCodeListener {
        void onError(int errorCode, String errorMessage);
        void onGetRandomCodeSucc(String value);
    }

    public interface GetSignImageListener {
        void onError(int errorCode, String errorMessage);
        void onGetSignImageSucc(byte[] data);
    }

    public interface GetTaximeterDataListener {
        void onError(int errorCode, String errorMessage);
        void onGetTaximeterDataSucc(UserData userData);
    }

    /**
     * Gives four positional strings, where GetTrackDataPlainListener gives three, so the two
     * handlers cannot share one method signature.
     */
    public interface GetTrackDataCipherListener {
        void onError(int errorCode, String errorMessage);
        void onGetTrackDataCipherSucc(String value1, String value2, String value3, String value4);
    }

    public interface GetTrackDataPlainListener {
        void onError(int errorCode, String errorMessage);
        void onGetTrackDataPlainSucc(String value1, String value2, String value3);
    }

    public interface GetUserDataListener {
        void onError(int errorCode, String errorMessage);
        void onGetUserDataSucc(String value);
    }

    public interface InputPinListener {
        void onError(int errorCode, String errorMessage);
        void onInputPinSucc(byte[] data);
    }

    public interface LoadMacKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadMacKeySucc();
    }

    public interface LoadMasterKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadMasterKeySucc();
    }

    public interface LoadPinKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadPinKeySucc();
    }

    public interface LoadQrCodePublicKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadQrCodePublicKeySucc();
    }

    public interface LoadSessionKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadSessionKeySucc();
    }

    public interface LoadTrackKeyListener {
        void onError(int errorCode, String errorMessage);
        void onLoadTrackKeySucc();
    }

    public interface LoadX509CrtListener {
        void onError(int errorCode, String errorMessage);
        void onLoadX509CrtSucc();
    }

    /**
     * Failure arrives as openFail() with neither a code nor a message. Because there are two
     * abstract methods, a lambda cannot implement this interface.
     */
    public interface OpenDeviceListener {
        void openFail();
        void openSucc();
    }

    public interface PBOCOnlineDataProcessListener {
        void onError(int errorCode, String errorMessage);
        void onPBOCOnlineDataProcess(OnlineDataProcessResult onlineDataProcessResult);
    }

    public interface PowerDownICCardListener {
        void onError(int errorCode, String errorMessage);
        void onPowerDownICCardSucc();
    }

    public interface PowerOffW1CardListener {
        void onError(int errorCode, String errorMessage);
        void onPowerOffW1CardSucc();
    }

    public interface PowerUpICCardListener {
        void onError(int errorCode, String errorMessage);
        void onPowerUpICCardSucc(String value);
    }

    public interface PrintListener {
        void onError(int errorCode, String errorMessage);
        void onPrintSucc();
    }

    /**
     * The outcome is the enum argument; the four strings that follow are positional, and this
     * interface does not fix their meaning.
     */
    public interface QpbocStartListener {
        void onError(int errorCode, String errorMessage);
        void onQpbocStartSucc(QpbocStartTrade qpbocStartTrade1, String value2, String value3, String value4, String value5);
    }

    /**
     * The second value is a boxed Byte, so it may be null, and unboxing a null to byte throws
     * NullPointerException.
     */
    public interface QuerryKeyInfoListener {
        void onError(int errorCode, String errorMessage);
        void onQuerryKeyInfoSucc(QuerryMasterKeyResult querryMasterKeyResult1, Byte b2);
    }

    public interface ReadM1CardDataListener {
        void onError(int errorCode, String errorMessage);
        void onReadM1CardDataSucc(String value);
    }

    public interface ReadOfflineFlowListener {
        void onError(int errorCode, String errorMessage);
        void onReadOfflineFlowSucc(MPosQpbocReadFlowResult mPosQpbocReadFlowResult);
    }

    /**
     * Returns a byte array followed by an int, both positional and without names.
     */
    public interface RequestRSAPinListener {
        void onError(int errorCode, String errorMessage);
        void onRequestRSAPinSucc(byte[] data1, int number2);
    }

    public interface SecureReadM1CardDataListener {
        void onError(int errorCode, String errorMessage);
        void onSecureReadM1CardDataSucc(byte[] data);
    }

    public interface SecureWriteM1CardDataListener {
        void onError(int errorCode, String errorMessage);
        void onSecureWriteM1CardDataSucc();
    }

    public interface SendAPDUListener {
        void onError(int errorCode, String errorMessage);
        void onSendAPDUSucc(byte[] data);
    }

    /**
     * Failure comes as sendFail with an int only and no message text; neither method has the on
     * prefix.
     */
    public interface SendListener {
        void sendFail(int number);
        void sendSucc();
    }

    public interface SetUserDataListener {
        void onError(int errorCode, String errorMessage);
        void onSetUserDataSucc();
    }

    public interface StartEmvTradeListener {
        void onError(int errorCode, String errorMessage);
        void onStartEmvTradeSucc(MPosSelectApplicationResult mPosSelectApplicationResult);
    }

    public interface SubDataFromM1CardListener {
        void onError(int errorCode, String errorMessage);
        void onSubDataFromM1CardSucc();
    }

    /**
     * onProgressMsg may deliver text besides the result pair; a success always names exactly one
     * CardType.
     */
    public interface WaitingCardListener {
        void onError(int errorCode, String errorMessage);
        void onProgressMsg(String value);
        void onWaitingCardSucc(CardType cardType);
    }

    public interface WriteM1CardDataListener {
        void onError(int errorCode, String errorMessage);
        void onWriteM1CardDataSucc();
    }

    public interface AcquireKeyLoadRequestDataListener {
        void onAcquireKeyLoadRequestDataSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface AcquireTerminalAuthenDataListener {
        void onAcquireTerminalAuthenDataSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface AddPubKeyCipherListener {
        void onAddPubKeyCipherSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface BackLightOffListener {
        void onBackLightOffSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface BackLightOnListener {
        void onBackLightOnSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface BeepListener {
        void onBeepSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * The boolean of its only method is the whole answer. There is no onError, so this is a
     * functional interface.
     */
    public interface CheckICCardOnListener {
        void onCheckICCardOnSucc(boolean flag);
    }

    public interface ClearReversalListener {
        void onClearReversalSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface ClearScreenAndBackLightOffListener {
        void onClearScreenAndBackLightOffSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface ClearScreenListener {
        void onClearScreenSucc();
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Both the interface and its method keep the spelling Listtener, and implementations must
     * match it exactly.
     */
    public interface CreateKeyPairListtener {
        void onCreateKeyPairListtener(String value);
        void onError(int errorCode, String errorMessage);
    }

    public interface DecryptDataByMposListener {
        void onDecryptDataByMposSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface DeleteAidListener {
        void onDeleteAidSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface DeletePubKeyListener {
        void onDeletePubKeySucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface DispatchServerAuthenDataListener {
        void onDispatchServerAuthenDataSucc();
        void onError(int errorCode, String errorMessage);
    }

    public interface FinalSelectListener {
        void onError(int errorCode, String errorMessage);
        void onFinalSelectSucc(MPosSelectApplicationResult mPosSelectApplicationResult);
    }

    public interface GetDeviceKeyBoardListener {
        void onError(int errorCode, String errorMessage);
        void onGetDeviceKeyBoardSucc(MPosKeyBoardData mPosKeyBoardData);
    }

    public interface GetDolDataListener {
        void onGetDolDataSucc(byte[] data);
        void onError(int errorCode, String errorMessage);
    }

    public interface GetPrintStateListener {
        void onError(int errorCode, String errorMessage);
        void onGetPrintStateSucc(PrintState printState);
    }

    public interface GetSignatureDataListener {
        void onError(int errorCode, String errorMessage);
        void onGetSignatureData(String value);
    }

    /**
     * Success only, with the result as MposTrackData; that type's name is spelled Mpos, unlike the
     * MPos models.
     */
    public interface GetTrackDataListener {
        void onGetTrackDataSucc(MposTrackData mposTrackData);
    }

    public interface LightOffListener {
        void onError(int errorCode, String errorMessage);
        void onLightOffSucc();
    }

    public interface LightOnListener {
        void onError(int errorCode, String errorMessage);
        void onLightOnSucc();
    }

    /**
     * Its single method has no Succ suffix and there is no onError, so a lambda can implement it
     * and each call carries a byte array.
     */
    public interface PackAndEncDataListener {
        void onPackAndEncData(byte[] data);
    }

    public interface ReadReversalListener {
        void onError(int errorCode, String errorMessage);
        void onReadReversalSucc(byte[] data);
    }

    public interface ResetDeviceListener {
        void onError(int errorCode, String errorMessage);
        void onResetDeviceSucc();
    }

    /**
     * The interface name keeps the spelling Listnener; the result arrives as a String.
     */
    public interface SendCommandListnener {
        void onSendCommandSucc(String value);
        void onError(int errorCode, String errorMessage);
    }

    public interface SetAidVersionListener {
        void onError(int errorCode, String errorMessage);
        void onSetAidVersionSucc();
    }

    public interface SetBackLightLevelListener {
        void onError(int errorCode, String errorMessage);
        void onSetBackLightLevelSucc();
    }

    public interface SetDateTimeListener {
        void onError(int errorCode, String errorMessage);
        void onSetDateTimeSucc();
    }

    public interface SetPubKeyVersionListener {
        void onError(int errorCode, String errorMessage);
        void onSetPubKeyVersionSucc();
    }

    public interface SetTLVListener {
        void onError(int errorCode, String errorMessage);
        void onSetTLVSucc();
    }

    public interface SetTerminalInfoListener {
        void onError(int errorCode, String errorMessage);
        void onSetTerminalInfoSucc();
    }

    public interface TestCommunicationLinkListener {
        void onError(int errorCode, String errorMessage);
        void onTestCommunicationLinkSucc();
    }

    public interface UpdateMasterKeyListener {
        void onError(int errorCode, String errorMessage);
        void onUpdateMasterKeySucc();
    }

    public interface WaitForInputDataListener {
        void onError(int errorCode, String errorMessage);
        void onWaitForInputDataSucc(String value);
    }

    public interface WaitingCardUnplugListener {
        void onError(int errorCode, String errorMessage);
        void onWaitingCardUnplugSucc();
    }

    public interface WriteReversalListener {
        void onError(int errorCode, String errorMessage);
        void onWriteReversalSucc();
    }

    /**
     * Unlike InputPinListener, it returns two byte arrays and declares no onError.
     */
    public interface YJ_InputPinListener {
        void onInputPinSucc(byte[] data1, byte[] data2);
    }
}
