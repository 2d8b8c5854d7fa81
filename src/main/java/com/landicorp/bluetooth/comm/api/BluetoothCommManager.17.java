package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;

/**
 * 蓝牙通信类
 */
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
	public static final int DEFAULT_MAX_RETRY = 8;

	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT"; // 蓝牙配对类型
	public static final int STATE_CONNECTED = 2;
	private static Context appContext; // 应用上下文

	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_FRAME_TYPE = -3;
	public static final int ERROR_DOWNLOADING = -4;
    public static final int ERROR_CODE_11 = 11;

    private Lock connectLock = null;
    private Lock dataLock = null;

    private boolean connected = false;

    private short frameLength;
    private int commandArg;

    private ConnectThread connectThread;
    private ConnectedThread readThread;					//读蓝牙数据线程

    private HandlerThread connectBroadcastThread = null;

    private Object bufferLock = new Object();

    private boolean aborted = false;
    private boolean dataReady = false;

    private CtrlThread ctrlThread = null;
    private UnpackThread unpackThread = null;
    private Handler frameHandler = null;
    private ConditionVariable sendCondition = null;

    private boolean connected2 = false;
    private boolean connectionClosed = false;
    private boolean pairingRequested = false;
    private Timer ackTimer = null;
    private boolean bondFailed = false;
    private boolean stateFlag = false;

    private BluetoothCommManager.FrameField frameState = FrameField.STX;

    private ArrayList<Byte> receiveBuffer = new ArrayList();

    private ArrayList<Byte> frameBuffer = new ArrayList();
    private FrameParser frameParser = null;
    private byte frameChecksum = 0;
    private int lastBondState = -1;
    private boolean calibrateStopped;

    private static boolean connectReceiverRegistered = false;

    private static Handler messageHandler = null;
    private static BluetoothDevice connectedDevice = null;		//当前连接的蓝牙设备


    /**
     * This method is synchronized and also takes connectLock, so it cannot run between the null
     * check and use of messageHandler in UnPackBluetoothFrame. If the link was never opened, it
     * unlocks and returns without touching any resource.
     */
    private synchronized void closeResourceForReconnect()
    {
        this.connectLock.lock();
        if (!this.connected)
        {
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect--not open");
            this.connectLock.unlock();
        }
        else
        {
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect");
            // The flag is set before anything is torn down, and the 20 ms pause lets running
            // threads see it first.
            this.pairingRequested = true;
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.connectionClosed = false;
            // Opening sendCondition releases any sender blocked on it, so that sender does not
            // wait forever once the threads below are gone.
            this.sendCondition.open();

            if (this.ackTimer != null)
            {
                BtLog.d("BluetoothCommManager", "closeResourceForReconnect-cancel mWaitAckTimeoutTimer");
                this.ackTimer.cancel();
                this.ackTimer = null;
            }
            if (messageHandler != null)
            {
                // Queued messages are removed before the looper quits, so no frame is delivered
                // after teardown has started.
                messageHandler.removeMessages(0);
                messageHandler.getLooper().quit();
                messageHandler = null;
                this.ctrlThread = null;
            }
            if (this.frameHandler != null)
            {
                this.frameHandler.removeMessages(0);
                this.frameHandler.getLooper().quit();
                this.frameHandler = null;
                this.unpackThread = null;
            }
            if (this.connectThread != null)
            {
                this.connectThread.cancel3();
                ConnectThread thread_temp = this.connectThread;
                try
                {
                    thread_temp.interrupt();
                }
                catch (Exception e)
                {
                    BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                }
                this.connectThread = null;
            }
            if (this.readThread != null)
            {
                this.readThread.cancel2();
                this.readThread = null;
            }
            // The 500 ms pause gives the cancelled connect and read threads time to finish before
            // the broadcast thread and the receiver are released.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (this.connectBroadcastThread != null)
            {
                this.connectBroadcastThread.quit();
                this.connectBroadcastThread = null;
            }
            else BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");

            BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
            // The receiver flag is static and shared across instances. An unregister that fails
            // with IllegalArgumentException leaves the flag true.
            if (connectReceiverRegistered)
                try
                {
                    appContext.unregisterReceiver(disconnectReceiver);
                    connectReceiverRegistered = false;
                }
                catch (IllegalArgumentException e)
                {
                    BtLog.d("BluetoothCommManager", "Receiver not registered--13--");
                }
                catch (Exception e)
                {
                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--59--");
                }
            resetIdleState();
            this.connected2 = false;
            this.lastBondState = -1;
            this.bondFailed = false;
            // dataLock is cleared here, so it must be recreated before any later use on reconnect.
            this.dataLock = null;

            connectedDevice = null;

            this.connectLock.unlock();
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect end");
        }
    }

    private boolean saveParam(Context context, BluetoothCommParam paramBluetoothCommParam)
    {
        BluetoothCommConfig localXCPCommConfig = new BluetoothCommConfig(paramBluetoothCommParam);
        BtLog.d("BluetoothCommManager", "save par to filesystem,BluetoothCommParam.rfCommMethod=" + (int)paramBluetoothCommParam.XCP_getRfCommMethod() + ",BluetoothCommParam.sleepTime=" + (int)paramBluetoothCommParam.XCP_getSleepTime() + ",BluetoothCommParam.needPair=" + (int)paramBluetoothCommParam.XCP_getNeedPair());
        File localFile1 = context.getFilesDir();
        // saveParam and loadParam must build the same path, filesDir/btCommParam/btCommParams.xml,
        // or saved settings will not be found.
        File localFile2 = new File(localFile1.getPath() + File.separator + "btCommParam");
        File localFile3 = new File(localFile1.getPath() + File.separator + "btCommParam" + File.separator + "btCommParams.xml");
        // The file is created only when the directory is missing. If the directory exists without
        // the file, saving goes straight to saveParams.
        if (!localFile2.exists())
        {
            localFile2.mkdirs();
            try {
                localFile3.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                BtLog.d("BluetoothCommManager", "save--btComParFile.createNewFile() failure!---IOException");
                return false;
            }
        }
        BtLog.d("BluetoothCommManager", "save path = " + localFile3.getAbsolutePath());
        if (localXCPCommConfig.saveParams(localFile3.getAbsolutePath()))
        {
            BtLog.d("BluetoothCommManager", "save path success!");
            return true;
        }
        BtLog.d("BluetoothCommManager", "save path failure!");
        return false;
    }

    /**
     * Returns null when the file is absent or fails to parse, so callers must handle a missing
     * configuration.
     */
    private BluetoothCommParam loadParam(Context paramContext)
    {
        BluetoothCommConfig localXCPCommConfig = new BluetoothCommConfig();
        File localFile1 = paramContext.getFilesDir();
        File localFile2 = new File(localFile1.getPath() + File.separator + "btCommParam");
        File localFile3 = new File(localFile1.getPath() + File.separator + "btCommParam" + File.separator + "btCommParams.xml");
        if (!localFile3.exists()) {
            BtLog.d("BluetoothCommManager", "load-- " + localFile3.toString() + ",not exist ");
        } else {
            BtLog.d("BluetoothCommManager", "Load path = " + localFile3.getAbsolutePath());
            if (localXCPCommConfig.loadParams(localFile3.getAbsolutePath())) {
                BtLog.d("BluetoothCommManager", "load path success!");
                BtLog.d("BluetoothCommManager", "load--commparams = " + localXCPCommConfig.getCommParam().toString());
                return localXCPCommConfig.getCommParam();
            }
            BtLog.d("BluetoothCommManager", "load--load path failure!");
        }
        return null;
    }

    public void UnPackBluetoothFrame(byte[] paramArrayOfByte, int paramInt)
            throws CommErrorException
    {
        // Holds bufferLock for the whole parse, so bytes from concurrent callers are appended in
        // order and only one thread advances frameState. Parser state (frameState, frameChecksum,
        // frameBuffer, frameParser) persists between calls, so a frame may arrive split across any
        // number of reads.
        synchronized (this.bufferLock) {
            for (int i = 0; i < paramInt; i++) {
                this.receiveBuffer.add(Byte.valueOf(paramArrayOfByte[i]));
            }
            BtLog.d("BluetoothCommManager", "UnPackBluetoothFrame, rawDataList.size=" + this.receiveBuffer.size() + ",curUnpackState=" + this.frameState);
            // Each pass consumes at most one byte and switches on frameState, so the loop ends
            // when the buffer is empty, even partway through a frame. The next call resumes at the
            // saved field. On any thrown error the state is not reset here.
            while (this.receiveBuffer.size() != 0) {
                switch (this.frameState)
                {
                    case STX:
                        BtLog.d("BluetoothCommManager", "STX");
                        if (this.receiveBuffer.get(0).byteValue() != 2)
                        {
                            BtLog.d("BluetoothCommManager", "STX is wrong!");
                            CommErrorException localCommErrorException1 = new CommErrorException("STX is wrong!");
                            localCommErrorException1.setErrorType(-1);
                            throw localCommErrorException1;
                        }
                        this.frameParser.setStx(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMETYPE;
                        break;
                    case FRAMETYPE:
                        BtLog.d("BluetoothCommManager", "FRAMETYPE");
                        BtLog.d("BluetoothCommManager", "FRAMETYPE=" + String.valueOf(this.receiveBuffer.get(0)));
                        // Only these seven type bytes are accepted. Any other value aborts the
                        // frame with error type -3.
                        if ((this.receiveBuffer.get(0).byteValue() != 80) && (this.receiveBuffer.get(0).byteValue() != 83) && (this.receiveBuffer.get(0).byteValue() != 65) && (this.receiveBuffer.get(0).byteValue() != 78) && (this.receiveBuffer.get(0).byteValue() != 77) && (this.receiveBuffer.get(0).byteValue() != 68) && (this.receiveBuffer.get(0).byteValue() != 67))
                        {
                            BtLog.d("BluetoothCommManager", "FrameType is wrong!");
                            CommErrorException localCommErrorException2 = new CommErrorException("FrameType is wrong!");
                            localCommErrorException2.setErrorType(-3);
                            throw localCommErrorException2;
                        }
                        // The checksum is an XOR of every byte from FRAMETYPE through the last
                        // data byte. STX, the LRC byte itself and ETX are excluded. Example: type
                        // 0x50, number 0x00 0x01, length 0x00 0x01, data 0x10 gives
                        // 0x50^0x01^0x01^0x10 = 0x40.
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.frameParser.setFrameType(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMENUMBER_HI;
                        break;
                    case FRAMENUMBER_HI:
                        BtLog.d("BluetoothCommManager", "FRAMENUMBER_HI,FRAMENUMBER_HI=" + (this.receiveBuffer.get(0).byteValue() & 0xFF));
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.commandArg = 0;
                        // Masking with 0xFF00 drops the sign extension of the byte, so a high byte
                        // of 0x80 gives 0x8000 rather than a negative value. The low byte is OR-ed
                        // in at FRAMENUMBER_LO, giving a frame number from 0 to 65535.
                        this.commandArg = (this.receiveBuffer.get(0).byteValue() << 8 & 0xFF00);
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMENUMBER_LO;
                        break;
                    case FRAMENUMBER_LO:
                        BtLog.d("BluetoothCommManager", "FRAMENUMBER_LO,FRAMENUMBER_LO=" + (this.receiveBuffer.get(0).byteValue() & 0xFF));
                        this.commandArg = (this.receiveBuffer.get(0).byteValue() & 0xFF | this.commandArg);
                        BtLog.d("BluetoothCommManager", "RcvFrameNumber=" + this.commandArg);
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.receiveBuffer.remove(0);
                        this.frameParser.setFrameNumber(this.commandArg);
                        this.frameState = BluetoothCommManager.FrameField.FRAMELENGTH_HI;
                        break;
                    case FRAMELENGTH_HI:
                        BtLog.d("BluetoothCommManager", "FRAMELENGTH_HI");
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.frameLength = 0;
                        // This field is a short and the high byte is not masked, so a high byte of
                        // 0x80 or more makes frameLength negative. The check at FRAMELENGTH_LO
                        // then rejects it. The usable length is therefore 0 to 32767.
                        this.frameLength = ((short)(this.receiveBuffer.get(0).byteValue() << 8));
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMELENGTH_LO;
                        break;
                    case FRAMELENGTH_LO:
                        BtLog.d("BluetoothCommManager", "FRAMELENGTH_LO");
                        // The low byte is masked so it is not sign-extended before the OR.
                        // Example: 0x01 and 0x2C give 300.
                        this.frameLength = ((short)(this.receiveBuffer.get(0).byteValue() & 0xFF | this.frameLength));
                        BtLog.d("BluetoothCommManager", "frameLength=" + (int)this.frameLength);
                        // Only a negative value can fail this test. A short never exceeds 65534,
                        // so the upper bound never triggers.
                        if ((this.frameLength < 0) || (this.frameLength > 65534))
                        {
                            BtLog.d("BluetoothCommManager", "FrameLength is wrong!");
                            CommErrorException localCommErrorException3 = new CommErrorException("FrameLength is wrong!");
                            localCommErrorException3.setErrorType(-2);
                            throw localCommErrorException3;
                        }
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.receiveBuffer.remove(0);
                        this.frameParser.setFrameLength(this.frameLength);
                        this.frameState = BluetoothCommManager.FrameField.FRAMEDATA;
                        break;
                    case FRAMEDATA:
                        // one data byte per pass until the announced length is reached
                        if (this.frameBuffer.size() < this.frameParser.getFrameLength())
                        {
                            this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                            this.frameBuffer.add(this.receiveBuffer.get(0));
                            this.receiveBuffer.remove(0);
                        }
                        if (this.frameBuffer.size() == this.frameParser.getFrameLength())
                        {
                            BtLog.d("BluetoothCommManager", "FRAMEDATA--read all data=" + this.frameBuffer.size());
                            this.frameParser.setFrameData(this.frameBuffer);
                            this.frameState = BluetoothCommManager.FrameField.FRAMELRC;
                        }
                        break;
                    case FRAMELRC:
                        BtLog.d("BluetoothCommManager", "FRAMELRC");
                        byte lrc = this.receiveBuffer.get(0).byteValue();
                        this.receiveBuffer.remove(0);
                        BtLog.d("BluetoothCommManager", " calcLRC:" + (this.frameChecksum & 0xFF) + " compareLRC:" + (lrc & 0xFF));
                        // A checksum mismatch also sets aborted under connectLock before throwing
                        // error type -4. The other field errors only throw.
                        if (this.frameChecksum != lrc)
                        {
                            CommErrorException localCommErrorException4 = new CommErrorException("FrameLRC is wrong! calcLRC:" + (this.frameChecksum & 0xFF) + " compareLRC:" + (lrc & 0xFF));
                            this.connectLock.lock();
                            this.aborted = true;
                            this.connectLock.unlock();
                            localCommErrorException4.setErrorType(-4);
                            throw localCommErrorException4;
                        }
                        this.frameParser.setLrc(lrc);
                        // The checksum is cleared only after a good LRC. After a mismatch it keeps
                        // the old value into the next frame unless it is reset elsewhere.
                        this.frameChecksum = 0;
                        this.frameState = BluetoothCommManager.FrameField.FRAMEETX;
                        break;
                    case FRAMEETX:
                        BtLog.d("BluetoothCommManager", "FRAMEETX");
                        if (this.receiveBuffer.get(0).byteValue() != 3)
                        {
                            BtLog.d("BluetoothCommManager", "ETX is wrong!");
                            CommErrorException localCommErrorException5 = new CommErrorException("ETX is wrong!");
                            localCommErrorException5.setErrorType(-5);
                            throw localCommErrorException5;
                        }
                        this.frameParser.setEtx(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        BtLog.d("BluetoothCommManager", "rawDataList size=" + this.receiveBuffer.size());
                        // The data is copied because frameBuffer is cleared just below and reused
                        // for the next frame, while the CommData is handed to another thread.
                        ArrayList<Byte> localArrayList = new ArrayList<>();
                        for (int i3 = 0; i3 < this.frameBuffer.size(); i3++) {
                            localArrayList.add(this.frameBuffer.get(i3));
                        }
                        CommData localCommData = new CommData(this.frameParser.getFrameType(), localArrayList);
                        localCommData.setFrameNumber(this.frameParser.getFrameNumber());
                        this.frameBuffer.clear();
                        this.frameState = BluetoothCommManager.FrameField.STX;
                        // A new FrameParser is created per frame, so a message already queued
                        // keeps its own values.
                        this.frameParser = new FrameParser();

                        // connectLock guards messageHandler, which closeResourceForReconnect sets
                        // to null under the same lock. Without a handler, the frame is parsed and
                        // dropped.
                        this.connectLock.lock();
                        if (messageHandler != null) {
                            // When the device index is 2, the first complete frame moves it to 4
                            // and marks the data as ready.
                            if (getDeviceIndex() == 2) {
                                setDeviceIndex(4);
                                this.dataReady = true;
                            }
                            BtLog.d("BluetoothCommManager", "UnPackBluetoothFrame-send data handle event");
                            Message localMessage = messageHandler.obtainMessage();
                            localMessage.arg1 = 0;
                            localMessage.obj = localCommData;
                            localMessage.sendToTarget();
                        }
                        this.connectLock.unlock();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void stopCalibrate() {
        BtLog.d("BluetoothCommManager", "stopCalibrate()");
        calibrateStopped = true;
    }

    private enum OpenState {
        NOTSTART,/**没开始*/
        START, /**开始了*/
        FINISHED;/**完成了*/
    }

    private enum DownloadEvent {
        DOWNLOAD_START, // 开始下载
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT, //下载超时
        DOWNLOAD_ERROR;
    }

    /**
     * The fields are listed in the order they appear on the wire. Each completed field advances to
     * the next one, and ETX wraps back to STX.
     */
    private enum FrameField {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX;
    }
}
