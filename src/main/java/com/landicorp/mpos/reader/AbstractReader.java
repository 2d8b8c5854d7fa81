/*
 * Base class for card-reader drivers that wraps a communication manager and routes every device
 * operation through one worker thread. Public calls such as openDevice, closeDevice and sendData,
 * and the protected send methods, only build an android.os.Message and queue it on commandHandler.
 * That handler's looper runs on a HandlerThread created in init, and CommandHandler calls the
 * manager synchronously there. Open, close and plain-send results go to the caller's listener,
 * while exchanges started by sendDataToDevice report through DeviceCallback into the abstract
 * onReceive2, onError2, onProgress2, onSendOK2 and onTimeout2 hooks. Both routes post to
 * mainHandler, so listeners and hooks run on the Android main thread. init must run before any
 * queued call, because the handlers, callback, context and parameter loader stay null until then.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.bluetooth.comm.api.BtLog;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.AudioAdapterListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CancelTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DestroyDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.SendListener;
import com.landicorp.mpos.reader.model.MPosContext;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.adapter.CommParameter.CommParamType;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.storage.SdCardUtil;
import com.landicorp.system.SystemInfo;
import com.landicorp.testapp.AdapterTester;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReader {

    /**
     * Each listener field holds the most recent callback for one operation. This class assigns
     * only openDeviceListener, closeDeviceListener, sendListener and cancelTradeListener. The rest
     * are protected so subclasses can set and read them. The posted Runnables read these fields
     * when they run, not when they are created, so a listener replaced in the meantime receives
     * the result.
     */
    protected BasicReaderListeners.OpenDeviceListener openDeviceListener;
    protected BasicReaderListeners.CloseDeviceListener closeDeviceListener;
    protected BasicReaderListeners.ResetDeviceListener resetDeviceListener;
    protected BasicReaderListeners.SendListener sendListener;
    protected BasicReaderListeners.GetDeviceCapabilityListener deviceCapabilityListener;
    protected BasicReaderListeners.GetDateTimeListener dateTimeListener;
    protected BasicReaderListeners.SetDateTimeListener setDateTimeListener;
    protected BasicReaderListeners.GetDeviceInfoListener deviceInfoListener;
    protected BasicReaderListeners.SetTerminalInfoListener setTerminalInfoListener;
    protected BasicReaderListeners.TestCommunicationLinkListener testCommLinkListener;
    protected BasicReaderListeners.CheckICCardOnListener checkICCardListener;
    protected BasicReaderListeners.WaitingCardListener waitingCardListener;
    protected BasicReaderListeners.WaitingCardUnplugListener waitingCardUnplugListener;
    protected BasicReaderListeners.PowerUpICCardListener powerUpListener;
    protected BasicReaderListeners.PowerDownICCardListener powerDownListener;
    protected BasicReaderListeners.SendAPDUListener sendApduListener;
    protected BasicReaderListeners.ClearScreenAndBackLightOffListener clearScreenBackLightOffListener;
    protected BasicReaderListeners.SetBackLightLevelListener setBackLightLevelListener;
    protected BasicReaderListeners.BackLightOffListener backLightOffListener;
    protected BasicReaderListeners.BackLightOnListener backLightOnListener;
    protected BasicReaderListeners.ClearScreenListener clearScreenListener;
    protected BasicReaderListeners.DisplayLinesListener displayLinesListener;
    protected BasicReaderListeners.BeepListener beepListener;

    protected BasicReaderListeners.LightOnListener lightOnListener;
    protected BasicReaderListeners.LightOffListener lightOffListener;
    protected BasicReaderListeners.GetDeviceElectricityListener deviceElectricityListener;
    protected BasicReaderListeners.GetPrintStateListener printStateListener;
    protected BasicReaderListeners.PrintListener printListener;
    protected BasicReaderListeners.WriteReversalListener writeReversalListener;
    protected BasicReaderListeners.ReadReversalListener readReversalListener;
    protected BasicReaderListeners.ClearReversalListener clearReversalListener;
    protected BasicReaderListeners.AddAidListener addAidListener;
    protected BasicReaderListeners.SetPubKeyVersionListener setPubKeyVersionListener;
    protected BasicReaderListeners.SetAidVersionListener setAidVersionListener;
    protected BasicReaderListeners.ClearAidsListener clearAidsListener;
    protected BasicReaderListeners.DeleteAidListener deleteAidListener;
    protected BasicReaderListeners.RequestRSAPinListener requestRSAPinListener;
    protected BasicReaderListeners.LoadX509CrtListener loadX509CrtListener;
    protected BasicReaderListeners.AddPubKeyListener addPubKeyListener;
    protected BasicReaderListeners.AddPubKeyCipherListener addPubKeyCipherListener;
    protected BasicReaderListeners.ClearPubKeysListener clearPubKeysListener;
    protected BasicReaderListeners.DeletePubKeyListener deletePubKeyListener;
    protected BasicReaderListeners.SetTLVListener setTLVListener;
    protected BasicReaderListeners.ConfigDolListener configDolListener;
    protected BasicReaderListeners.GetDolDataListener getDolDataListener;
    protected BasicReaderListeners.StartEmvTradeListener startEmvTradeListener;
    protected BasicReaderListeners.FinalSelectListener finalSelectListener;
    protected BasicReaderListeners.EMVProcessListener emvProcessListener;
    protected BasicReaderListeners.EMVContinueTradeListener emvContinueTradeListener;
    protected BasicReaderListeners.EMVCompleteListener emvCompleteListener;
    protected BasicReaderListeners.GetOfflineFlowNumListener getOfflineFlowNumListener;
    protected BasicReaderListeners.DeleteOfflineFlowListener deleteOfflineFlowListener;
    protected BasicReaderListeners.DeleteAllOfflineFlowListener deleteAllOfflineFlowListener;
    protected BasicReaderListeners.CancelTradeListener cancelTradeListener;
    protected BasicReaderListeners.CreateKeyPairListtener createKeyPairListener;
    protected BasicReaderListeners.GetCipherDataListener getCipherDataListener;
    protected BasicReaderListeners.PackAndEncDataListener packAndEncDataListener;
    protected BasicReaderListeners.WaitForInputDataListener waitForInputDataListener;
    protected BasicReaderListeners.SendCommandListnener sendCommandListener;
    protected BasicReaderListeners.LoadQrCodePublicKeyListener loadQrCodePublicKeyListener;
    protected BasicReaderListeners.CreateQrCodeImageListener createQrCodeImageListener;
    protected BasicReaderListeners.GetSignImageListener getSignImageListener;
    protected BasicReaderListeners.GetSignatureDataListener getSignatureDataListener;
    protected BasicReaderListeners.GetRandomCodeListener getRandomCodeListener;
    protected BasicReaderListeners.EncryptPinDataListener encryptPinDataListener;
    protected BasicReaderListeners.ActiveM1CardListener activeM1CardListener;
    protected BasicReaderListeners.AuthM1CardListener authM1CardListener;
    protected BasicReaderListeners.ReadM1CardDataListener readM1CardDataListener;
    protected BasicReaderListeners.WriteM1CardDataListener writeM1CardDataListener;
    protected BasicReaderListeners.AddDataToM1CardListener addDataToM1CardListener;
    protected BasicReaderListeners.SubDataFromM1CardListener subDataFromM1CardListener;
    protected BasicReaderListeners.CopyDataFromM1CardListener copyDataFromM1CardListener;
    protected BasicReaderListeners.PowerOffW1CardListener powerOffW1CardListener;
    protected BasicReaderListeners.SecureReadM1CardDataListener secureReadM1CardDataListener;
    protected BasicReaderListeners.SecureWriteM1CardDataListener secureWriteM1CardDataListener;
    protected BasicReaderListeners.EnctyprDataByMposListener encryptDataByMposListener;
    protected BasicReaderListeners.EMVStopListener emvStopListener;
    protected BasicReaderListeners.LoadPinKeyListener loadPinKeyListener;
    protected BasicReaderListeners.LoadMacKeyListener loadMacKeyListener;
    protected BasicReaderListeners.LoadTrackKeyListener loadTrackKeyListener;
    protected BasicReaderListeners.LoadSessionKeyListener loadSessionKeyListener;
    protected BasicReaderListeners.CalcMacListener calcMacListener;
    protected BasicReaderListeners.InputPinListener inputPinListener;
    protected BasicReaderListeners.YJ_InputPinListener inputPinExtendedListener;
    protected BasicReaderListeners.GetTrackDataCipherListener getTrackDataCipherListener;
    protected BasicReaderListeners.GetTrackDataListener getTrackDataListener;
    protected BasicReaderListeners.GetTrackDataPlainListener getTrackDataPlainListener;
    protected BasicReaderListeners.GetPANCipherListener getPanCipherListener;
    protected BasicReaderListeners.GetPANListener getPanListener;
    protected BasicReaderListeners.QuerryKeyInfoListener queryKeyInfoListener;
    protected BasicReaderListeners.AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;
    protected BasicReaderListeners.DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
    protected BasicReaderListeners.AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;
    protected BasicReaderListeners.UpdateMasterKeyListener updateMasterKeyListener;
    protected BasicReaderListeners.EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;
    protected BasicReaderListeners.GetDeviceKeyBoardListener deviceKeyBoardListener;
    protected BasicReaderListeners.SetUserDataListener setUserDataListener;
    protected BasicReaderListeners.GetUserDataListener getUserDataListener;
    protected BasicReaderListeners.GetTaximeterDataListener taximeterDataListener;
    protected BasicReaderListeners.LoadMasterKeyListener loadMasterKeyListener;
    protected BasicReaderListeners.QpbocStartListener qpbocStartListener;
    protected BasicReaderListeners.ReadOfflineFlowListener readOfflineFlowListener;
    protected BasicReaderListeners.DecryptDataByMposListener decryptDataByMposListener;

    private static final String LOG_TAG="AbstractReader";

    /**
     * The worker thread and the two handlers are created by init. release quits the thread's
     * looper and sets both handlers and the context to null, but leaves this field pointing at the
     * stopped thread.
     */
    private HandlerThread handlerThread = null;
    private Handler commandHandler = null;
    /**
     * mainHandler is bound to the main looper. Every result in this class, except the catch branch
     * of send(RequestPacket), reaches callers by posting a Runnable here.
     */
    private Handler mainHandler = null;
    /**
     * lastValue starts at 0 and init resets it to 0. In this class it is touched only by the
     * protected accessors further down.
     */
    protected static final long UNSET_VALUE = 0x00;
    protected long lastValue = UNSET_VALUE;
    /**
     * The manager is chosen per device channel by openDevice or openDeviceWithMode on the caller's
     * thread, and CommandHandler reads it on the worker thread. While it is null, open and
     * exchange commands report failure, and download and cancel commands do nothing.
     */
    private CommunicationManagerBase communicationManager;
    private DeviceCallback communicationCallback;
    /**
     * Default timeout used by send(RequestPacket): 20 * 1000 = 20000 ms. It is static, so every
     * reader instance shares it.
     */
    private static int timeoutMillis = 20 * 1000;
    /**
     * When true, the hex dumps of sent and received bytes are logged. setDebug changes this flag
     * together with the Bluetooth library's logging.
     */
    protected boolean debugEnabled = true;
    /**
     * This classpath resource supplies the audio-jack parameters when external storage is not
     * mounted, or when the file at TEST_APP_PARAMS_PATH cannot be loaded.
     */
    private static final String DEFAULT_PARAMS_PATH = "com/landicorp/robert/comm/setting/M15CommParams.xml";

    /**
     * Built once at class load from the SD card path and the device model, which is used twice.
     * For example, an SD path "/sdcard/" and model "ABC" give "/sdcard/TestApp/ABC/ABC.xml".
     * Because this is a static initializer, SdCardUtil and SystemInfo run as soon as the class is
     * loaded.
     */
    private static final String TEST_APP_PARAMS_PATH = new StringBuilder().append(new SdCardUtil().getSdCardPath()).append("TestApp/").append(SystemInfo.getModel()).append("/").append(SystemInfo.getModel()).append(".xml").toString();
    private Context context;
    /**
     * paramLoader is created in init for "audio". openAudioDevice fills audioCommParam and wraps
     * it in commParameter, which MSG_OPEN_AUDIO hands to the manager.
     */
    private CommParamLoader<AudioCommParam> paramLoader;
    private AudioCommParam audioCommParam;
    private CommParameter commParameter;
    /**
     * Holds the calibrator from the latest startAudioAdapter call so that stopAudioAdapter can
     * stop it.
     */
    private AdapterTester audioAdapter ;

    /**
     * Receives an error code and its text. Queued failures and DeviceCallback.onError deliver it
     * on the main thread, but the catch branch of send(RequestPacket) calls it directly on the
     * caller's thread.
     */
    protected abstract void onError2(int error, String errorMsg);

    /**
     * Receives the bytes the device sent back during a callback-based exchange or a duplex or
     * audio connection, always posted to the main thread.
     */
    protected abstract void onReceive2(byte[] buffer);

    protected abstract void onProgress2(byte[] buffer);

    protected abstract ReaderCommandBuilder getProtocol();

    /**
     * onSendOK2 and onTimeout2 are relayed unchanged from DeviceCallback and run on the main
     * thread.
     */
    protected abstract void onSendOK2();

    protected abstract void onTimeout2();

    /**
     * Runs on the worker looper, so messages are handled one at a time in the order they were
     * queued. A slow open or exchange therefore delays every later command, including close and
     * cancel.
     */
    private class CommandHandler extends Handler {

        /**
         * Message codes 0 to 7. MSG_OPEN is 0, which is also the value of what on a freshly
         * obtained Message; openDeviceWithMode relies on this for unknown modes.
         */
        public static final int MSG_OPEN = 0;
        public static final int MSG_CLOSE = 1;
        public static final int MSG_EXCHANGE = 2;
        public static final int MSG_DOWNLOAD = 3;
        public static final int MSG_CANCEL = 4;
        public static final int MSG_OPEN_DUPLEX = 5;
        public static final int MSG_SEND = 6;
        public static final int MSG_OPEN_AUDIO = 7;



        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Logs every message code at error level, whatever debugEnabled is.
            Log.e(LOG_TAG, "msg.what = " + msg.what);

            switch (msg.what) {
                // Master-slave open without a communication callback. The manager returning 0
                // counts as success and any other value as failure. Without a manager the result
                // is openFail.
                case MSG_OPEN:
                    if (communicationManager == null) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                        break;
                    }

                    // msg.obj is the device identifier. It is null when openDevice was called with
                    // null device info.
                    if (communicationManager.openDevice((String) msg.obj) == 0) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openSucc();
                                }
                            });
                        }
                    } else {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                    }
                    break;
                // closeSucc is reported in every case, even when no manager exists, because the
                // result of closeDevice is not checked.
                case MSG_CLOSE:
                    if (communicationManager != null) {
                        communicationManager.closeDevice();
                    }
                    if (null != closeDeviceListener) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDeviceListener.closeSucc();
                            }
                        });

                    }
                    break;

                // Queued by sendData. The exchange is started without communicationCallback, so
                // the outcome reaches only sendListener: code 16 when there is no manager, and 18
                // when exchangeData returns nonzero.
                case MSG_SEND:
                    // The list is turned back into an array only for the hex log. exchangeData
                    // receives the original list.
                    byte[] buffer22 = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
                    if (debugEnabled) {
                        Log.d("AbstractReader", "Send Data 2 M35:" + StringUtil.bytesToHexString(buffer22, buffer22.length));
                    }

                    if (communicationManager == null) {
                        if (null != sendListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendListener.sendFail(16);
                                }
                            });
                        }
                        break;
                    }
                    if (communicationManager.exchangeData((List<Byte>) msg.obj, msg.arg1) == 0) {
                        if (null != sendListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendListener.sendSucc();
                                }
                            });
                        }
                    } else {
                        if (null != sendListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendListener.sendFail(18);
                                }
                            });
                        }
                    }
                    break;
                // Queued by sendDataToDevice, with the timeout in msg.arg1. Passing
                // communicationCallback makes the device's reply arrive later through
                // DeviceCallback.onReceive. Only immediate failures are handled here, through
                // onError2: 16 without a manager, 18 when exchangeData returns nonzero.
                case MSG_EXCHANGE:
                    byte[] buffer2 = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
                    if (debugEnabled) {
                        Log.d("AbstractReader", "Send Data 2 M35:" + StringUtil.bytesToHexString(buffer2, buffer2.length));
                    }

                    if (communicationManager == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onError2(16, MPosResultCode.getDescription(16));
                            }
                        });
                        break;
                    }
                    if (communicationManager != null
                            && communicationManager.exchangeData((List<Byte>) msg.obj, msg.arg1, communicationCallback) != 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onError2(18, MPosResultCode.getDescription(18));
                            }
                        });
                    }
                    break;
                // The file path travels in the Bundle under "filepath" and the DownloadCallback
                // travels in obj. Without a manager the request is dropped and the callback is
                // never called.
                case MSG_DOWNLOAD:
                    String filename = (String) msg.getData().get("filepath");
                    if (communicationManager != null) {
                        communicationManager.downLoad(filename, (DownloadCallback) msg.obj);
                    }
                    break;
                // Asks the manager to abort the current exchange. Like every command, it runs only
                // after all messages queued before it have been handled.
                case MSG_CANCEL:
                    if (communicationManager != null) {
                        communicationManager.cancelExchange();
                    }
                    break;

                // Opens in duplex mode and registers communicationCallback, so data and errors
                // from the link flow into DeviceCallback. The same 0-means-success rule as
                // MSG_OPEN applies.
                case MSG_OPEN_DUPLEX:
                    if (communicationManager == null) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                        break;
                    }
                    if (communicationManager.openDevice((String) msg.obj, communicationCallback, CommunicationMode.MODE_DUPLEX) == 0) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openSucc();
                                }
                            });
                        }
                    } else {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                    }
                    break;

                // Opens an audio-jack device in duplex mode with commParameter, as prepared by
                // openAudioDevice. openAudioDevice attaches no obj, so the identifier argument is
                // null. If parameter loading failed, commParameter keeps its earlier value, which
                // is null before the first successful load.
                case MSG_OPEN_AUDIO:
                    if (communicationManager == null) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                        break;
                    }
                    if (communicationManager.openDevice((String) msg.obj,commParameter,communicationCallback, CommunicationMode.MODE_DUPLEX) == 0) {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openSucc();
                                }
                            });
                        }
                    } else {
                        if (null != openDeviceListener) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceListener.openFail();
                                }
                            });
                        }
                    }
                    break;



                default:
                    break;
            }
        }
    }

    /**
     * Receives events from the manager on whatever thread it calls from. Each method re-posts the
     * event to mainHandler, so the subclass hooks always run on the main thread.
     */
    private class DeviceCallback implements CommunicationCallBack {

        @Override
        public void onError(final int arg0, final String message) {

            if (debugEnabled) {
                Log.e("arg0==", arg0 + "");
            }

            // Codes 20 and 21 also send an app-wide broadcast whose deviceState extra is "close"
            // before the error is forwarded. This uses the context stored by init.
            if (arg0 == 20 || arg0 == 21) {
                Intent broadcast = new Intent();
                broadcast.setAction("com.landicorp.bleBroadcast");
                broadcast.putExtra("deviceState", "close");
                context.sendBroadcast(broadcast);
            }

            // Codes 12 and 13 end here and never reach onError2. Every other code, including 20
            // and 21, is forwarded.
            if (arg0 == 12 || arg0 == 13) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError2(arg0, message);
                }
            });
        }

        @Override
        public void onProgress(final byte[] buffer) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgress2(buffer);
                }
            });
        }

        @Override
        public void onReceive(final byte[] buffer) {
            // The hex dump is logged on the manager's thread before posting. The same array
            // reference is handed to onReceive2.
            if (debugEnabled) {
                Log.d(LOG_TAG, "Recv Data from M35:" + StringUtil.bytesToHexString(buffer, buffer.length));
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onReceive2(buffer);
                }
            });
        }

        @Override
        public void onSendOK() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSendOK2();
                }
            });
        }

        @Override
        public void onTimeout() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTimeout2();
                }
            });
        }
    }

    /**
     * Does no setup; init must be called before any device operation.
     */
    public AbstractReader() {
        super();
    }

    /**
     * Each call starts a new HandlerThread and replaces both handlers and the callback. It also
     * resets lastValue, logs the library version, sets the library's debug level, passes the
     * context to MPosContext and creates the audio parameter loader.
     */
    public synchronized void init(Context context) {
        this.context = context;
        handlerThread = new HandlerThread("CommunicationWithDeviceThread");
        handlerThread.start();

        communicationCallback = new DeviceCallback();
        commandHandler = new CommandHandler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        lastValue = UNSET_VALUE;
        Log.e(LOG_TAG, CommunicationManagerBase.getLibVersion());

        CommunicationManagerBase.getLogCtrl().setDebugLevel(0);

        MPosContext.setContext(context);

       paramLoader = new CommParamLoader<AudioCommParam>("audio");
    }


    /**
     * Quitting the looper discards messages still queued on the worker thread. Because
     * commandHandler becomes null, init must run again before further open, close, send or
     * exchange calls.
     */
    public synchronized void release() {
        handlerThread.getLooper().quit();
        commandHandler = null;
        mainHandler = null;
        context = null;
    }

    /**
     * Also switches the Bluetooth library's logging. The per-message Log.e in CommandHandler is
     * not affected.
     */
    public void setDebug(boolean debug) {
        this.debugEnabled = debug;

        BtLog.setDebug(debug);
    }

    /**
     * 搜索附近设备。
     *
     * @param listener       搜索回调接口
     * @param searchBonded   是否搜索已绑定的蓝牙设备
     * @param searchUnbonded 是否搜索未绑定的蓝牙设备
     * @param timeOutMillis  搜索超时，超时后停止搜索,单位：ms
     */
    public synchronized void searchDevices(DeviceSearchListener listener, boolean searchBonded, boolean searchUnbonded, long timeOutMillis) {
        // Uses the context stored by init, so init must have run first.
        CommunicationManagerBase.searchDevices(listener, searchBonded, searchUnbonded, timeOutMillis, context);
    }

    /**
     * 获取已绑定设备，本函数适合同时支持蓝牙和蓝牙LE的设备的时候，只获取蓝牙设备。
     *
     * @return 已绑定的设备
     */
    public ArrayList<DeviceInfo> getBondedDevices2() {
        // Always asks the Bluetooth channel's manager, whatever communicationManager currently is,
        // and leaves that field unchanged.
        return CommunicationManagerBase.getInstance(DeviceCommunicationChannel.BLUETOOTH, context).getBondedDevices();
    }

    /**
     * 停止搜索设备。
     */
    public synchronized void stopSearchDevices() {
        CommunicationManagerBase.stopSearchDevices();
    }

    /**
     * 如果调用了openDevice打开设备，则可通过此函数来取消打开操作。
     */
    public void breakOpenProcess() {
        // Calls the manager directly on the caller's thread instead of queuing. It can therefore
        // reach the manager while the worker thread is still blocked inside a queued open call. It
        // does nothing if no manager has been chosen.
        if (communicationManager != null) {
            this.communicationManager.breakOpenProcess();
        }
    }

    /**
     * 连接目标设备。
     *
     * @param deviceInfo   目标设备信息
     * @param openListener 回调接口
     */
    public synchronized void openDevice(DeviceInfo deviceInfo, OpenDeviceListener openListener) {
        // The listener is replaced before the message is queued, so an earlier open that is still
        // pending reports to the new listener.
        this.openDeviceListener = openListener;
        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_OPEN;
        if (null != deviceInfo) {
            // The manager is picked on the caller's thread according to the device's channel. With
            // null device info, the previous manager stays in place and msg.obj stays null.
            communicationManager = CommunicationManagerBase.getInstance(deviceInfo.getDevChannel(), this.context);
            msg.obj = deviceInfo.getIdentifier();
        }
        commandHandler.sendMessage(msg);
    }

    /**
     * 根据设备信息、指定的连接方式连接目标设备。
     *
     * @param mode         蓝牙连接方式
     * @param deviceInfo   要连接的设备信息
     * @param openListener 回调接口
     */
    public synchronized void openDeviceWithMode(CommunicationMode mode, DeviceInfo deviceInfo, OpenDeviceListener openListener) {
        this.openDeviceListener = openListener;
        // The manager is picked before the mode is checked. An audio-jack channel ignores mode and
        // takes the audio path.
        communicationManager = CommunicationManagerBase.getInstance(deviceInfo.getDevChannel(), this.context);
        Log.e(LOG_TAG,"openDevice channel = " + deviceInfo.getDevChannel());
        if(deviceInfo.getDevChannel() == DeviceCommunicationChannel.AUDIOJACK){
            openAudioDevice(deviceInfo,openListener);
        }else {
            Message msg = Message.obtain();

            // Any other mode, including null, leaves what at 0, which equals MSG_OPEN. Such a call
            // is therefore handled as a master-slave open.
            if (CommunicationMode.MODE_MASTERSLAVE == mode) {
                msg.what = CommandHandler.MSG_OPEN;
            } else if (CommunicationMode.MODE_DUPLEX == mode) {
                msg.what = CommandHandler.MSG_OPEN_DUPLEX;
            }

            if (null != deviceInfo) {
                msg.obj = deviceInfo.getIdentifier();
            }
            commandHandler.sendMessage(msg);
        }
    }

    /**
     * 打开audio类型方式的设备
     * @param deviceInfo
     * @param openListener
     */
    private synchronized void openAudioDevice(DeviceInfo deviceInfo, OpenDeviceListener openListener) {
         this.openDeviceListener =  openListener;

        // With external storage mounted, the file on storage is tried first and the classpath
        // resource is the fallback; otherwise only the resource is used. If both give null,
        // commParameter is not reassigned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            audioCommParam = paramLoader.LoadFromFileSystem(TEST_APP_PARAMS_PATH);
            if (audioCommParam == null) {
                audioCommParam = paramLoader.LoadFromResource(DEFAULT_PARAMS_PATH);
            }
        } else {// not exists sd card
            Log.e("AbstractReader","no sdcard");
            audioCommParam = paramLoader.LoadFromResource(DEFAULT_PARAMS_PATH);
        }
        if(null != audioCommParam){
            Log.e("AbstractReader","openAudioDevice audioCommParam != null");
            commParameter = new CommParameter(audioCommParam, CommParamType.TYPE_AUDIOJACK);
        }

        // Queued with no identifier; the handler reads commParameter when it runs.
        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_OPEN_AUDIO;
        commandHandler.sendMessage(msg);
    }

    /**
     * 启动音频设备校准。
     *
     * @param context         context
     * @param uploadToolsNeed 是否需要上传工具
     * @param listener        校准回调接口，AudioAdapterListener
     */
    public synchronized void startAudioAdapter(Context context, boolean uploadToolsNeed, final AudioAdapterListener listener) {
         // A new calibrator is created on every call and replaces the one stored before. It uses
         // the context passed here, not the one stored by init. listener is called without a null
         // check, and each of its callbacks is posted to the main thread.
         audioAdapter = new AdapterTester(context) {
            @Override
            public void onProgressMessage(final String text) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAudioAdapterProgress(text);
                    }
                });

            }

            @Override
            public void onFailure(final int reason, final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(reason, message);
                    }
                });
            }

            @Override
            public void onSuccess(String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAduioAdapterSucc();
                    }
                });

            }
        };
        // uploadToolsNeed is passed straight to the calibrator.
        audioAdapter.startCalibrateWithUpload(uploadToolsNeed);
    }

    /**
     * 停止校准。
     */
    public synchronized void stopAudioAdapter() {
        // Does nothing if startAudioAdapter was never called.
        if(null != audioAdapter){
            audioAdapter.stopCalibrate();
        }
    }

    /**
     * Starts a fresh worker thread, then queues a master-slave open for info.
     */
    public synchronized void initAndOpenDevice(Context context, DeviceInfo info, OpenDeviceListener openlistener) {
        init(context);
        openDevice(info, openlistener);
    }

    public boolean isConnected() {
        // Returns false until a manager has been chosen; after that it asks the manager.
        return communicationManager == null ? false : communicationManager.isConnected();
    }

    /**
     * The close runs only after every command queued before it. The listener is replaced at once,
     * so an earlier close still pending reports to this listener.
     */
    public synchronized void closeDevice(CloseDeviceListener listener) {
        this.closeDeviceListener = listener;

        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_CLOSE;

        commandHandler.sendMessage(msg);
    }

    /**
     * The wrapped closeSucc runs on the main thread. It notifies listener first and then calls
     * release, which quits the worker thread. Because MSG_CLOSE always reports closeSucc, release
     * happens even when no manager exists. listener must be non-null.
     */
    public synchronized void destroyDevice(final DestroyDeviceListener listener) {
        closeDevice(new CloseDeviceListener() {
            @Override
            public void closeSucc() {
                listener.destroySucc();
                release();
            }
        });
    }

    /**
     * Nothing is queued once release has set commandHandler to null.
     */
    public synchronized void cancelExchange() {
        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_CANCEL;
        if (commandHandler != null) {
            commandHandler.sendMessage(msg);
        }
    }

    /**
     * Stores the listener, then queues the same cancel as cancelExchange. Nothing in this class
     * calls the stored listener.
     */
    public synchronized void cancelTrade(CancelTradeListener listener) {
        this.cancelTradeListener = listener;
        cancelExchange();

    }

    /**
     * 发送传输层数据。
     *
     * @param data     要发送的数据
     * @param listener 发送结果的回调接口
     */
    public void sendData(byte[] data, SendListener listener) {
        // Each byte is boxed into a list because the manager takes List<Byte>. A null data array
        // throws here, on the caller's thread.
        List<Byte> sendBuffer2 = new ArrayList<Byte>();
        for (int i = 0; i < data.length; i++) {
            sendBuffer2.add(data[i]);
        }
        this.sendListener = listener;

        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_SEND;
        msg.obj = sendBuffer2;
        // The value 1 goes into the same exchangeData argument that receives the millisecond
        // timeout in the MSG_EXCHANGE path.
        msg.arg1 = 1;
        commandHandler.sendMessage(msg);
    }

    /**
     * Nothing is queued once release has set commandHandler to null.
     */
    public void downloadFile(String serverFileName, DownloadCallback callback) {
        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_DOWNLOAD;
        msg.obj = callback;
        Bundle data = new Bundle();
        data.putString("filepath", serverFileName);
        msg.setData(data);
        if (commandHandler != null) {
            commandHandler.sendMessage(msg);
        }
    }

    /**
     * Uses the default 20000 ms timeout. Any exception, for example from toBytes, is caught and
     * reported as code 22 through onError2. This report is made synchronously on the caller's
     * thread, not posted to the main thread.
     */
    protected void send(final RequestPacket requestPacket) {
        try {
            send(requestPacket, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
            onError2(22, MPosResultCode.getDescription(22));
        }
    }

    /**
     * Serializes the packet and queues a callback-based exchange. The reply arrives later through
     * DeviceCallback and onReceive2.
     */
    protected void send(final RequestPacket requestPacket, int timeoutMillis) throws Exception {
        final byte[] buffer = requestPacket.toBytes();

        sendBytes(buffer, timeoutMillis);
    }

    /**
     * Boxes the array element by element; a 3-byte array becomes a 3-element list in the same
     * order.
     */
    protected void sendBytes(byte[] buffer, int timeoutMillis) {
        final List<Byte> sendBuffer = new ArrayList<Byte>();
        for (int i = 0; i < buffer.length; i++) {
            sendBuffer.add(buffer[i]);
        }
        sendDataToDevice(sendBuffer, timeoutMillis);
    }

    /**
     * These accessors let subclasses read or swap the shared objects. communicationManager and
     * communicationCallback are read when each message is handled, so a swap affects commands
     * handled after it.
     */
    protected CommunicationManagerBase getCommunicationManager() {
        return communicationManager;
    }

    protected void setCommunicationManager(CommunicationManagerBase communicationManager) {
        this.communicationManager = communicationManager;
    }

    protected DeviceCallback getCommunicationCallback() {
        return communicationCallback;
    }

    protected void setCommunicationCallback(DeviceCallback communicationCallback) {
        this.communicationCallback = communicationCallback;
    }

    public Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected HandlerThread getHandlerThread() {
        return handlerThread;
    }

    protected void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }

    protected Handler getCommandHandler() {
        return commandHandler;
    }

    protected void setCommandHandler(Handler commandHandler) {
        this.commandHandler = commandHandler;
    }

    protected Handler getMainHandler() {
        return mainHandler;
    }

    protected void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Exposes lastValue, which init resets to UNSET_VALUE.
     */
    protected long getLastValue() {
        return lastValue;
    }

    protected void setLastValue(long lastValue) {
        this.lastValue = lastValue;
    }

    /**
     * Puts the timeout in arg1 for MSG_EXCHANGE. commandHandler must be non-null, meaning init has
     * run and release has not.
     */
    private void sendDataToDevice(List<Byte> sendBuffer, int timeoutMillis) {
        Message msg = Message.obtain();
        msg.what = CommandHandler.MSG_EXCHANGE;
        msg.obj = sendBuffer;
        msg.arg1 = timeoutMillis;
        commandHandler.sendMessage(msg);
    }

}
