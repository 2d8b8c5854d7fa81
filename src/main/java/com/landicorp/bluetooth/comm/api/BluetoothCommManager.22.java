package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

    public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CODE_2 = 2;
    public static final int ERROR_DOWNLOADING = -4;
    public static final int ERROR_ACK_TIMEOUT = -11;
    public static final int ERROR_READ_TIMEOUT = -12;
    public static final int ERROR_CONNECT = -13;
    public static final int ERROR_SEND = -14;
    public static final int ERROR_CODE_11 = 11;

    private enum OpenState {
        NOTSTART, START, FINISHED,
    }

    private enum FrameField {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX,
    }

    private class UnpackDataThread extends Thread {
        @Override
        public void run() {
            // The frame handler is created on this thread's own looper, so every frame is unpacked
            // on this thread in arrival order.
            Looper.prepare();
            frameHandler = new Handler() {
                /**
                 * 当有消息发送过来的时候就会在这里回调
                 */
                @Override
                public void handleMessage(Message msg) {

                    BtLog.d("BluetoothCommManager", "UnpackDataThread handleMessage data len=:" + msg.arg1);
                    switch (msg.what) {
                        case 2:
                            byte[] output = (byte[]) msg.obj;
                            BtLog.d("BluetoothCommManager", "data len=" + output.length);

                            try {
                                unpackFrame(output, output.length);
                            } catch (CommErrorException e) {
                                BtLog.e("BluetoothCommManager", e.toString());
                                if (messageHandler != null) {
                                    Message tmp = messageHandler.obtainMessage();
                                    tmp.arg1 = 7;
                                    tmp.obj = null;
                                    tmp.sendToTarget();
                                }
                            }
                            break;
                    }
                }
            };
            // Blocks here and processes messages until the looper is quit.
            Looper.loop();
        }
    }

    /**
     * Static, so the flag is shared by every instance of this class.
     */
    private static boolean bondRetryFlag = false;
    /**
     * Static, so a handler set by one instance receives events posted by all of them.
     */
    private static Handler messageHandler = null;
    private Lock connectLock = null;

    private class WaitAckTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // The connect lock is held while the timeout event 5 is posted, so it cannot
            // interleave with other code holding that lock.
            connectLock.lock();
            if (messageHandler != null) {
                BtLog.d("BluetoothCommManager", "WaitAckTimeoutTask-send ack timeout error handle event");
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 5;
                msg.obj = null;
                msg.sendToTarget();
            }
            connectLock.unlock();
        }
    }

    private class DownloadTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Takes the state monitor before the connect lock; other code taking both should use
            // the same order to avoid deadlock.
            synchronized (stateLock) {
                connectLock.lock();
                if (messageHandler != null) {
                    Message msg = messageHandler.obtainMessage();
                    // Event 14 reports a download timeout.
                    msg.arg1 = 14;
                    msg.obj = null;
                    msg.sendToTarget();
                }
                // The unlock is not in a finally block; if posting the message throws, the connect
                // lock stays held.
                connectLock.unlock();
            }
        }
    }

    private Lock dataLock = null;
    private boolean opening = false;
    private Handler frameHandler = null;
    private Object stateLock = new Object();

    private DeviceSearchListener searchListener = null;
    private BluetoothAdapter defaultAdapter = null;

    private class AdapterHandler extends Handler {
        public AdapterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A thread waiting on adapterLock is woken once the default adapter has been fetched
            // on this handler's looper.
            synchronized (adapterLock) {
                switch (msg.what) {
                    case 1:
                        defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        adapterLock.notify();
                        break;
                }


            }
        }
    }

    private Object adapterLock = new Object();

    private class DiscoveryHandler extends Handler {
        @SuppressLint("HandlerLeak")
        public DiscoveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (discoveryLock) {
                switch (msg.what) {
                    case 1:
                        if (searchListener != null) {
                            BtLog.d("BluetoothCommManager", "complete search because stopDiscovery or timeout");
                            // The opening flag makes discoverComplete fire at most once, even if
                            // both a stop and a timeout post message 1.
                            if (!opening) {
                                searchListener.discoverComplete();
                                opening = true;
                            }
                        }
                        break;
                }
            }
        }
    }

    private Object discoveryLock = new Object();

    private class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private int connectAttempts;

        /**
         * Closes and clears the socket. An IOException from close is logged and not rethrown, so
         * callers never see a failure here.
         */
        public void cancel3() {
            try {
                BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()");
                boolean dataHaveLock = false;
                // When the static bond retry flag is set the socket is closed at once, with no
                // attempt to take the data lock.
                if (bondRetryFlag) {
                    BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()--readBlockFlag=" + bondRetryFlag);
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } else {
                    // wait at most one second for the data lock before closing the socket
                    try {
                        // Waits at most one second for the data lock, then closes the socket
                        // whether or not it was acquired, so a reader holding the lock past that
                        // point cannot stop cancellation.
                        dataHaveLock = dataLock.tryLock(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()--get socketObjectLock");
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    // Unlock only when tryLock succeeded; unlocking a lock this thread does not
                    // hold would throw IllegalMonitorStateException.
                    if (dataHaveLock) {
                        dataLock.unlock();
                    }
                }
            } catch (IOException e) {
                BtLog.error("BluetoothCommManager", "unable to close socket,socket during connection failure", e);
            }
        }

    }
}
