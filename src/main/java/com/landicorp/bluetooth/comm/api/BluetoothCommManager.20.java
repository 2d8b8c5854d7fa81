package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase
{
  public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
  private static Context appContext;
  public static final int RESULT_OK = 0;
  public static final int STATE_CONNECTED = 2;

  public static final int RESULT_TIMEOUT = -2;
  public static final int ERROR_CANCELING = -3;
  public static final int ERROR_DOWNLOADING = -4;
  /**
   * Standard Serial Port Profile UUID for RFCOMM connections.
   */
  private static final UUID SPP_UUID = UUID
          .fromString("00001101-0000-1000-8000-00805F9B34FB");

  // set while the exchange thread is blocked in a socket read
  private static boolean bondRetryFlag = false;

  private static Handler messageHandler = null;

  private static boolean testMode = false;

  private static short connectedRfMethod = -1;

  private static short defaultParamSubNumber = -1;
  private static short defaultParamFlag = -1;
  private Lock dataLock = null;

  private short rfCommMethod = -1;
  private short sleepTime = -1;
  private short needPair = -1;

  private Handler frameHandler = null;
  private BluetoothCommParam commParam = null;

  private boolean pairingRequested = false;

  private boolean connected3 = false;
  private BluetoothAdapter defaultAdapter = null;

  private static enum DownloadEvent
  {
    DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR;

    private DownloadEvent()
    {
    }
  }

  private static enum FrameField
  {
    STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX;

    private FrameField()
    {
    }
  }

  private static enum OpenState
  {
    NOTSTART, START, FINISHED;

    private OpenState()
    {
    }
  }

  private class ConnectThread extends Thread
  {
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private int method2Tried;
    private int method3Tried;
    private int connectAttempts;

    @SuppressLint("NewApi")
    public ConnectThread(BluetoothDevice remoteDevice )
    {
      BluetoothSocket localBluetoothSocket2 = null;
      this.device = remoteDevice;
      this.connectAttempts = 0;
      this.method2Tried = 0;
      this.method3Tried = 0;

      // A null result from loadParam falls back to commParam, so commParam must be set before a
      // ConnectThread is built or this throws NullPointerException.
      BluetoothCommParam localBluetoothCommParam = BluetoothCommManager.this.loadParam(BluetoothCommManager.appContext);
      if (localBluetoothCommParam == null)
      {
    	   BtLog.d("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
         BluetoothCommManager.this.rfCommMethod = BluetoothCommManager.this.commParam.XCP_getRfCommMethod();
         BluetoothCommManager.this.sleepTime = BluetoothCommManager.this.commParam.XCP_getSleepTime();
         BluetoothCommManager.this.needPair = BluetoothCommManager.this.commParam.XCP_getNeedPair();
          BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + BluetoothCommManager.this.rfCommMethod + ",sleepTime=" + BluetoothCommManager.this.sleepTime + ",needPair=" + BluetoothCommManager.this.needPair);
      }
      else//User parameter correctly loaded.
      {
    	  BtLog.d("BluetoothCommManager", "load par from FileSystem successful");
        BluetoothCommManager.this.rfCommMethod = localBluetoothCommParam.XCP_getRfCommMethod();
        BluetoothCommManager.this.sleepTime = localBluetoothCommParam.XCP_getSleepTime();
        BluetoothCommManager.this.needPair = localBluetoothCommParam.XCP_getNeedPair();
        BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + BluetoothCommManager.this.rfCommMethod	 + ",sleepTime=" + BluetoothCommManager.this.sleepTime + ",needPair=" + BluetoothCommManager.this.needPair);
      }

      // In test mode the values held in the static fields override the loaded ones; testMode is
      // cleared right after, so the override applies to one connection only.
      if (BluetoothCommManager.testMode)
      {
    	  BtLog.d("BluetoothCommManager", "isTestMode-user parameter:needPair=" + BluetoothCommManager.defaultParamSubNumber
            + ",rfCommMethod=" + BluetoothCommManager.connectedRfMethod + ",sleepTime=" + BluetoothCommManager.defaultParamFlag);
        BluetoothCommManager.this.needPair = BluetoothCommManager.defaultParamSubNumber;
        BluetoothCommManager.this.rfCommMethod = BluetoothCommManager.connectedRfMethod;
        BluetoothCommManager.this.sleepTime = BluetoothCommManager.defaultParamFlag;
      }
      else{  	  
    	  BtLog.d("BluetoothCommManager", "is not in TestMode");
      }

      BluetoothCommManager.testMode = false;
      // The values chosen for this connection are stored back into the static fields, so a later
      // test-mode connection reuses them unless they are changed in between.
      BluetoothCommManager.defaultParamSubNumber = BluetoothCommManager.this.needPair;
      BluetoothCommManager.defaultParamFlag = BluetoothCommManager.this.sleepTime;
      BluetoothCommManager.connectedRfMethod = BluetoothCommManager.this.rfCommMethod;
 
      BtLog.d("BluetoothCommManager", "Build.VERSION.SDK_INT="+ Build.VERSION.SDK_INT);
      
      // Below SDK 10 method 3 is always used whatever was loaded.
      if(Build.VERSION.SDK_INT<10){
		  BtLog.d("BluetoothCommManager", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
    	BluetoothCommManager.this.rfCommMethod = 3;
      }
			 
      try
      {
        // Method 1 uses a UUID socket built through BondUtils, method 2 a socket on fixed RFCOMM
        // channel 6, method 3 the public createRfcommSocketToServiceRecord; any other value falls
        // back to method 3 and rewrites rfCommMethod to 3.
        if (BluetoothCommManager.this.rfCommMethod == 1)
        {
        	BtLog.d("BluetoothCommManager", "RfCommMethod=1,phone model=" + Build.MODEL);
          // The connectAttempts, method2Tried and method3Tried counters record which method was
          // started.
          this.connectAttempts = 1;
          localBluetoothSocket2 = BondUtils.createSocketWithUuid(remoteDevice.getClass(), remoteDevice, BluetoothCommManager.SPP_UUID);
        }
        else if (BluetoothCommManager.this.rfCommMethod == 2)
        {
          BtLog.d("BluetoothCommManager", "RfCommMethod=2,phone model=" + Build.MODEL);
          this.method2Tried = 1;
          localBluetoothSocket2 = BondUtils.createSocketOnChannel(remoteDevice.getClass(), remoteDevice, 6);
        }
        else if (BluetoothCommManager.this.rfCommMethod == 3)
        {
          BtLog.d("BluetoothCommManager", "RfCommMethod=3,phone model=" + Build.MODEL);
          this.method3Tried = 1;
          localBluetoothSocket2 = remoteDevice.createRfcommSocketToServiceRecord(BluetoothCommManager.SPP_UUID);

        }
        else
        {
        	 BtLog.d("BluetoothCommManager", "RfCommMethod is default,phone model=" + Build.MODEL);
             this.method3Tried = 1;
            BluetoothCommManager.this.rfCommMethod = 3;
            localBluetoothSocket2 = remoteDevice.createRfcommSocketToServiceRecord(BluetoothCommManager.SPP_UUID);
        }
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "create() failed", localIOException);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
          BtLog.error("BluetoothCommManager", "IllegalArgumentException-", localIllegalArgumentException);
          localIllegalArgumentException.printStackTrace();
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
          BtLog.error("BluetoothCommManager", "NoSuchMethodException-", localNoSuchMethodException);
          localNoSuchMethodException.printStackTrace();

      }
      catch (IllegalAccessException localIllegalAccessException)
      {
          BtLog.error("BluetoothCommManager", "IllegalAccessException-", localIllegalAccessException);
          localIllegalAccessException.printStackTrace();
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
          BtLog.error("BluetoothCommManager", "InvocationTargetException-", localInvocationTargetException);
          localInvocationTargetException.printStackTrace();
      }

      // Assigned after the try so the field is set once on every path, null on failure.
      this.socket = localBluetoothSocket2;
    }

  }

  /**
   * Stops device discovery when the scan timer expires.
   */
  private class ScanTimeoutTask extends TimerTask
  {
    public ScanTimeoutTask()
    {
    }

    public void run()
    {
        BtLog.e("BluetoothCommManager", "ScanTimeoutTask--run()");
      // Ends the search from the timer thread.
      BluetoothCommManager.this.stopDeviceSearch();
    }
  }

  public interface StateListener
  {
    void onResult(int state);
  }

  private class ConnectedThread extends Thread
  {
    private BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ConnectedThread(BluetoothSocket connectedSocket)
    {
    	BtLog.d("BluetoothCommManager", "create ExchangeThread");
      this.socket = connectedSocket;
      InputStream inStream = null;
      OutputStream outStream = null;
      try{
        inStream = connectedSocket.getInputStream();
        outStream = connectedSocket.getOutputStream();
      } catch (IOException localIOException){
    	  BtLog.error("BluetoothCommManager","temp sockets not created", localIOException);
      }
      // Either stream may be null if getting it failed; run and write would then throw, and those
      // failures are caught.
      this.inputStream = inStream;
      this.outputStream = outStream;
    }

    public void run()
    {
      byte[] buffer = new byte[4096];

      try {
          // The loop runs until pairingRequested is set; each pass holds dataLock only while
          // checking the adapter and reading, so cancel2 can take the lock between passes to close
          // the socket.
          while (!pairingRequested) {
              dataLock.lock();

              if (!defaultAdapter.isEnabled()) {
                  BtLog.d("BluetoothCommManager", "BluetoothAdapter is disabled");
                  // The lock is released before notifying, since return skips the unlock at the
                  // end of the loop.
                  if (dataLock != null) {
                      try {
                          dataLock.unlock();
                      } catch (IllegalMonitorStateException localIllegalMonitorStateException) {
                          BtLog.e("BluetoothCommManager",
                                  "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
                      }
                  }

                  // arg1 20 is posted on adapter loss, read failure and write failure alike; it is
                  // suppressed when pairingRequested is already set, because the loop exit is then
                  // expected.
                  if (!pairingRequested && messageHandler != null) {
                      Message message = messageHandler.obtainMessage();
                      message.arg1 = 20;
                      message.obj = null;
                      message.sendToTarget();
                  }
                  return;
              }

              // A null socket, which cancel2 sets after closing, ends the thread without posting a
              // message.
              if (socket != null) {

                  // Reading only when bytes are available keeps the read from blocking while the
                  // lock is held in the normal case; a zero count skips straight to unlock and
                  // sleep.
                  if (inputStream.available() != 0) {

                      BtLog.d("BluetoothCommManager", "begin read");
                      // Set just before the blocking read so cancel2 knows the lock is held for an
                      // unbounded time and closes the socket directly instead of waiting on
                      // dataLock; closing the socket is what unblocks the read.
                      bondRetryFlag = true;
                      BtLog.d("BluetoothCommManager", "begin read------22222");

                      for (int i = 0; i < buffer.length; i++)
                          buffer[i] = 0;

                      // At most 4096 bytes per read, so a larger frame arrives as several messages
                      // and reassembly is left to the frame handler.
                      int readLen = inputStream.read(buffer);
                      bondRetryFlag = false;
                      if (readLen > 0) {
                          // A fresh copy of exactly readLen bytes is sent because buffer is
                          // cleared and reused on the next pass while the handler may still be
                          // reading the message.
                          byte[] tempBuf = new byte[readLen];
                          System.arraycopy(buffer, 0, tempBuf, 0, readLen);
                          BtLog.e("BluetoothCommManager", "read thread readLen=" + readLen);
                          if (BluetoothCommManager.this.frameHandler != null) {
                              // arg1 carries the byte count; what is fed is the raw chunk, not a
                              // parsed frame.
                              BluetoothCommManager.this.frameHandler.obtainMessage(BluetoothCommManager.STATE_CONNECTED, readLen, -1,
                                      tempBuf).sendToTarget();
                          }
                      }
                  }
                  dataLock.unlock();
                  try {
                      // A 10 ms pause between polls keeps the loop from spinning and gives other
                      // threads a chance at dataLock.
                      Thread.sleep(10);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              } else {
                  dataLock.unlock();
                  return;
              }
          }
          BtLog.d("BluetoothCommManager", "user close device, so exit ExchangeThread");
      } catch (IOException e) {
          BtLog.e("BluetoothCommManager", "IOException in ExchangeThread run()");
          // An exception can be thrown with or without dataLock held, so unlocking may raise
          // IllegalMonitorStateException, which is caught and only logged.
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
          if (!pairingRequested && messageHandler != null) {
              Message message = messageHandler.obtainMessage();
              message.arg1 = 20;
              message.obj = null;
              message.sendToTarget();
          }
      } catch (NullPointerException e) {
          e.printStackTrace();
          BtLog.e("BluetoothCommManager", "NullPointerException in ExchangeThread run()");
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
          BtLog.e("BluetoothCommManager", "unknown Exception in ExchangeThread run()");
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
      }

    }

    /**
     * A failed write posts arg1 20 even when pairingRequested is set, unlike the read path.
     */
    public void write(byte[] paramArrayOfByte)
    {
      try
      {
        this.outputStream.write(paramArrayOfByte);
        return;
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "Exception during write", localIOException);
          if (BluetoothCommManager.messageHandler != null)
          {
            Message message = BluetoothCommManager.messageHandler.obtainMessage();
            message.arg1 = 20;
            message.obj = null;
            message.sendToTarget();
          }
      }
    }

    public void cancel2()
    {
      try
      {
          BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()");
        // Reads bondRetryFlag without the lock; it is a plain static field, so the value seen here
        // may lag the exchange thread.
        if (bondRetryFlag)
          {
              BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()--readBlockFlag=" + bondRetryFlag);
            if (this.socket != null)
            {
              this.socket.close();
              this.socket = null;
            }
          }
          else
        {
          boolean socketReleased = false;
         try {
            // Waits at most one second for the exchange loop to release the lock; if it is not
            // obtained the socket is still closed, and unlock is only called when tryLock
            // succeeded.
            socketReleased = dataLock.tryLock(1, TimeUnit.SECONDS);
	     } catch (InterruptedException e) {
            e.printStackTrace();
		}
          BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()--get socketObjectLock");

          if (this.socket != null)
          {
            this.socket.close();
            this.socket = null;
          }
          if (socketReleased)
            dataLock.unlock();
        }
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "close() of connect socket failed", localIOException);
      }
    }
  }
}
