/*
 * Pushes a file from local storage to a connected device over a duplex link, turning the
 * asynchronous CommunicationCallBack interface into blocking request/reply steps. The public entry
 * points check the link, pick a packet timeout and start a ReceiveThread whose Handler copies each
 * reply into recvBuffer and opens one of two ConditionVariables. Each exchange clears recvBuffer,
 * calls exchangeData, then waits on sendOkCondition and, where a reply is expected, on
 * dataReadCondition. A file then takes one of two paths: sendUnsFile, or
 * downloadFile/downloadConfig through sendFileBytes into sendFileOfType, which sends numbered
 * frames. Results go to a DownloadCallback on new threads, and releaseHandler stops the receive
 * looper at the end.
 */
package com.landicorp.download;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.bluetooth.comm.api.BtLog;
import com.landicorp.bluetooth.comm.api.Crc16Calculator;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance keeps all transfer state (buffers, conditions, counters, callback) in fields and
 * passes itself to exchangeData as the callback, so it can run only one download at a time.
 */
public class FileDownloader implements CommunicationCallBack
{
    /**
     * A type code outside the 0x00-0x09 range of the header-detected types; sendFileBytes uses it
     * when fileMode is 1, and sendFileOfType gives it a command byte of its own.
     */
    public static final int TYPE_NEW_LAND = 50;

    private static final String TAG = "download";

    /**
     * Chooses the entry path. When true, download first probes the device with a one-byte 0x80
     * exchange and picks sendUnsFile or downloadFile from the reply. When false, download goes
     * straight to downloadFile, and downloadWithConfig goes on to downloadConfig only in this
     * case.
     */
    private boolean bAbroadVersion = false;
    
    /**
     * Negative codes passed as the single argument of DownloadCallback.onDownloadError; success is
     * signalled by onDownloadComplete, not by a code.
     */
    public static final int ERR_UNSUPPORTED_TYPE = -1;
    public static final int ERR_UNSUPPORTED_CONFIG = -2;
    public static final int ERR_HANDSHAKE = -3;
    public static final int ERR_FILE_NOT_FOUND = -4;
    public static final int ERR_IO = -5;
    public static final int ERR_DEVICE_NOT_OPEN = -6;
    public static final int ERR_TIMEOUT = -7;
    public static final int ERR_BUSY = -8;
    public static final int ERR_SEND_FAILED = -9;
    public static final int ERR_RECEIVE_FAILED = -10;
    public static final int ERR_NO_ACK = -11;
    public static final int ERR_FRAME_FAILED = -12;
    public static final int ERR_CRC = -13;
    public static final int ERR_FILE_MISMATCH = -14;
    public static final int ERR_SUSPEND_FAILED = -15;
    public static final int ERR_CLEAR_FAILED = -16;
    public static final int ERR_COMM_MODE = -17;
    public static final int ERR_NO_MATCH_FILE = -18;
    public static final int ERR_GENERIC = -100;
    
    /**
     * Bytes per numbered frame (4096). Frame counts round up, e.g. a 10000-byte file gives (10000
     * + 4095) / 4096 = 3 frames.
     */
    private final int MAX_CHUNK = 0x1000;
    
    /**
     * Bytes per packet (2048). Each 4096-byte frame goes out as at most two packets, at j = 0 and
     * j = 2048, each carrying a 4-byte header in front.
     */
    private final int FRAME_SIZE = 0x800;
    
    private final int STATE_IDLE = 0;
    private final int STATE_BUSY = 1;

    /**
     * Type codes set by the 16-byte header detection in sendFileBytes; sendFileOfType turns each
     * into the second byte of its 0x50 command.
     */
    public static final int TYPE_CTRL = 0x00;
    
    public static final int TYPE_USER = 0x01;
    
    public static final int TYPE_PARA = 0x02;
    
    public static final int TYPE_UNS = 0x03;
    
    public static final int TYPE_FONT = 0x04;
    
    public static final int TYPE_USCFG = 0x05;
    
    public static final int TYPE_DBCFG = 0x06;
    
    public static final int TYPE_PROMPT = 0x07;
    
    public static final int TYPE_BTFW = 0x08;
    
    public static final int TYPE_GM = 0x09;
    
    /**
     * 0 means detect the type from the first 16 bytes of the data; 1 means treat the data as
     * TYPE_NEW_LAND. downloadFile and downloadConfig reset it before each run, and sendFileBytes
     * reads it.
     */
    private int fileMode = 0;
    
    /**
     * Read by each notification thread when that thread runs, not when it is created, so a later
     * call that replaces this field also redirects notifications still waiting to run.
     */
    private DownloadCallback dlCb = null;
    
    /**
     * Outbound packet, shared by all steps; each step clears and refills it before exchangeData,
     * and most exit paths clear it again.
     */
    private List<Byte> sendBuffer = new ArrayList<Byte>();
    /**
     * Holds the latest reply, at most 512 bytes. Senders zero it before each exchange, so a step
     * that reads bytes the device did not send sees 0, not a byte left over from the previous
     * reply.
     */
    private byte[] recvBuffer = new byte[512];
    /**
     * Opened by the receive handler when a reply arrives. A fresh instance is made at the start of
     * each download, so it is null until a download method has run.
     */
    private ConditionVariable dataReadCondition = null;
    /**
     * Opened by the receive handler on either a send-OK or an error event; the waiter tells the
     * two apart by checking sendErrorCode.
     */
    private ConditionVariable sendOkCondition = null;

    /**
     * The looper thread that hosts handler; releaseHandler drops the reference after quitting its
     * looper.
     */
    private ReceiveThread receiveThread = null;
    /**
     * Message codes posted by the callback methods and handled on ReceiveThread; arg1 holds the
     * reply length for MSG_DATA and the error code for MSG_ERROR.
     */
    private static final int MSG_SEND_OK = 1;
    private static final int MSG_DATA = 2;
    private static final int MSG_ERROR = 3;
    /**
     * Assigned by ReceiveThread after it prepares its Looper, so it stays null for a short time
     * after receiveThread.start(). Callback methods post only while it is non-null and drop the
     * event otherwise.
     */
    private Handler handler = null;

    /**
     * Last error code from onError. download and downloadWithConfig reset it at their start and
     * nothing else does, so once it is non-zero every later send check in that run fails. The
     * probe path maps the value 20 to ERR_NO_ACK.
     */
    private int sendErrorCode = 0;
    /**
     * Length of the latest reply, clamped to 512 by the handler; steps set it to 0 before an
     * exchange and on most exits.
     */
    private int recvLen = 0;

    /**
     * True only while clearAndDownload is running; sendUnsFile reads it to decide whether to send
     * the clear-buffer command before the file header, and resets it on a failed clear.
     */
    private boolean bDownloadClear = false;
    /**
     * Set from another thread by suspendDownload. Only the packet loop in sendUnsFile polls it,
     * once before each packet, and clears it after acting on it.
     */
    private boolean bDownloadSuspend = false;
    /**
     * Kept in fields because the anonymous progress threads read them when they run; a fast loop
     * may overwrite them before an earlier thread reads them.
     */
    private int nProgress = 0;
    private int nTotalProgress = 0;
    /**
     * Bytes sent as the closing packet after the last frame, both in sendUnsFile and at the end of
     * sendFileBytes.
     */
    private byte[] endPacket = new byte[] {};
    
    /**
     * True while sendFileBytes sends the sub-files of a container, so that sendFileOfType reports
     * progress over all sub-files, not per file.
     */
    private boolean bUnsFile = false;
    /**
     * totalFrames is the frame count over all sub-files, computed before sending; havedFrames
     * counts frames of sub-files already finished. Example: sub-files of 3 and 2 frames give
     * totalFrames 5, and havedFrames becomes 3 after the first succeeds.
     */
    private int totalFrames = 0;
    private int havedFrames = 0;

    /**
     * Wait for the send-OK of each data packet, in ms. download and downloadWithConfig set it to
     * 25000 on the AUDIOJACK channel and to 3000 otherwise; handshake steps use their own fixed
     * timeouts.
     */
    private int sendTimeout = 3000;
    
    /**
     * Only raises the flag. The transfer reacts before its next packet in sendUnsFile: it sends
     * the suspend command, then reports ERR_FILE_MISMATCH if the device confirmed it or
     * ERR_SUSPEND_FAILED if not, and stops. Transfers inside sendFileOfType do not poll the flag.
     */
    public void suspendDownload() 
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "set bDownloadSuspend = true");
        bDownloadSuspend = true;
    }
    /**
     * download blocks until the transfer ends, so the flag is set for that whole run and cleared
     * right after. Only sendUnsFile reads it, so it has an effect only when the probe in download
     * chooses that path.
     */
    public void clearAndDownload(CommunicationManagerBase mManager, final String strFilePath, DownloadCallback dlCB) 
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "set bDownloadClear = true");
        bDownloadClear = true;
        download(mManager, strFilePath, dlCB);
        bDownloadClear = false;
    }
    /**
     * Blocks the calling thread through the probe and the whole transfer on ConditionVariable
     * waits; all outcomes reach the caller through dlCB, each on a new thread. releaseHandler runs
     * on each path that gets past the connection and mode checks.
     */
    public void download(CommunicationManagerBase mManager, final String strFilePath, DownloadCallback dlCB) 
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "downLoad(mManager, path, dlCB) begin");
        
        // Stored before the checks so the error threads below have a target to report to.
        dlCb = dlCB;
        if (!mManager.isConnected()) 
        {
            BtLog.e(TAG,  LogHelper.logPrefix() + "device is not open");
            // The error is raised on a new thread, not the caller's; the thread reads dlCb when it
            // runs, so it goes to whichever callback is stored at that moment.
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_DEVICE_NOT_OPEN);
                    }
                }
            }.start();
        }
        else if (mManager.getCommunicationMode() != 1) 
        {
            // Any mode value other than 1 is refused, because every step waits for a reply to each
            // packet it sends.
            BtLog.e(TAG,  LogHelper.logPrefix() + "Communication Mode is not MODE_DUPLEX");
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_COMM_MODE);
                    }
                }
            }.start();
        }
        else 
        {
            // The audio-jack channel gets a much longer per-packet wait: 25000 ms against 3000 ms
            // for other channels.
            if(mManager.getDeviceCommunicationChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
            {
                sendTimeout = 25000;
                BtLog.d(TAG, LogHelper.logPrefix() + "sendTimeout=" + sendTimeout);
            }
            else
            {
                sendTimeout = 3000;
                BtLog.d(TAG, LogHelper.logPrefix() + "sendTimeout=" + sendTimeout);
            }
            
            // A fresh error code and fresh conditions for each run, so an open state or error from
            // a previous run cannot satisfy this run's first wait.
            sendErrorCode = 0;
            dataReadCondition = new ConditionVariable();
            sendOkCondition = new ConditionVariable();
            
            BtLog.e(TAG, LogHelper.logPrefix() + "creat receiveDataThread");
            // The thread creates handler asynchronously; exchanges made before it has done so have
            // their callbacks dropped, and then the waits below time out.
            receiveThread = new ReceiveThread();
            receiveThread.start();
            
            int timeout = 0;
            
            if(bAbroadVersion) //新协议
            {
                // The probe is a single byte, 0x80, with a 3-second wait for both the send
                // confirmation and the reply.
                sendBuffer.clear();
                timeout = 3000;
                sendBuffer.add((byte)0x80);
                
                for (int i = 0; i < recvBuffer.length; i++) 
                {
                    recvBuffer[i] = 0;
                }
                recvLen = 0;
    
                // exchangeData returns without waiting; block(timeout) returns true only if the
                // handler opened the condition before the timeout, and close() re-arms it for the
                // next exchange.
                mManager.exchangeData(sendBuffer, timeout, this);
                
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                boolean result = sendOkCondition.block(timeout);
                //ConditionVariable状态设置为close
                sendOkCondition.close();
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");

                // Both checks matter: an error event also opens sendOkCondition, so the send
                // succeeded only if the wait did not time out and no error code was stored.
                if (result && sendErrorCode == 0) 
                {
                    timeout = 3000;
                    
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
                    //ConditionVariable挂起3秒
                    boolean ret = dataReadCondition.block(timeout);
                    //ConditionVariable状态设置为close
                    dataReadCondition.close();
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
                    // No reply within 3 s is taken as a device without the probe command, so the
                    // plain downloadFile path runs instead.
                    if (!ret) {
                        BtLog.e(TAG, LogHelper.logPrefix() + "old protocal");
                        downloadFile(mManager, strFilePath, dlCB);
                        releaseHandler();
                        return;
                    }
                    else
                    {
                        // A reply shorter than two bytes cannot hold the two bytes checked below,
                        // so it ends the run with ERR_HANDSHAKE.
                        if(recvLen<2)
                        {
                            BtLog.e(TAG, LogHelper.logPrefix() + "downloadRcvLen<2");
                            releaseHandler();
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_HANDSHAKE);
                                    }
                                }
                            }.start();
                        }
                        else
                        {
                            byte tmpRcv0 = recvBuffer[0];
                            byte tmpRcv1 = recvBuffer[1];
                            // A reply that passes this check hands the transfer to sendUnsFile;
                            // any other reply ends the run with ERR_HANDSHAKE.
                            if (tmpRcv0 == 0x80 || tmpRcv1 == 0x01) 
                            {
                                sendUnsFile(mManager, strFilePath, dlCB);
                                releaseHandler();
                                return;
                            }
                            else
                            {
                                BtLog.e(TAG, LogHelper.logPrefix() + "");
                                releaseHandler();
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dlCb != null) 
                                        {
                                            dlCb.onDownloadError(ERR_HANDSHAKE);
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                }
                else 
                {
                    // No send confirmation, or an error event, during the probe; the notifier maps
                    // stored code 20 to ERR_NO_ACK and any other value to ERR_HANDSHAKE.
                    BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called,failed...");
                    releaseHandler();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                if(sendErrorCode == 20)
                                {
                                    dlCb.onDownloadError(ERR_NO_ACK);
                                }
                                else
                                {
                                    dlCb.onDownloadError(ERR_HANDSHAKE);
                                }
                            }
                        }
                    }.start();
                }
            }
            else
            {
                // With the flag false there is no probe and no wait here; downloadFile starts its
                // exchanges as soon as the receive thread is started.
                BtLog.d(TAG, LogHelper.logPrefix() + "bAbroadVersion=false,old protocal");
                downloadFile(mManager, strFilePath, dlCB);
                releaseHandler();
            }
        }
    }
    
    /**
     * Same connection, mode and timeout setup as download, then filters a container file by
     * hardwareCfg before sending. With bAbroadVersion true it only releases the handler and
     * returns.
     */
    public void downloadWithConfig(CommunicationManagerBase mManager, final String strFilePath, DownloadCallback dlCB, String hardwareCfg) 
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "downLoad(mManager, path, dlCB, hardcfg) begin");
        BtLog.d(TAG, LogHelper.logPrefix() + "filePath=" + strFilePath + "" + hardwareCfg);
        
        // Stored first so the connection and mode error threads can report through it.
        dlCb = dlCB;
        if (!mManager.isConnected()) 
        {
            BtLog.e(TAG,  LogHelper.logPrefix() + "device is not open");
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) {
                        dlCb.onDownloadError(ERR_DEVICE_NOT_OPEN);
                    }
                }
            }.start();
        }
        else if (mManager.getCommunicationMode() != 1) 
        {
            BtLog.e(TAG,  LogHelper.logPrefix() + "Communication Mode is not MODE_DUPLEX");
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_COMM_MODE);
                    }
                }
            }.start();
        }
        else 
        {
            if(mManager.getDeviceCommunicationChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
            {
                sendTimeout = 25000;
                BtLog.d(TAG, LogHelper.logPrefix() + "sendTimeout=" + sendTimeout);
            }
            else
            {
                sendTimeout = 3000;
                BtLog.d(TAG, LogHelper.logPrefix() + "sendTimeout=" + sendTimeout);
            }
            
            sendErrorCode = 0;
            dataReadCondition = new ConditionVariable();
            sendOkCondition = new ConditionVariable();
            
            BtLog.e(TAG, LogHelper.logPrefix() + "creat receiveDataThread");
            receiveThread = new ReceiveThread();
            receiveThread.start();
            
            // Only the path without the probe is handled here; downloadConfig rebuilds the file
            // and passes it on to sendFileBytes.
            if (!bAbroadVersion) 
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "bAbroadVersion=false,old protocal");
                downloadConfig(mManager, strFilePath, dlCB, hardwareCfg);
                releaseHandler();
            }
            else
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "no support");
                releaseHandler();
            }
        }
    }

    /**
     * Reads the whole file, checks its 16-byte marker, optionally clears the device buffer, then
     * sends a 7-byte header and reads back the device's CRC and frame position. It acknowledges
     * with 0x06 0x42, streams the frames, skipping those already held when the CRCs match, and
     * closes with endPacket, expecting 0x60 0x05. Each failure reports once and returns.
     */
    private void sendUnsFile(CommunicationManagerBase mManager, String strFilePath, DownloadCallback dlCB)
    {
        this.dlCb = dlCB;
        int timeout = 0;
        int result=0;
        
        int readLen=0;
        
        // The reply buffer is cleared up front because the file checks below can return before any
        // exchange.
        recvLen = 0;
        for (int i = 0; i < recvBuffer.length; i++) 
        {
            recvBuffer[i] = 0;
        }
        
        BtLog.d(TAG, LogHelper.logPrefix() + "filePath=" + strFilePath);
        FileInputStream is;
        int size=0;
        try 
        {
            is = new FileInputStream(strFilePath);
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad FileNotFoundException--1");
            
            sendBuffer.clear();
            recvLen = 0;
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_FILE_NOT_FOUND);
                    }
                }
            }.start();
            return;
        }
        try 
        {
            // available() gives the byte count used to size the read buffer; the readLen check
            // below catches a read that returns fewer bytes.
            size = is.available();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad IOException--1");

            sendBuffer.clear();
            recvLen = 0;
            
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_IO);
                    }
                }
            }.start();
            return;
        }
        // The whole file is held in memory; all later steps index into this one array.
        byte[] rawFileData = new byte[size]; // 得到文件大小，定义一个byte数组用来存放内容
        try 
        {
            readLen = is.read(rawFileData);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            BtLog.e(TAG, LogHelper.logPrefix() + "is.read failed--IOException--");

            sendBuffer.clear();
            recvLen = 0;
            
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_IO);
                    }
                }
            }.start();
            return;
        }

        // A single read() may return fewer bytes than requested, so a short read is reported as
        // ERR_IO and not sent.
        if(readLen!=size)
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
            
            sendBuffer.clear();
            recvLen = 0;
            
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_IO);
                    }
                }
            }.start();
            return;
        }
        // The type marker is read from the first 16 bytes, so shorter files are refused before
        // they are used as an index.
        if (readLen < 16) 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "fileLen<16, no surport this file");

            sendBuffer.clear();
            recvLen = 0;
            
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                    }
                }
            }.start();
            return;
        } 
        else 
        {
            
            try 
            {
                // The stream is closed before any exchange, as everything needed is already in
                // rawFileData; a failed close still ends the run with ERR_IO.
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
                BtLog.e(TAG, LogHelper.logPrefix() + "is.close() failed--IOException--11--");

                sendBuffer.clear();
                recvLen = 0;
                
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_IO);
                        }
                    }
                }.start();
                return;
            }
            
            // The first 16 bytes are decoded as UTF-8 and searched for the marker, so the marker
            // may sit anywhere within them.
            byte[] strFileTypeByte = new byte[16];
            for (int j = 0; j < 16; j++) 
            {
                strFileTypeByte[j] = rawFileData[j];
            }
            try 
            {
                String strFileTypeString = new String(strFileTypeByte, new String("UTF-8"));
                BtLog.d(TAG, LogHelper.logPrefix() + "fileTypeString=" + strFileTypeString);
                if(strFileTypeString.contains("LANDI-UNS"))
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is UNS file");
                }
                else
                {
                    BtLog.e(TAG, LogHelper.logPrefix() + "no surport type");

                    sendBuffer.clear();
                    recvLen = 0;
                    
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                            }
                        }
                    }.start();
                    return;
                }
            } 
            catch (UnsupportedEncodingException e) 
            {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached in practice; if it were, the run would go on without the marker check.
                e.printStackTrace();
                BtLog.e(TAG, LogHelper.logPrefix() + "UnsupportedEncodingException");
            }
            
            // Clear step: sends 0x30 0x43, waits 3 s for the send and 10 s for a reply that must
            // begin 0x30 0x05. Any failure reports ERR_CLEAR_FAILED, resets bDownloadClear and
            // returns before the header is sent.
            if(bDownloadClear)
            {
                BtLog.info(TAG, LogHelper.logPrefix() + "clear device buffer");
                
                sendBuffer.clear();
                timeout = 3000;
                sendBuffer.add((byte)0x30);
                sendBuffer.add((byte)0x43);
                
                recvLen = 0;
                for (int i = 0; i < recvBuffer.length; i++) 
                {
                    recvBuffer[i] = 0;
                }

                mManager.exchangeData(sendBuffer, timeout, this);
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                boolean clearResult = sendOkCondition.block(timeout);
                //ConditionVariable状态设置为close
                sendOkCondition.close();
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");

                if (clearResult && sendErrorCode == 0) 
                {
                    timeout = 10000;
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
                    boolean ret = dataReadCondition.block(timeout);
                    //ConditionVariable状态设置为close
                    dataReadCondition.close();
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
                    if (!ret) 
                    {
                        BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

                        sendBuffer.clear();
                        recvLen = 0;
                        bDownloadClear = false;
                        
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadError(ERR_CLEAR_FAILED);
                                }
                            }
                        }.start();
                        return;
                    }
                    byte tmpRcv = recvBuffer[0];
                    byte tmpRcv1 = recvBuffer[1];
                    if (tmpRcv != 0x30 || tmpRcv1 != 0x05) 
                    {
                        BtLog.e(TAG, LogHelper.logPrefix() + "clear device buf failed");
    
                        sendBuffer.clear();
                        recvLen = 0;
                        bDownloadClear = false;
                        
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadError(ERR_CLEAR_FAILED);
                                }
                            }
                        }.start();
                        return;
                    }
                    BtLog.d(TAG, LogHelper.logPrefix() + "clear device buf successful");
                }
                else 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");

                    sendBuffer.clear();
                    recvLen = 0;
                    bDownloadClear = false;
                    
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_CLEAR_FAILED);
                            }
                        }
                    }.start();
                    return;
                }
            }
            
            // CRC over the whole file, split into two bytes; for example a value of 0x1234 gives
            // crchigh 0x12 and crclow 0x34. The same pair is later compared with the device's
            // reply.
            Crc16Calculator mCrc16Calculator = new Crc16Calculator();
            short crcValue = mCrc16Calculator.calculate(rawFileData);
            byte crclow = (byte) (crcValue & 0xFF);
            byte crchigh = (byte) ((crcValue >> 8) & 0xFF);
            BtLog.d(TAG, LogHelper.logPrefix() + "" + (crchigh & 0xFF) + ""
                    + (crclow & 0xFF) + "" + (crcValue & 0xFFFF));

            // Rounded-up frame count; a 70000-byte file gives (70000 + 4095) / 4096 = 18 frames.
            final int totalFrame = (size + MAX_CHUNK - 1) / MAX_CHUNK;
            byte[]tmpData = new byte[20];
            // Header layout: 0x70, CRC high, CRC low, then the file size in four big-endian bytes.
            // For 70000 = 0x00011170 the size bytes are 00 01 11 70. Only the first 7 of the 20
            // bytes are sent.
            tmpData[0] = 0x70;
            tmpData[1] = crchigh;
            tmpData[2] = crclow;
            tmpData[3] = (byte) (size >> 24 & 0xFF);
            tmpData[4] = (byte) (size >> 16 & 0xFF);
            tmpData[5] = (byte) (size >> 8 & 0xFF);
            tmpData[6] = (byte) (size & 0xFF);

            BtLog.d(TAG, LogHelper.logPrefix() + "size=" + size + ",data[3]="+(tmpData[3] & 0xFF) + ",data[4]="+(tmpData[4] & 0xFF) + ",data[5]="+(tmpData[5] & 0xFF) + ",data[6]="+(tmpData[6] & 0xFF));
            sendBuffer.clear();
            for (int i = 0; i < 7; i++) 
            {
                sendBuffer.add(tmpData[i]);
            }
            
            timeout = 3000;
            recvLen = 0;
            for (int i = 0; i < recvBuffer.length; i++) 
            {
                recvBuffer[i] = 0;
            }

            mManager.exchangeData(sendBuffer, timeout, this);
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
            boolean result1 = sendOkCondition.block(timeout);
            //ConditionVariable状态设置为close
            sendOkCondition.close();
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
            // The header must be confirmed and answered within 10 s; a timeout or missing
            // confirmation ends the run with ERR_HANDSHAKE.
            if (result1 && sendErrorCode == 0) 
            {
                timeout = 10000;

                BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
                boolean ret = dataReadCondition.block(timeout);
                //ConditionVariable状态设置为close
                dataReadCondition.close();
                BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
                
                if (!ret) 
                {
                    BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

                    sendBuffer.clear();
                    recvLen = 0;
                    
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_HANDSHAKE);
                            }
                        }
                    }.start();
                    return;
                }
                
                // The reply must echo 0x70 in its first byte before its CRC and frame fields are
                // trusted.
                byte tmpRcv = recvBuffer[0];
                if (tmpRcv != 0x70) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix()
                            + "hand shake failed,tmprcv!=0x70");

                    sendBuffer.clear();
                    recvLen = 0;
                    
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_HANDSHAKE);
                            }
                        }
                    }.start();
                    return;
                }
                byte rcvcrchigh = recvBuffer[1];
                byte rcvcrclow = recvBuffer[2];
                // Bytes 3-4 form a big-endian frame number; masking after the multiply removes
                // sign extension, so bytes 0x85 0x10 give 0x8510. The value 0xffff is mapped to 0,
                // meaning the transfer restarts at frame 0.
                int rcvFrameno = ((recvBuffer[3] * 256) & 0x0000ff00)
                        + (recvBuffer[4] & 0x000000ff);
                if (rcvFrameno == 0xffff)
                {
                    rcvFrameno = 0;
                }
                BtLog.d(TAG, LogHelper.logPrefix() + "" + rcvcrchigh + "" + rcvcrclow
                        + ",rcvFrameno=" + rcvFrameno);
                
                // A mismatch sets error, which makes the loop send every frame. A match lets it
                // skip the frames below rcvFrameno; for example, with rcvFrameno 5 and 18 frames,
                // only frames 5 to 17 are sent.
                boolean error = false;
                if (crchigh == rcvcrchigh && crclow == rcvcrclow) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + " receive crc==send crc");
                    error = false;
                }
                else 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + " receive crc!=send crc");
                    error = true;
                }
                // Acknowledges the position reply with 0x06 0x42 and requires the same two bytes
                // back within 10 s before any frame data is sent.
                sendBuffer.clear();
                sendBuffer.add((byte)0x06);
                sendBuffer.add((byte)0x42);
                
                recvLen = 0;
                for (int i = 0; i < recvBuffer.length; i++) 
                {
                    recvBuffer[i] = 0;
                }

                timeout = 3000;
                mManager.exchangeData(sendBuffer, timeout, this);
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                boolean result2 = sendOkCondition.block(timeout);
                //ConditionVariable状态设置为close
                sendOkCondition.close();
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
                if (result2 && sendErrorCode == 0) 
                {
                    timeout = 10000;
                    
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
                    boolean ret1 = dataReadCondition.block(timeout);
                    //ConditionVariable状态设置为close
                    dataReadCondition.close();
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
                    if (!ret1) 
                    {
                        BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

                        sendBuffer.clear();
                        recvLen = 0;
                        
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadError(ERR_HANDSHAKE);
                                }
                            }
                        }.start();
                        return;
                    }
                    
                    byte tmpRcvData = recvBuffer[0];
                    byte tmpRcvData1 = recvBuffer[1];
                    if (tmpRcvData == 0x06 && tmpRcvData1 == 0x42) 
                    {
                        try 
                        {
                            // A 100 ms pause between the acknowledgement and the first frame
                            // packet; if the sleep is interrupted, the run ends with ERR_GENERIC.
                            Thread.sleep(100);
                        } 
                        catch (InterruptedException e) 
                        {
                            e.printStackTrace();
                            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad IOException");
                            sendBuffer.clear();
                            recvLen = 0;
                            
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_GENERIC);
                                    }
                                }
                            }.start();
                            return;
                        }

                        // Reused scratch buffers: sendData holds one packet's payload, and
                        // realSendData holds the 4-byte header followed by that payload.
                        byte[] sendData = new byte[FRAME_SIZE];
                        byte[] realSendData = new byte[FRAME_SIZE + 4];

                        int sendLen = 0;
                        int sendLeft = size;
                        int i = 0;
                        // Outer loop over frames, inner loop over the two 2048-byte halves of each
                        // frame; file data is walked through sendLen and sendLeft and not through
                        // i.
                        for (i = 0; i < totalFrame; i++) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "totalFrame="
                                    + totalFrame
                                    + ",rcvFrameno=" + rcvFrameno + "" + i);
                            
                            for (int j = 0; j < MAX_CHUNK; j += FRAME_SIZE)
                            {
                                // Checked before every packet, including those of skipped frames,
                                // so a suspend asked for while early frames are skipped still
                                // stops the run.
                                if(bDownloadSuspend)
                                {
                                    result = sendSuspend(mManager);
                                    if(result == 0)
                                    {
                                        BtLog.d(TAG, LogHelper.logPrefix() + " downLoadSuspend ok");
                                        new Thread()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (dlCb != null) 
                                                {
                                                    dlCb.onDownloadError(ERR_FILE_MISMATCH);
                                                }
                                            }
                                        }.start();
                                    }
                                    else
                                    {
                                        BtLog.e(TAG, LogHelper.logPrefix() + "downLoadSuspend failed");
                                        new Thread()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (dlCb != null) 
                                                {
                                                    dlCb.onDownloadError(ERR_SUSPEND_FAILED);
                                                }
                                            }
                                        }.start();
                                    }

                                    sendBuffer.clear();
                                    recvLen = 0;
                                    bDownloadSuspend = false;
                                    return;
                                }
                                // Payload length is the smaller of 2048 and what is left; when the
                                // file is used up, sendLeft is 0 and the packet carries no
                                // payload.
                                int sendDataLen = sendLeft > FRAME_SIZE ? FRAME_SIZE
                                        : sendLeft;
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + 0 + ",sendLen="
                                        + sendLen + ",sendLeft="
                                        + sendLeft);
                                int realSize = 0;
                                for(int k=0;k<sendDataLen;k++)
                                {
                                    sendData[k] = rawFileData[sendLen + k];
                                    realSize++;
                                }
                                
                                // The offset moves on even for frames that are not sent, so a
                                // resumed transfer still takes each frame's bytes from the right
                                // place in the file.
                                sendLen += realSize;
                                sendLeft = size - sendLen;
                                // 文件未损坏时，前rcvFrameno帧已下载过，无需重发
                                if (error || i >= rcvFrameno) 
                                {
                                    // Frame number in two big-endian bytes, e.g. frame 300 gives
                                    // 0x01 0x2C. Byte 2 is 0x80 on the second half or on any short
                                    // packet, otherwise 0; byte 3 is always 0.
                                    realSendData[0] = (byte) (i / 256);
                                    realSendData[1] = (byte) (i % 256);
                                    // Trace for a last frame holding 1000 bytes: at j = 0 realSize
                                    // is 1000 < 2048, so the flag is 0x80; at j = 2048 realSize is
                                    // 0 and j equals FRAME_SIZE, so a 4-byte header-only packet
                                    // flagged 0x80 follows.
                                    if (j == FRAME_SIZE || realSize < FRAME_SIZE) 
                                    {
                                        realSendData[2] = (byte) 0x80;
                                    } 
                                    else 
                                    {
                                        realSendData[2] = 0;
                                    }
                                    
                                    realSendData[3] = 0;
                                    BtLog.d(TAG, LogHelper.logPrefix() + "sendData[2]="+realSendData[2] + ",sendData[3]="+realSendData[3] + ",realsize="+realSize);
                                    
                                    System.arraycopy(sendData, 0, realSendData,
                                            4, realSize);

                                    // Packet length is the header plus the payload, so sendBuffer
                                    // never carries stale bytes from the previous, longer packet.
                                    sendBuffer.clear();
                                    for (int k = 0; k < (realSize + 4); k++) 
                                    {
                                        sendBuffer.add(realSendData[k]);
                                    }
                                    
                                    // Data packets use sendTimeout (3000 or 25000 ms). Only the
                                    // send confirmation is awaited here; no reply is read between
                                    // packets.
                                    timeout = sendTimeout;
                                    mManager.exchangeData(sendBuffer, timeout, this);
                                    BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                                    result1 = sendOkCondition.block(timeout);
                                    //ConditionVariable状态设置为close
                                    sendOkCondition.close();
                                    BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
                                    if (!result1 || sendErrorCode != 0) 
                                    {
                                        BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");
                                       
                                        sendBuffer.clear();
                                        recvLen = 0;
                                        
                                        new Thread()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (dlCb != null) 
                                                {
                                                    dlCb.onDownloadError(ERR_GENERIC);
                                                }
                                            }
                                        }.start();
                                        return;
                                    }
                                    BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                                    
                                    try 
                                    {
                                        // A fixed 30 ms gap after each confirmed packet; an
                                        // interrupt during the sleep ends the run with
                                        // ERR_GENERIC.
                                        Thread.sleep(30);
                                    } 
                                    catch (InterruptedException e) 
                                    {
                                        e.printStackTrace();
                                        BtLog.d(TAG, LogHelper.logPrefix() + "downLoad IOException");

                                        sendBuffer.clear();
                                        recvLen = 0;
                                        
                                        new Thread()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (dlCb != null) 
                                                {
                                                    dlCb.onDownloadError(ERR_GENERIC);
                                                }
                                            }
                                        }.start();
                                        return;
                                    }
                                }
                            }
                            // Progress is reported only for frames actually sent and counts from
                            // 1; with 18 frames and rcvFrameno 5, the first report is 6 of 18.
                            if (error || i >= rcvFrameno) 
                            {
                                //计算进度，并发送进度
                                nProgress = i;
                                nTotalProgress = totalFrame;
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dlCb != null) 
                                        {
                                            dlCb.onDownloadProgress(nProgress+1, nTotalProgress);
                                        }
                                    }
                                }.start();
                            }
                        }
                        if (i != totalFrame) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "Download failed--"+ i + " files downloaded");
                            
                            sendBuffer.clear();
                            recvLen = 0;
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_GENERIC);
                                    }
                                }
                            }.start();
                            return;
                        }
                        
                        //发送结束码
                        sendBuffer.clear();
                        // The closing packet takes its bytes from endPacket; the reply buffer is
                        // zeroed so the success check reads only the device's answer to it.
                        for (int k = 0; k < endPacket.length; k++) 
                        {
                            sendBuffer.add(endPacket[k]);
                        }
                        
                        recvLen = 0;
                        for (int j = 0; j < recvBuffer.length; j++) 
                        {
                            recvBuffer[j] = 0;
                        }
                        
                        // The wait for the final reply grows with the file: 6000 ms plus 0.04 ms
                        // per byte, so 1,000,000 bytes gives 46000 ms, waited as endTimeout + 5.
                        long endTimeout = 6000 + (long) (0.04 * size);
                        BtLog.d(TAG, LogHelper.logPrefix() + "size="+size + ",timeout="+endTimeout);
                        timeout=3000;
                        mManager.exchangeData(sendBuffer, timeout, this);
                        
                        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                        boolean result3 = sendOkCondition.block(timeout);
                        //ConditionVariable状态设置为close
                        sendOkCondition.close();
                        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
                        if (result3 && sendErrorCode == 0) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                            boolean ret2 = dataReadCondition.block(endTimeout + 5);
                            //ConditionVariable状态设置为close
                            dataReadCondition.close();
                            BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition close");
                            if (!ret2) 
                            {
                                BtLog.e(TAG, LogHelper.logPrefix() + "DOWNLOAD_TIMEOUT");

                                sendBuffer.clear();
                                recvLen = 0;
                                
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dlCb != null) 
                                        {
                                            dlCb.onDownloadError(ERR_GENERIC);
                                        }
                                    }
                                }.start();
                                return;
                            }
                            byte tmpDownloadRcvData = recvBuffer[0];
                            byte tmpDownloadRcvData1 = recvBuffer[1];
                            // The device signals success with 0x60 0x05; completion is reported
                            // and the manager's resources are closed, while any other reply
                            // reports ERR_GENERIC.
                            if (tmpDownloadRcvData == 0x60 && tmpDownloadRcvData1 == 0x05) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "Download successful");
                                sendBuffer.clear();
                                recvLen = 0;
                                
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dlCb != null) 
                                        {
                                            dlCb.onDownloadComplete();
                                        }
                                    }
                                }.start();
                                // closeResource runs right after the completion thread is started,
                                // so the callback may run before or after the resources are
                                // closed.
                                mManager.closeResource();
                                return;
                            }
                            BtLog.d(TAG, LogHelper.logPrefix() + "download failed,downloadRcvData[0]!=0x60||downloadRcvData[1]!=0x05");
                            
                            sendBuffer.clear();
                            recvLen = 0;
                            
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_GENERIC);
                                    }
                                }
                            }.start();
                            return;
                        }
                        BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");
                        
                        sendBuffer.clear();
                        recvLen = 0;
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadError(ERR_GENERIC);
                                }
                            }
                        }.start();
                        return;
                    }
                    BtLog.d(TAG, LogHelper.logPrefix()
                            + "hand shake failed,downloadRcvData[0]!=0x06||downloadRcvData[1]!=B");
                    
                    sendBuffer.clear();
                    recvLen = 0;
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_HANDSHAKE);
                            }
                        }
                    }.start();
                    return;
                }
                BtLog.d(TAG, LogHelper.logPrefix()
                        + "onSendOk not called, failed");
               
                sendBuffer.clear();
                recvLen = 0;
                
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_HANDSHAKE);
                        }
                    }
                }.start();
                return;
            }
            BtLog.d(TAG, LogHelper.logPrefix()
                    + "onSendOk not called,failed");
            
            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_HANDSHAKE);
                    }
                }
            }.start();
            return;
        }
    }
    
    /**
     * Fallback path: reads the file with readFile, turns its marker results into callback errors,
     * refuses data under 16 bytes, and hands the rest to sendFileBytes. fileMode chosen here
     * controls type detection there.
     */
    private void downloadFile(CommunicationManagerBase mManager, String strFilePath, DownloadCallback dlCB)
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "filePath=" + strFilePath);
        fileMode = 0;
        dlCb = dlCB;
        // A path that passes the suffix test switches sendFileBytes from marker detection to
        // TYPE_NEW_LAND.
        if (strFilePath.endsWith("") || strFilePath.endsWith("")) 
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "newLand download--0");
            fileMode = 1;
        }
        byte[] rawFileData = readFile(strFilePath);
        int size = rawFileData.length;
        // readFile returns one-byte arrays as markers: {1} for a missing file and {2} for an I/O
        // error; a one-byte array holding any other value reports nothing. An empty array from a
        // short read lands in the size < 16 branch and reports ERR_UNSUPPORTED_TYPE.
        if(size == 1)
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad FileNotFoundException");

            switch(rawFileData[0])
            {
            case 1:
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_FILE_NOT_FOUND);
                        }
                    }
                }.start();
                break;
                
            case 2:
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_IO);
                        }
                    }
                }.start();
                break;
                
            default:
                break;
            }
        }
        else if (size < 16) 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "fileLen<16, no surport this file");
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                    }
                }
            }.start();
            return;
        } 
        else 
        {
            sendFileBytes(mManager, rawFileData, dlCB);
        }
    }
    
    /**
     * Picks the data type, then takes one of two ways. A container is checked for layout and
     * embedded CRC, announced with a 3-byte 0x70 header, and sent one sub-file at a time through
     * sendFileOfType. Any other file gets a whole-file CRC header and a single sendFileOfType
     * call. endPacket is sent only if every file went through.
     */
    private void sendFileBytes(CommunicationManagerBase mManager, byte[] rawFileData, DownloadCallback dlCB)
    {
        int size = rawFileData.length;
        int timeout = 0;
        int result=0;
        int type = -1;
        // Number of files that must succeed before endPacket is sent: 1 for a plain file, the
        // header count for a container.
        int fileNum = 1;//单文件
        int sentNum = 0;
        
        recvLen = 0;
        for (int i = 0; i < recvBuffer.length; i++) 
        {
            recvBuffer[i] = 0;
        }
        byte[] strFileTypeByte = new byte[16];
        // The tests run in a fixed order and the first match wins, so the order of this chain
        // decides the type when the 16 bytes match more than one test.
        if (fileMode == 0) 
        {
            for (int j = 0; j < 16; j++) 
            {
                strFileTypeByte[j] = rawFileData[j];
            }
            try {
                String strFileTypeString = new String(strFileTypeByte, new String("UTF-8"));
                BtLog.d(TAG, LogHelper.logPrefix() + "fileTypeString="+strFileTypeString);
                
                if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is CTRL file");
                    type = TYPE_CTRL;
                }
                else if (strFileTypeString.contains("USER")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is USER file");
                    type = TYPE_USER;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is PARA file");
                    type = TYPE_PARA;
                }
                else if (strFileTypeString.contains("LANDI-UNS")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is UNS file");
                    type = TYPE_UNS;
                }
                else if (strFileTypeString.contains("FONT")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is FONT file");
                    type = TYPE_FONT;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is USCFG file");
                    type = TYPE_USCFG;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is DBCFG file");
                    type = TYPE_DBCFG;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is PROMPT file");
                    type = TYPE_PROMPT;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is BTFW file");
                    type = TYPE_BTFW;
                }
                else if (strFileTypeString.contains("")) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "file is GM file");
                    type = TYPE_GM;
                }
                else 
                {
                    BtLog.e(TAG, LogHelper.logPrefix() + "no surport type");
                    
                    sendBuffer.clear();
                    recvLen = 0;
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                            }
                        }
                    }.start();
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available, so this is not reached in practice; if it were, type
                // would stay -1 and sendFileOfType would reject it.
                e.printStackTrace();
                BtLog.e(TAG, LogHelper.logPrefix() + "download:UnsupportedEncodingException");
            }
        }
        else if (fileMode == 1) 
        {
            // No marker check in this mode; the whole array is sent as one file under the
            // TYPE_NEW_LAND command byte.
            type = TYPE_NEW_LAND;
        }
        
        if(type == TYPE_UNS)
        {
            // The layout check runs before any header field is indexed. With a minimum entry
            // length of 16, the 16-byte type read at each sub-file's offset below stays inside the
            // array.
            if (!isUnsLayoutValid(rawFileData, 16))
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "uns file layout is illegal");

                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                        }
                    }
                }.start();
                return;
            }
            // From here, progress from sendFileOfType is counted over all sub-files, using
            // havedFrames and totalFrames.
            bUnsFile = true;
            // The stored CRC is little-endian: byte 16 is the low byte and byte 17 the high byte,
            // checked against the computed crclow and crchigh below.
            byte[] crc = new byte[2];
            crc[0] = rawFileData[16];
            crc[1] = rawFileData[17];
            // Sub-file count in little-endian bytes 18-19; masking each product removes sign
            // extension, so bytes 0x03 0x00 give 3.
            int fileNum2 = (rawFileData[19] * 256 & 0x0000ff00) + (rawFileData[18] & 0x000000ff);
            fileNum = fileNum2;
            
            BtLog.d(TAG, LogHelper.logPrefix() + "rawFileData[16]=" + rawFileData[16] + ",rawFileData[17]=" + rawFileData[17] + ",rawFileData[18]=" + rawFileData[18] + ",rawFileData[19]=" + rawFileData[19]);
            BtLog.d(TAG, LogHelper.logPrefix() + "((int)rawFileData[18])&0xff=" + (rawFileData[18] & 0xff));
            BtLog.d(TAG, LogHelper.logPrefix() + "fileNum=" + fileNum2);
            BtLog.d(TAG, LogHelper.logPrefix() + ""+ crc[1] + "" + crc[0]);

            // The embedded CRC covers everything from byte 18 to the end, i.e. the count, the
            // entry table and the sub-file data; a 5000-byte file gives 4982 bytes here.
            byte[] tmpData = new byte[size-18];
            for(int i=0;i<tmpData.length;i++)
            {
                tmpData[i] = rawFileData[18+i];
            }
            
            Crc16Calculator mCrc16Calculator = new Crc16Calculator();
            short crcValue = mCrc16Calculator.calculate(tmpData);
            byte crclow = (byte) (crcValue & 0xFF);
            byte crchigh = (byte) ((crcValue >> 8) & 0xFF);
            BtLog.d(TAG, LogHelper.logPrefix() + "" + (crchigh & 0xFF) + ""+ (crclow & 0xFF) + "" + (crcValue & 0xFFFF));
            
            // A container whose contents do not match its stored CRC is refused with ERR_CRC
            // before anything is sent.
            if(crclow!=crc[0] || crchigh != crc[1])
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "");

                sendBuffer.clear();
                recvLen = 0;
                
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_CRC);
                        }
                    }
                }.start();
                return;
            }
            else
            {
                // First pass: only checks each sub-file's type and counts frames, so totalFrames
                // is known before the first progress report.
                totalFrames = 0;
                havedFrames = 0;
                byte[] tmpFileTypeByte = new byte[16];
                for(int i=0;i<fileNum2;i++)
                {
                    // Entries are 32 bytes each, starting at byte 128; bytes 0-3 are the sub-file
                    // offset and bytes 4-7 its length, both little-endian. Entry 1 occupies bytes
                    // 160-191.
                    int fileOffSet = (rawFileData[131+32*i] * 256 * 256 * 256 & 0xff000000) + (rawFileData[130+32*i] * 256 * 256 & 0x00ff0000) + (rawFileData[129+32*i] * 256 & 0x0000ff00) + (rawFileData[128+32*i] & 0x000000ff);
                    int fileLen = (rawFileData[135+32*i] * 256 * 256 * 256 & 0xff000000) + (rawFileData[134+32*i] * 256 * 256 & 0x00ff0000) + (rawFileData[133+32*i] * 256 & 0x0000ff00) + (rawFileData[132+32*i] & 0x000000ff);
                    BtLog.d(TAG, LogHelper.logPrefix() + ""+i + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
                    for(int j=0;j<16;j++) 
                    {
                        tmpFileTypeByte[j] = rawFileData[j + fileOffSet];
                    }
                    try 
                    {
                        String strFileTypeString = new String(tmpFileTypeByte, new String("UTF-8"));
                        BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",fileTypeString=" + strFileTypeString);
                        
                        if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is CTRL file");
                        }
                        else if (strFileTypeString.contains("USER")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is USER file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            // The count here uses the same 8192-byte cap as the second pass, so a
                            // 10000-byte PARA sub-file counts as 2 frames, not 3.
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is PARA file");
                            //PARA参数一般为8*1024字节
                            if(fileLen>8192)
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",PARA file--fileLen=" + fileLen + ",set it to " + 8192);
                                fileLen = 8192;
                            }
                            else
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",PARA file--fileLen=" + fileLen);
                            }
                        }
                        else if (strFileTypeString.contains("FONT")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is FONT file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is USCFG file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is DBCFG file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is PROMPT file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is BTFW file");
                        }
                        else if (strFileTypeString.contains("")) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is GM file");
                        }
                        else 
                        {
                            BtLog.e(TAG, LogHelper.logPrefix() + "" + i + ",no surport type--0");
                            
                            sendBuffer.clear();
                            recvLen = 0;
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_UNSUPPORTED_CONFIG);
                                    }
                                }
                            }.start();
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        BtLog.e(TAG, LogHelper.logPrefix() + "" + 0 + ",UnsupportedEncodingException--11");
                    }
                    
                    // Rounded-up frames per sub-file; e.g. fileLen 9000 gives 3, added to the
                    // running totalFrames.
                    int totalFrame = (fileLen + MAX_CHUNK - 1) / MAX_CHUNK;
                    totalFrames = totalFrames + totalFrame;
                    BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",fileLen=" + fileLen + ",singleFileTotalFrame=" + totalFrame);
                }
                BtLog.d(TAG, LogHelper.logPrefix() + "AllFileTotalFrame=" + totalFrames);
                
                // The container header is only three bytes: 0x70 and the CRC of bytes 18 onward.
                // Only the send confirmation is awaited before the first sub-file starts.
                sendBuffer.clear();
                sendBuffer.add((byte)0x70);
                sendBuffer.add(crchigh);
                sendBuffer.add(crclow);
                
                timeout = 3000;
                
                mManager.exchangeData(sendBuffer, timeout, this);
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                boolean result0 = sendOkCondition.block(timeout);
                //ConditionVariable状态设置为close
                sendOkCondition.close();
                BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
                if (result0 && sendErrorCode == 0) 
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                    // Second pass: each sub-file is copied out, typed again and sent; the first
                    // failure stops the loop with sentNum equal to the number of files that
                    // succeeded.
                    for(int i=0;i<fileNum2;i++)
                    {
                        int fileOffSet = (rawFileData[131+32*i] * 256 * 256 * 256 & 0xff000000) + (rawFileData[130+32*i] * 256 * 256 & 0x00ff0000) + (rawFileData[129+32*i] * 256 & 0x0000ff00) + (rawFileData[128+32*i] & 0x000000ff);
                        int fileLen = (rawFileData[135+32*i] * 256 * 256 * 256 & 0xff000000) + (rawFileData[134+32*i] * 256 * 256 & 0x00ff0000) + (rawFileData[133+32*i] * 256 & 0x0000ff00) + (rawFileData[132+32*i] & 0x000000ff);
                        BtLog.d(TAG, LogHelper.logPrefix() + ""+i + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
                        // The copy uses the full stored length even for PARA; the cap applies only
                        // to what is passed to sendFileOfType below.
                        byte[] fileData = new byte[fileLen];
                        for(int j=fileOffSet;j<(fileOffSet+fileLen);j++)
                        {
                            fileData[j-fileOffSet] = rawFileData[j];
                        }
                        
                        for(int j=0;j<16;j++) 
                        {
                            strFileTypeByte[j] = fileData[j];
                        }
                        // Reset for each sub-file so a type from the previous iteration cannot
                        // carry over.
                        type = -1;
                        try 
                        {
                            String strFileTypeString = new String(strFileTypeByte, new String("UTF-8"));
                            BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",fileTypeString=" + strFileTypeString);

                            if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is CTRL file");
                                type = TYPE_CTRL;
                            }
                            else if (strFileTypeString.contains("USER")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is USER file");
                                type = TYPE_USER;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is PARA file");
                                type = TYPE_PARA;
                                //PARA参数一般为8*1024字节
                                if(fileLen>8192)
                                {
                                    BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",PARA file--fileLen=" + fileLen + ",set it to " + 8192);
                                    fileLen = 8192;
                                }
                                else
                                {
                                    BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",PARA file--fileLen=" + fileLen);
                                }
                            }
                            else if (strFileTypeString.contains("FONT")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is FONT file");
                                type = TYPE_FONT;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is USCFG file");
                                type = TYPE_USCFG;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is DBCFG file");
                                type = TYPE_DBCFG;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is PROMPT file");
                                type = TYPE_PROMPT;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is BTFW file");
                                type = TYPE_BTFW;
                            }
                            else if (strFileTypeString.contains("")) 
                            {
                                BtLog.d(TAG, LogHelper.logPrefix() + "" + i + ",file is GM file");
                                type = TYPE_GM;
                            }
                            else 
                            {
                                BtLog.e(TAG, LogHelper.logPrefix() + "" + i + ",no surport type--0");

                                sendBuffer.clear();
                                recvLen = 0;
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (dlCb != null) 
                                        {
                                            dlCb.onDownloadError(ERR_UNSUPPORTED_CONFIG);
                                        }
                                    }
                                }.start();
                                return;
                            }
                        } 
                        catch (UnsupportedEncodingException e) 
                        {
                            e.printStackTrace();
                            BtLog.e(TAG, LogHelper.logPrefix() + "" + i + ",UnsupportedEncodingException--11");
                        }

                        if(type==TYPE_PARA)
                        {
                            // PARA data is cut to fileLen, which is at most 8192; e.g. a
                            // 10000-byte PARA sub-file sends its first 8192 bytes as 2 frames.
                            byte[] paraData = new byte[fileLen];
                            for(int j=0;j<fileLen;j++)
                            {
                                paraData[j]=fileData[j];
                            }
                            result = sendFileOfType(mManager, paraData, type, fileLen);
                        }
                        else
                        {
                            result = sendFileOfType(mManager, fileData, type, fileLen);
                        }
                        // After a sub-file succeeds, its frames are added to havedFrames so the
                        // next file's progress continues. For example, after a 3-frame file, frame
                        // 1 of the next file reports 1 + 1 + 3 = 5 of totalFrames.
                        if (result == 0) 
                        {
                            sentNum = i + 1;
                            int singleFileFrame = (fileLen + MAX_CHUNK - 1) / MAX_CHUNK; 
                            havedFrames = havedFrames + singleFileFrame;
                        }
                        else
                        {
                            sentNum = i;
                            break;
                        }
                    }
                }
                else
                {
                    BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");

                    sendBuffer.clear();
                    recvLen = 0;
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            if (dlCb != null) 
                            {
                                dlCb.onDownloadError(ERR_HANDSHAKE);
                            }
                        }
                    }.start();
                    return;
                }
            }
        }
        else
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "not uns file");
            
            // The CRC in the header covers the full file even when a PARA file is cut to 8192
            // bytes below; sendFileOfType computes its own CRC over what it sends.
            Crc16Calculator mCrc16Calculator = new Crc16Calculator();
            short crcValue = mCrc16Calculator.calculate(rawFileData);
            byte crclow = (byte) (crcValue & 0xFF);
            byte crchigh = (byte) ((crcValue >> 8) & 0xFF);
            BtLog.d(TAG, LogHelper.logPrefix() + "" + (crcValue & 0xFFFF) + "" + (crchigh & 0xFF) + "" + (crclow & 0xFF));

            sendBuffer.clear();
            sendBuffer.add((byte)0x70);
            sendBuffer.add(crchigh);
            sendBuffer.add(crclow);
            
            timeout = 3000;
            
            mManager.exchangeData(sendBuffer, timeout, this);
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
            boolean result0 = sendOkCondition.block(timeout);
            //ConditionVariable状态设置为close
            sendOkCondition.close();
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
            if (result0 && sendErrorCode == 0) 
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                
                // Per-file progress: sendFileOfType reports frame i + 1 of this file's own frame
                // count.
                havedFrames = 0;
                bUnsFile = false;
                // The 8192 cap applies to both the frame count and the copied data, so a 9000-byte
                // PARA file sends its first 8192 bytes as 2 frames.
                if(type == TYPE_PARA)
                {
                    //PARA参数一般为8*1024字节
                    if(size>8192)
                    {
                        BtLog.d(TAG, LogHelper.logPrefix() + "PARA file--size=" + size + ",set it to " + 8192);
                        size = 8192;
                    }
                    else
                    {
                        BtLog.d(TAG, LogHelper.logPrefix() + "PARA file--fileLen=" + size);
                    }
                    totalFrames = (size + MAX_CHUNK - 1) / MAX_CHUNK;
                    BtLog.d(TAG, LogHelper.logPrefix() + "AllFileTotalFrame=" + totalFrames);
                    byte[]paraData = new byte[size];
                    for(int j=0;j<size;j++)
                    {
                        paraData[j] = rawFileData[j];
                    }
                    
                    result = sendFileOfType(mManager, paraData, type, size);
                    if (result == 0) 
                    {
                        sentNum = 1;
                    }
                    else
                    {
                        sentNum = 0;
                    }
                }
                else
                {
                    totalFrames = (size + MAX_CHUNK - 1) / MAX_CHUNK;
                    BtLog.d(TAG, LogHelper.logPrefix() + "AllFileTotalFrame=" + totalFrames);
                    result = sendFileOfType(mManager, rawFileData, type, size);
                    if (result == 0) 
                    {
                        sentNum = 1;
                    }
                    else
                    {
                        sentNum = 0;
                    }
                }
            }
            else
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed-");
                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_HANDSHAKE);
                        }
                    }
                }.start();
                return;
            }
        }
        BtLog.d(TAG, LogHelper.logPrefix() + "fileNum=" + fileNum + "" + sentNum);
        // endPacket goes out only when every expected file succeeded. The wait covers the send
        // confirmation only; no reply is read before completion is reported.
        if (sentNum == fileNum) 
        {
            sendBuffer.clear();
            for (int i = 0; i < endPacket.length; i++) 
            {
                sendBuffer.add(endPacket[i]);
            }
            timeout = 3000;
            mManager.exchangeData(sendBuffer, timeout, this);
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
            boolean result2 = sendOkCondition.block(timeout);
            //ConditionVariable状态设置为close
            sendOkCondition.close();
            BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
            if (result2 && sendErrorCode == 0) 
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                BtLog.d(TAG, LogHelper.logPrefix() + "Download successful");

                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadComplete();
                        }
                    }
                }.start();
                // Resources are closed right after the completion thread is started, so the
                // callback may run before or after the close.
                mManager.closeResource();
                return;
            }
            BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");
            
            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_GENERIC);
                    }
                }
            }.start();
        }
        else
        {
            // No error is raised here; a failing sendFileOfType call has already reported its own
            // error through the callback before returning -1.
            BtLog.d(TAG, LogHelper.logPrefix() + "Download failed--"+ sentNum + " files downloaded");
            
            sendBuffer.clear();
            recvLen = 0;
        }
    }
    
    /**
     * Same reading and marker handling as downloadFile, but the data is first cut down by
     * buildHardConfig to the sub-files matching hardwareCfg, and only the rebuilt container is
     * sent.
     */
    private void downloadConfig(CommunicationManagerBase mManager, String strFilePath, DownloadCallback dlCB, String hardwareCfg)
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "filePath=" + strFilePath);
        fileMode = 0;
        dlCb = dlCB;
        if (strFilePath.endsWith("") || strFilePath.endsWith("")) 
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "newLand download--0");
            fileMode = 1;
        }
        // readFile markers: {1} means not found and {2} means an I/O error; an empty result falls
        // into the size < 16 branch.
        byte[] rawFileData = readFile(strFilePath);
        int size = rawFileData.length;
        if(size == 1)
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad FileNotFoundException");

            switch(rawFileData[0])
            {
            case 1:
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_FILE_NOT_FOUND);
                        }
                    }
                }.start();
                break;
                
            case 2:
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_IO);
                        }
                    }
                }.start();
                break;
                
            default:
                break;
            }
        }
        else if (size < 16) 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "fileLen<16, no surport this file");
            
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                    }
                }
            }.start();
            return;
        } 
        else 
        {
            byte[] newFileData = buildHardConfig(rawFileData, hardwareCfg);
            int newFileSize = newFileData.length;
            // A rebuilt container holds at least the 128-byte header plus one 32-byte entry, so a
            // one-byte result holding 1 can only be buildHardConfig's failure marker.
            if(newFileSize==1 && newFileData[0] == 1)
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "NOT_FIND_MATCH_FILE");
                
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_NO_MATCH_FILE);
                        }
                    }
                }.start();
                return;
            }
            else
            {
                sendFileBytes(mManager, newFileData, dlCB);
            }
        }
    }
    
    /**
     * Sends one file in three steps: a 2-byte type command whose reply gives the device's CRC and
     * frame position; a 7-byte 0x06 header with CRC and size; then the frames. It returns 0 on
     * success and -1 on failure; every failure shown here first reports an error. When bUnsFile is
     * set, progress counts over all sub-files.
     */
    private int sendFileOfType(final CommunicationManagerBase mManager, final byte[] rawFileData, final int type, final int size)
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "begin,type=" + type);
        int timeout = 0;
        // The reply buffer is cleared before the type command so the first check reads only the
        // device's answer.
        recvLen = 0;
        for (int i = 0; i < recvBuffer.length; i++) {
            recvBuffer[i] = 0;
        }
        sendBuffer.clear();
        // The command is 0x50 followed by one byte per type; any unknown type, including -1, is
        // refused with ERR_UNSUPPORTED_TYPE before anything is sent.
        sendBuffer.add((byte)0x50);

        if (type == TYPE_CTRL) 
        {
            sendBuffer.add((byte)0x43);
        } 
        else if (type == TYPE_USER) 
        {
            sendBuffer.add((byte)0x55);
        } 
        else if (type == TYPE_PARA) 
        {
            sendBuffer.add((byte)0x50);
        } 
        else if (type == TYPE_FONT) 
        {
            sendBuffer.add((byte)0x44);
        }
        else if (type == TYPE_USCFG) 
        {
            sendBuffer.add((byte)0x47);
        }
        else if (type == TYPE_DBCFG) 
        {
            sendBuffer.add((byte)0x48);
        }
        else if (type == TYPE_PROMPT) 
        {
            sendBuffer.add((byte)0x4f);
        }
        else if (type == TYPE_BTFW) 
        {
            sendBuffer.add((byte)0x51);
        }
        else if (type == TYPE_GM) 
        {
            sendBuffer.add((byte)0x49);
        } 
        else if (type == TYPE_NEW_LAND) 
        {
            sendBuffer.add((byte)0x4e);
        } 
        else 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "no surport type");

            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_UNSUPPORTED_TYPE);
                    }
                }
            }.start();
            return -1;
        }
        
        timeout = 3000;

        mManager.exchangeData(sendBuffer, timeout, this);
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
        boolean result = sendOkCondition.block(timeout);
        //ConditionVariable状态设置为close
        sendOkCondition.close();
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
        // The type command must be confirmed within 3 s and answered within 10 s, otherwise
        // ERR_HANDSHAKE.
        if (!result || sendErrorCode != 0) 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");

            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_HANDSHAKE);
                    }
                }
            }.start();
            return -1;
        }
        
        timeout = 10000;

        BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
        //ConditionVariable挂起10秒
        boolean ret = dataReadCondition.block(timeout);
        //ConditionVariable状态设置为close
        dataReadCondition.close();
        BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
        if (!ret) 
        {
            BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_HANDSHAKE);
                    }
                }
            }.start();
            return -1;
        }
        
        byte tmpRcv0 = recvBuffer[0];
        // The reply must echo 0x50 before its CRC and frame fields are used.
        if (tmpRcv0 != 0x50) 
        {
            BtLog.d(TAG, LogHelper.logPrefix() + "hand shake failed,tmprcv!=0x50");

            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_HANDSHAKE);
                    }
                }
            }.start();
            return -1;
        }
        byte rcvCrcH = recvBuffer[1];
        byte rcvCrcL = recvBuffer[2];
        // Big-endian frame number from bytes 3-4, masked against sign extension; 0xffff is mapped
        // to 0 so the transfer starts from the first frame.
        int rcvFrameno =(((recvBuffer[3] * 256) & 0x0000ff00) + (recvBuffer[4] & 0x000000ff));
        if (rcvFrameno == 0xffff)
        {
            rcvFrameno = 0;
        }
        BtLog.d(TAG, LogHelper.logPrefix() + ""+ rcvCrcH + "" + rcvCrcL+ ",rcvFrameno=" + rcvFrameno);

        boolean error = false;
        sendBuffer.clear();
        byte[] commandData = new byte[20];
        commandData[0] = 6;

        // The CRC is taken over the passed array, so for PARA data it covers the capped bytes, not
        // the whole original file.
        Crc16Calculator mCrc16Calculator = new Crc16Calculator();
        short crcValue = mCrc16Calculator.calculate(rawFileData);
        byte crclow = (byte) (crcValue & 0xFF);
        byte crchigh = (byte) ((crcValue >> 8) & 0xFF);
        BtLog.d(TAG, LogHelper.logPrefix() + ""+ (crcValue & 0xFFFF) + ""+ (crchigh & 0xFF)+ "" + (crclow & 0xFF));
        
        // A match with the device's CRC lets frames below rcvFrameno be skipped; a mismatch sets
        // error so that every frame is sent.
        if (crchigh == rcvCrcH && crclow == rcvCrcL) 
        {
            // 文件没有损坏
            error = false;
        }
        else
        {
            error = true;
        }
        commandData[1] = crchigh;
        commandData[2] = crclow;

        // Rounded-up frame count; 8192 bytes gives 2 frames, 8193 bytes gives 3.
        final int totalFrame = (size + MAX_CHUNK - 1) / MAX_CHUNK;
        BtLog.d(TAG, LogHelper.logPrefix() + " size = " + size
                + ",totalframe=" + totalFrame + ",rcvFrameno="
                + rcvFrameno);

        // Size in four big-endian bytes after 0x06 and the two CRC bytes; only the first 7 bytes
        // of commandData are sent.
        commandData[3] = (byte) (size >> 24 & 0xFF);
        commandData[4] = (byte) (size >> 16 & 0xFF);
        commandData[5] = (byte) (size >> 8 & 0xFF);
        commandData[6] = (byte) (size & 0xFF);

        for(int i=0;i<7;i++)
        {
            sendBuffer.add(commandData[i]);
        }

        timeout = 3000;

        mManager.exchangeData(sendBuffer, timeout, this);
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
        boolean result1 = sendOkCondition.block(timeout);
        //ConditionVariable状态设置为close
        sendOkCondition.close();
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
        
        if (result1 && sendErrorCode == 0) 
        {
            timeout = 10000;

            BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
            boolean ret1 = dataReadCondition.block(timeout);
            //ConditionVariable状态设置为close
            dataReadCondition.close();
            BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
            if (!ret1) 
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_HANDSHAKE);
                        }
                    }
                }.start();
                return -1;
            }
            // This reply needs only its first byte to be 0x06; nothing else in it is checked.
            byte tmpRcv = recvBuffer[0];
            if (tmpRcv != 0x06) 
            {
                BtLog.d(TAG, LogHelper.logPrefix() + "hand shake failed,tmprcv!=0x06");

                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_HANDSHAKE);
                        }
                    }
                }.start();
                return -1;
            }
            // A 100 ms pause before the first frame packet; an interrupt ends the call with
            // ERR_GENERIC and -1.
            try 
            {
                Thread.sleep(100);
            } 
            catch (final InterruptedException e) 
            {
                e.printStackTrace();
                BtLog.d(TAG, LogHelper.logPrefix() + "downLoad IOException");

                sendBuffer.clear();
                recvLen = 0;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (dlCb != null) 
                        {
                            dlCb.onDownloadError(ERR_GENERIC);
                        }
                    }
                }.start();
                return -1;
            }

            byte[] sendData = new byte[FRAME_SIZE];
            byte[] realSendData = new byte[FRAME_SIZE + 4];

            int sendLen = 0;
            int sendLeft = size;
            int i = 0;
            for (i = 0; i < totalFrame; i++) {
                BtLog.d(TAG, LogHelper.logPrefix() + "totalFrame="
                        + totalFrame + ",rcvFrameno=" + rcvFrameno
                        + "" + i);
                // Each 4096-byte frame is split at j = 0 and j = 2048; data is copied for skipped
                // frames too, so sendLen keeps each frame's offset right.
                for (int j = 0; j < MAX_CHUNK; j += FRAME_SIZE) 
                {
                    int sendDataLen = sendLeft > FRAME_SIZE ? FRAME_SIZE : sendLeft;
                    BtLog.d(TAG, LogHelper.logPrefix() + "" + 0 + ",sendLen=" + sendLen + ",sendLeft=" + sendLeft);
                    int realSize = 0;
                    for(int k=0;k<sendDataLen;k++)
                    {
                        sendData[k] = rawFileData[sendLen + k];
                        realSize++;
                    }
                    sendLen += realSize;
                    sendLeft = size - sendLen;
                    // Packets with no payload are not sent here, and neither are packets of
                    // skipped frames.
                    if ((error || i >= rcvFrameno) && realSize > 0) 
                    {
                        realSendData[0] = (byte) (i / 256);
                        realSendData[1] = (byte) (i % 256);
                        // Flag byte 0 means more of this frame follows, 1 marks a frame's last
                        // packet. Trace for 5000 bytes: frame 0 sends 2048 with flag 0, then 2048
                        // with flag 1; frame 1 sends 904 with flag 1, and its empty second half is
                        // skipped.
                        if (j != FRAME_SIZE && realSize >= FRAME_SIZE && sendLeft >= 1) 
                        {
                            realSendData[2] = 0;
                        } 
                        else 
                        {
                            realSendData[2] = 1;
                        }
                        realSendData[3] = 0;

                        System.arraycopy(sendData, 0, realSendData,4, realSize);

                        sendBuffer.clear();
                        for (int k = 0; k < (realSize + 4); k++) 
                        {
                            sendBuffer.add(realSendData[k]);
                        }
                        
                        // Data packets wait for their send confirmation with sendTimeout and,
                        // unlike sendUnsFile, have no pause between them.
                        timeout = sendTimeout;
                        mManager.exchangeData(sendBuffer, timeout, this);
                        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
                        boolean result2 = sendOkCondition.block(timeout);
                        //ConditionVariable状态设置为close
                        sendOkCondition.close();
                        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
                        if (!result2 || sendErrorCode != 0) 
                        {
                            BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called,failed");

                            sendBuffer.clear();
                            recvLen = 0;
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    if (dlCb != null) 
                                    {
                                        dlCb.onDownloadError(ERR_GENERIC);
                                    }
                                }
                            }.start();
                            return -1;
                        }
                        BtLog.d(TAG, LogHelper.logPrefix() + "mDownLoadCondition block");
                    }
                }
                if (error || i >= rcvFrameno) 
                {
                    // Container progress adds the frames of finished sub-files; e.g. havedFrames 3
                    // and i 1 report 5 of totalFrames.
                    if(bUnsFile)
                    {
                        nProgress = i;
                        nTotalProgress = havedFrames;
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadProgress(nProgress+1+nTotalProgress, totalFrames);
                                }
                            }
                        }.start();
                    }
                    else
                    {
                        // Single-file progress reports frame i + 1 of this file's own total.
                        nProgress = i;
                        nTotalProgress = totalFrame;
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (dlCb != null) 
                                {
                                    dlCb.onDownloadProgress(nProgress+1, nTotalProgress);
                                }
                            }
                        }.start();
                    }
                }
            }
            // The loop ends early only through a return, so reaching here with i equal to
            // totalFrame means every packet was confirmed.
            if (i == totalFrame) {
                return 0;
            } else {
                return -1;
            }
        }
        else {
            BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called,failed");

            sendBuffer.clear();
            recvLen = 0;
            new Thread()
            {
                @Override
                public void run()
                {
                    if (dlCb != null) 
                    {
                        dlCb.onDownloadError(ERR_HANDSHAKE);
                    }
                }
            }.start();
            return -1;
        }
    }
    
    /**
     * Sends the 5-byte suspend command FF FF FF FF 0x53 and requires 0x06 0x53 back within 10 s.
     * It returns 0 or -1 and raises no callback; the caller in sendUnsFile does the reporting.
     */
    private int sendSuspend(CommunicationManagerBase mManager)
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "download suspend");

        int timeout = 0;
        byte[] commandData = new byte[20];
        commandData[0] = (byte)0xFF;
        commandData[1] = (byte)0xFF;
        commandData[2] = (byte)0xFF;
        commandData[3] = (byte)0xFF;
        commandData[4] = 0x53;

        sendBuffer.clear();
        for (int i = 0; i < 5; i++) 
        {
            sendBuffer.add(commandData[i]);
        }
       
        timeout = 3000;
        recvLen = 0;
        for (int i = 0; i < recvBuffer.length; i++) 
        {
            recvBuffer[i] = 0;
        }
        
        mManager.exchangeData(sendBuffer, timeout, this);
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition block");
        boolean result = sendOkCondition.block(timeout);
        //ConditionVariable状态设置为close
        sendOkCondition.close();
        BtLog.d(TAG, LogHelper.logPrefix() + "mSendOkCondition close");
        // A missing send confirmation, a timeout or a wrong reply all return -1; the caller turns
        // -1 into ERR_SUSPEND_FAILED.
        if (result && sendErrorCode == 0) 
        {
            timeout = 10000;
            
            BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition block");
            //ConditionVariable挂起10秒
            boolean ret = dataReadCondition.block(timeout);
            //ConditionVariable状态设置为close
            dataReadCondition.close();
            BtLog.d(TAG, LogHelper.logPrefix() + "mDataReadCondition close");
            if (!ret) 
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "read data timeout");

                sendBuffer.clear();
                recvLen = 0;
                return -1;
            }
            byte tmpDownloadRcvData = recvBuffer[0];
            byte tmpDownloadRcvData1 = recvBuffer[1];
            if (tmpDownloadRcvData != 0x06 || tmpDownloadRcvData1 != 0x53) 
            {
                BtLog.e(TAG, LogHelper.logPrefix() + "downloadRcvData[0]!=0x06||downloadRcvData[1]!='S'");
                return -1;
            }
            else
            {
                return 0;
            }
        }
        BtLog.d(TAG, LogHelper.logPrefix() + "onSendOk not called, failed");

        sendBuffer.clear();
        recvLen = 0;
        return -1;
    }
    
    /**
     * Loads a whole file into memory. Failures are encoded in the returned array: {1} when the
     * file is missing, {2} when available() or read() throws, and an empty array on a short read
     * or a failed close.
     */
    private byte[] readFile(String strFilePath)
    {
        BtLog.d(TAG, LogHelper.logPrefix() + "filePath=" + strFilePath);
        
        byte[] value = {};
        FileInputStream is;
        int size=0;
        try 
        {
            is = new FileInputStream(strFilePath);
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad FileNotFoundException--1");
            value = new byte[]{1};
            return value;
        }
        try 
        {
            // available() sizes the buffer; the readLen check below confirms that the whole file
            // arrived in one read.
            size = is.available();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            BtLog.d(TAG, LogHelper.logPrefix() + "downLoad IOException--1");
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            value  = new byte[]{2};
            return value;
        }
        byte[] rawFileData = new byte[size]; // 得到文件大小，定义一个byte数组用来存放内容
        int readLen = 0;
        try 
        {
            readLen = is.read(rawFileData);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            BtLog.e(TAG, LogHelper.logPrefix() + "is.read failed--IOException--");
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            value  = new byte[]{2};
            return value;
        }
        // A short read gives an empty array, which callers treat as too short and report as
        // ERR_UNSUPPORTED_TYPE, not as ERR_IO.
        if(readLen!=size)
        {
            BtLog.e(TAG, LogHelper.logPrefix() + " file size!=readLen,size=" + size + ",readLen=" + readLen);
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
            }
            value  = new byte[]{};
            return value;
        }
        else
        {
            value = rawFileData;
            try 
            {
                is.close();
            } 
            catch (IOException e2) 
            {
                e2.printStackTrace();
                BtLog.e(TAG, LogHelper.logPrefix() + " is.close() failed--IOException--");
                // The data was fully read, but a failed close still discards it and returns an
                // empty array.
                value = new byte[]{};
                return value;
            } 
        }
        return value;
    }
    
    /**
     * Builds a smaller container holding only the sub-files whose embedded name matches a name
     * derived from the config string. It returns {1} on any layout error, unknown config or lack
     * of matches. Otherwise it returns the new container with rewritten entries and count, and a
     * fresh CRC over bytes 18 onward, in the layout sendFileBytes verifies.
     */
    private byte[] buildHardConfig(byte[] fileData, String strHardwareConfig)
    {
        BtLog.info(TAG, LogHelper.logPrefix() + "config=" + strHardwareConfig);
        
        int tmpFileLen = fileData.length;
        // The copy below takes a fixed 128-byte header, and the table is then walked, so both the
        // size and the full layout are checked first; 0 as the minimum entry length lets empty
        // sub-files through.
        if(tmpFileLen < 128 || !isUnsLayoutValid(fileData, 0))
        {
            BtLog.info(TAG, LogHelper.logPrefix() + "the file layout is illegal");
            return new byte[]{(byte)1};
        }
        
        // Both buffers are as large as the input, and the output can never be longer, since it
        // holds a subset of the same entries and data.
        byte[] newFileData = new byte[tmpFileLen];//新文件数据，按原始文件大小分配
        byte[] newClusterData = new byte[tmpFileLen];//存储子文件内容的变量
        int newClusterLen = 0;
        int clusterNum = 0;
        
        // Little-endian sub-file count from bytes 18-19, e.g. 0x05 0x00 gives 5.
        int fileNum = ((fileData[19] & 0xFF)&0xFF)<<8 | (fileData[18] & 0xFF);
        BtLog.info(TAG, LogHelper.logPrefix() + "readLen=" + tmpFileLen + ",fileNum2=" + fileNum);
        
        // offset is the write position in newFileData: it starts after the copied 128-byte header
        // and moves 32 bytes per matching entry.
        int offset = 128;
        System.arraycopy(fileData, 0, newFileData, 0, offset);

        int fileNameLen = 0;
        byte[] byStrFileName = new byte[fileNameLen];
        String strFileName = "";
        
        // The config string picks one of three naming rules; anything else is refused with {1}.
        if(strHardwareConfig.contains(""))
        {
            strFileName = "";
            fileNameLen = strFileName.length();
        }
        else if(strHardwareConfig.contains(""))
        {
            strFileName = "";
            fileNameLen = strFileName.length();
        }
        else if(strHardwareConfig.contains(""))
        {
            // For this rule the name comes from the config itself: characters from index 5 onward,
            // compared as three bytes. A 7-character config yields 2 characters here, which are
            // padded with one space to 3.
            if(strHardwareConfig.length()<7)
            {
                BtLog.info(TAG, LogHelper.logPrefix() + "the parameter config is illegal--config.length()<7");
                byStrFileName = new byte[]{(byte)1};
                return byStrFileName;
            }
            
            fileNameLen = 3;
            strFileName = strHardwareConfig.substring(5);
            if(strFileName.length()<3)
            {
                strFileName = strFileName + " ";
            }
        }
        else
        {
            BtLog.info(TAG, LogHelper.logPrefix() + "the parameter config is illegal");
            byStrFileName = new byte[]{(byte)1};
            return byStrFileName;
        }
        
        BtLog.info(TAG, LogHelper.logPrefix() + "" + strFileName);
        
        // Sized to the name length chosen above; each sub-file's candidate name is copied into it
        // before the comparison.
        byStrFileName = new byte[fileNameLen];
        
        for(int i=0;i<fileNum;i++)
        {
            int subFileHead = 128 + 32*i;
            BtLog.info(TAG, LogHelper.logPrefix() + "subFileHead=" + subFileHead);
            // Little-endian offset and length of sub-file i, read from its 32-byte entry at 128 +
            // 32 * i.
            int addr = (((((fileData[subFileHead+3] & 0xFF)&0xFF)<<8 | (fileData[subFileHead+2] & 0xFF))<<8 | (fileData[subFileHead+1] & 0xFF))<<8 | (fileData[subFileHead] & 0xFF));
            BtLog.info(TAG, LogHelper.logPrefix() + "addr=" + addr);
            int singleFileLen = (((((fileData[subFileHead+7] & 0xFF)&0xFF)<<8 | (fileData[subFileHead+6] & 0xFF))<<8 | (fileData[subFileHead+5] & 0xFF))<<8 | (fileData[subFileHead+4] & 0xFF));
            BtLog.info(TAG, LogHelper.logPrefix() + "singleFileLen=" + singleFileLen);
            
            // The same two config comparisons as below decide whether the name is 5 or 48 bytes
            // into the sub-file. The bound is computed in long so a large stored offset cannot
            // wrap past the array-length check.
            int nameOffset = (strHardwareConfig.compareTo("") == 0 || strHardwareConfig.compareTo("") == 0) ? 5 : 48;
            if((long)addr + nameOffset + fileNameLen > tmpFileLen)
            {
                BtLog.info(TAG, LogHelper.logPrefix() + "the file layout is illegal");
                return new byte[]{(byte)1};
            }
            if(strHardwareConfig.compareTo("") == 0 || strHardwareConfig.compareTo("") == 0)
            {
                System.arraycopy(fileData, addr+5, byStrFileName, 0, fileNameLen);
            }
            else
            {
                System.arraycopy(fileData, addr+48, byStrFileName, 0, fileNameLen);
            }
            
            String strFileName2 = "";
            try 
            {
                strFileName2 = new String(byStrFileName, new String("UTF-8"));
                BtLog.info(TAG, LogHelper.logPrefix() + "strFileName=" + strFileName2 + ".");
                // compareTo returning 0 means the decoded name equals the wanted name exactly,
                // byte for byte after decoding.
                if(strFileName2.compareTo(strFileName) == 0)
                {
                    // The whole 32-byte entry is copied, then its first 4 bytes are overwritten
                    // with the sub-file's offset inside the cluster buffer, little-endian; the
                    // remaining 28 bytes keep the original values.
                    System.arraycopy(fileData, subFileHead, newFileData, offset, 32);
                    
                    for(int j=0;j<4;j++)
                    {
                        newFileData[offset] = (byte)((newClusterLen>>j*8) & 0xFF);
                        offset ++;
                    }
                    offset = offset + 28;
                    
                    // Checked in long so the append cannot pass the cluster buffer even for a
                    // large stored length.
                    if((long)newClusterLen + singleFileLen > tmpFileLen)
                    {
                        BtLog.info(TAG, LogHelper.logPrefix() + "the file layout is illegal");
                        return new byte[]{(byte)1};
                    }
                    // Matching sub-files are packed back to back in their original order; e.g.
                    // matches of 1000 and 500 bytes sit at cluster offsets 0 and 1000.
                    System.arraycopy(fileData, addr, newClusterData, newClusterLen, singleFileLen);
                    newClusterLen = newClusterLen + singleFileLen;
                    clusterNum ++;
                }
            } 
            catch (UnsupportedEncodingException e) 
            {
                BtLog.info(TAG, LogHelper.logPrefix() + "get hardconfig UnsupportedEncodingException");
                e.printStackTrace();
            }
        }

        if(clusterNum<1)
        {
            BtLog.info(TAG, LogHelper.logPrefix() + "not find bin files");
            byStrFileName = new byte[]{(byte)1};
            return byStrFileName;
        }
        else
        {
            // The count is rewritten little-endian in bytes 18-19, so the rebuilt header lists
            // only the matches.
            newFileData[18] = (byte)(clusterNum & 0xFF);
            newFileData[19] = (byte)((clusterNum>>8) & 0xFF);
            BtLog.info(TAG, LogHelper.logPrefix() + "subFileNum=" + clusterNum+ ",newFileData[18]=" + newFileData[18]+ ",newFileData[19]=" + newFileData[19]);
            if((long)offset + newClusterLen > tmpFileLen)
            {
                BtLog.info(TAG, LogHelper.logPrefix() + "the file layout is illegal");
                return new byte[]{(byte)1};
            }
            
            // The packed sub-file data goes straight after the last copied entry, at 128 + 32 *
            // clusterNum.
            System.arraycopy(newClusterData, 0, newFileData, offset, newClusterLen);
            offset = offset + newClusterLen;
            BtLog.info(TAG, LogHelper.logPrefix() + "subFilesLen=" + newClusterLen);
            
            for(int i=0;i<clusterNum;i++)
            {
                int subFileHead = 128+32*i;
                int addr = (((((newFileData[subFileHead+3] & 0xFF)&0xFF)<<8 | (newFileData[subFileHead+2] & 0xFF))<<8 | (newFileData[subFileHead+1] & 0xFF))<<8 | (newFileData[subFileHead] & 0xFF));
                int subfileLen = (((((newFileData[subFileHead+7] & 0xFF)&0xFF)<<8 | (newFileData[subFileHead+6] & 0xFF))<<8 | (newFileData[subFileHead+5] & 0xFF))<<8 | (newFileData[subFileHead+4] & 0xFF));
                // Cluster-relative offsets become absolute by adding the header and table size.
                // With two matches, offsets 0 and 1000 become 192 and 1192, and the file is 128 +
                // 64 + 1500 = 1692 bytes.
                addr = addr + 32*clusterNum + 128;
                BtLog.info(TAG, LogHelper.logPrefix() + "addr=" + addr+ ",subfileLen=" + subfileLen);
                newFileData[subFileHead+3] = (byte) (addr >> 24 & 0xFF);
                newFileData[subFileHead+2] = (byte) (addr >> 16 & 0xFF);
                newFileData[subFileHead+1] = (byte) (addr >> 8 & 0xFF);
                newFileData[subFileHead] = (byte) (addr & 0xFF);
            }
            
            // The CRC covers bytes 18 to the end and is stored low byte at 16 and high byte at 17,
            // which is the layout sendFileBytes checks before sending.
            byte[] cruData = new byte[offset-18];
            System.arraycopy(newFileData, 18, cruData, 0, offset-18);
            Crc16Calculator mCrc16Calculator = new Crc16Calculator();
            short crcValue = mCrc16Calculator.calculate(cruData);
            newFileData[16] = (byte) (crcValue & 0xFF);
            newFileData[17] = (byte) ((crcValue >> 8) & 0xFF);

            // The result is trimmed to the bytes actually written; the rest of the input-sized
            // buffer is dropped.
            byStrFileName = new byte[offset];
            System.arraycopy(newFileData, 0, byStrFileName, 0, offset);
            return byStrFileName;
        }
    }
    
    /**
     * Checks that a container's count and entry table can be indexed without leaving the array: at
     * least 20 bytes for the count, room for 128 + 32 * n bytes, and each entry's length at least
     * minEntryLen with offset plus length within the data.
     */
    private boolean isUnsLayoutValid(byte[] data, int minEntryLen)
    {
        if (data.length < 20)
        {
            return false;
        }
        int fileNum = ((data[19] & 0xFF) << 8) | (data[18] & 0xFF);
        // Three entries need at least 128 + 96 = 224 bytes. A count of 0 skips the table check and
        // the loop, so any array of 20 bytes or more passes.
        if (fileNum > 0 && 128L + 32L * fileNum > data.length)
        {
            return false;
        }
        for (int i = 0; i < fileNum; i++)
        {
            int head = 128 + 32 * i;
            long addr = readUInt32(data, head);
            long len = readUInt32(data, head + 4);
            // Offset and length are unsigned 32-bit values held in long, so their sum cannot
            // overflow, and offsets of 2^31 or more cannot pass as negative ints.
            if (len < minEntryLen || addr + len > data.length)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Little-endian unsigned read of four bytes; only the top byte is widened to long, which keeps
     * a high bit from going negative, so bytes 00 00 00 80 give 2147483648.
     */
    private long readUInt32(byte[] data, int pos)
    {
        return ((long)(data[pos + 3] & 0xFF) << 24) | ((data[pos + 2] & 0xFF) << 16)
                | ((data[pos + 1] & 0xFF) << 8) | (data[pos] & 0xFF);
    }
    
	/**
	 * Quits the receive looper so Looper.loop() returns and ReceiveThread ends, then nulls handler
	 * so callbacks arriving later are dropped, not posted to a dead looper.
	 */
	private void releaseHandler() 
    {
        if (handler != null) 
        {
            handler.removeMessages(0);
            handler.getLooper().quit();
            handler = null;
            receiveThread = null;
        }
    }
    /**
     * Runs on the communication layer's thread; it only posts MSG_SEND_OK, and the receive thread
     * then opens sendOkCondition.
     */
    @Override
    public void onSendOK() 
    {
        BtLog.d(TAG, "");
        if (handler != null) 
        {
        	handler.obtainMessage(MSG_SEND_OK, -1, -1, null).sendToTarget();
        }
    }
    /**
     * Partial data is ignored; only the complete reply delivered to onReceive is used.
     */
    @Override
    public void onProgress(byte[] chunk) 
    {
    }
    /**
     * Copies the incoming bytes before posting, so the array handed to the receive thread is not
     * shared with the caller of onReceive.
     */
    @Override
    public void onReceive(byte[] data) 
    {
    	BtLog.d(TAG, "onReceive-" + "data=" + LogHelper.formatBytes(data, true));
    	byte[] receivedData = new byte[data.length];
    	for (int j = 0; j < receivedData.length; j++) 
        {
            receivedData[j] = data[j];
        }
        if (handler != null) 
        {
            handler.obtainMessage(MSG_DATA, receivedData.length, -1, receivedData).sendToTarget();
        }
        
    }
    /**
     * Only logs; each waiting step relies on its own block timeout to detect a missing answer.
     */
    @Override
    public void onTimeout() 
    {
    	BtLog.d(TAG, "onTimeout");
    }
    /**
     * Passes the code through MSG_ERROR; the handler stores it in sendErrorCode and opens
     * sendOkCondition, so a sender waiting there wakes at once and sees the failure.
     */
    @Override
    public void onError(int errorCode, String message) 
    {
    	BtLog.d(TAG, "onError-" + "code=" + errorCode + ",msg=" + message);
    	if (handler != null) 
        {
            handler.obtainMessage(MSG_ERROR, errorCode, -1, null).sendToTarget();
        }
    }

    /**
     * Hosts the Handler that applies every callback event to the shared fields, so all writes to
     * recvBuffer, recvLen and sendErrorCode happen one at a time on this thread.
     */
    private class ReceiveThread extends Thread 
    {
        @Override
        public void run() 
        {
            Looper.prepare();
            // The no-argument Handler constructor binds to the Looper just prepared on this
            // thread, so posted messages run here and not on the caller's thread.
            handler = new Handler() 
            {
                @Override
                public void handleMessage(Message msg) 
                {
                    int event = msg.what;
                    BtLog.d(TAG, "NotifyEventHandler--handle event=:" + event);
                    switch (event) 
                    {
                        case MSG_SEND_OK:
                            BtLog.d(TAG, "NotifyEventHandler--send ok");
                            sendOkCondition.open();
                           	break;
                            
                        case MSG_DATA:
                            BtLog.d(TAG, "NotifyEventHandler--received data, len=:" + msg.arg1);
                        	byte[] data = (byte[]) msg.obj;
                            // Copies at most 512 bytes and clamps recvLen the same way; a 600-byte
                            // reply leaves the first 512 bytes and recvLen 512.
                            int copyLen = Math.min(data.length, recvBuffer.length);
                            for (int i = 0; i < copyLen; i++) 
                            {
                                recvBuffer[i] = data[i];
                            }
                            recvLen = Math.min(msg.arg1, recvBuffer.length);
                            // Opened only after the bytes and length are stored, so the woken
                            // sender reads the complete reply.
                            dataReadCondition.open();
                            break;
                        case MSG_ERROR:
                            BtLog.d(TAG, "NotifyEventHandler--error happen,errorCode=" + msg.arg1);
                            // The code is stored before the condition opens, so the sender's check
                            // of sendErrorCode after block() sees the new value.
                            sendErrorCode = msg.arg1;
                            sendOkCondition.open();
                            break;
                            
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }
}
