package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 蓝牙通信管理
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	/**
	 * 失败
	 */
	public static final int RESULT_FAILED = -2;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private static Context appContext;
	/**
	 * 成功
	 */
	public static final int RESULT_OK = 0;
	/**
	 * 可用
	 */
	public static final int STATE_CONNECTED = 2;
	public static final int ERROR_CONNECT_PAIRFAIL = -4;
	
	private static boolean connectReceiverRegistered = false;
	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	
	private static BluetoothDevice connectedDevice = null;
	
	private static boolean noDelay = false;

	private ConnectThread connectThread;
	private BluetoothAdapter bluetoothAdapter;
	private Lock connectLock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;
	private CommunicationCallBack callback = null;
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	private boolean connectAborted = false;
	private boolean bondedLastTime = false;
	private boolean aborted = false;
	private boolean opening = false;
	private boolean dataReady = false;
	private short needPair = -1;
	private short pairResult = -1;
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	private ConditionVariable abortCondition = null;
	private int retryCount = 0;
	private String pinCode = "0000";
	private boolean connected2 = false;
	private String macAddress = null;
	private boolean connectionClosed = false;
	private int bondAttempts = 0;
	private boolean pairingRequested = false;
	private int commMode = -1;
	private boolean bondFailed = false;
	private BluetoothDevice remoteDevice = null;
	private int createBondCount = 0;
	private int bondRetryCount = 0;
	private boolean connected3 = false;
	private Timer mScanTimeoutTimer = null;
	private FieldType frameState = FieldType.STX;
	private ArrayList<Byte> receiveBuffer = new ArrayList<>();
	private ArrayList<Byte> frameBuffer = new ArrayList<>();
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;
	private Object bufferLock = new Object();
	private boolean userBreak = false;
	private boolean pairing = false;
	private int lastBondState = -1;
	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;
	
	private BluetoothAdapter defaultAdapter = null;

	private enum RunState {
		NOTSTART,
		START,
		FINISHED
	}

	private enum DownloadState {
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR
	}

	private enum FieldType {
		STX,
		FRAMETYPE,
		FRAMENUMBER_HI,
		FRAMENUMBER_LO,
		FRAMELENGTH_HI,
		FRAMELENGTH_LO,
		FRAMEDATA,
		FRAMELRC,
		FRAMEETX
	}

	public interface StateListener {
		void onStateChanged(int state);
	}
    
    /**
     * 通过 PIN 码与设备配对并建立蓝牙连接
     */
	@Override
	public synchronized int openDeviceWithSetpin(String setupAddr, String pinCode, CommunicationCallBack cb)
	{
		// Held until every return below; each early exit unlocks it itself, so a new return path
		// must unlock before leaving or later opens block forever.
		connectLock.lock();
		// A second open while already connected is a no-op that reports success without touching
		// the current link or its callback.
		if (connected)
	      {
	        connectLock.unlock();
	        return 0;
	      }
	      BtLog.d("BluetoothCommManager", "openDeviceWithSetpin(identifiers,pinCode,cb)");
	      BtLog.d("BluetoothCommManager", "mac=" + setupAddr);
	      
	      BtLog.d("BluetoothCommManager", "commMode = MODE_DUPLEX");
	      
	      opening = true;
	      CommunicationManagerBase.stopSearchDevices();
	      connected2 = true;
	      this.pinCode = pinCode;
	      this.macAddress = setupAddr;
	      callback = cb;
	      connectionClosed = false;
	      retryCount = 0;
	      bondAttempts = 0;
	      // Marks the link as duplex, matching the log line above.
	      commMode = 1;
	      lastBondState = -1;
	      bondFailed = false;
	      pairCondition = new ConditionVariable();
	      createBondCount = 0;
	      userBreak = false;
	      bondRetryFlag = false;
	      pairing = false;
	      // A new data lock is made on every open, so code holding the old lock does not block the
	      // new link.
	      dataLock =	new ReentrantLock();
	      closing = false;
	      connectAborted = false;
	      aborted = false;
	      dataReady = false;
	      bondRetryCount = 0;
	      
	      pairResult = -1;
	      connected3 = false;
	      if(null != mScanTimeoutTimer)
	      {
	    	  BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--4");
	    	  mScanTimeoutTimer.cancel();
	    	  mScanTimeoutTimer = null;
	      }
	      // Parser state is reset under bufferLock, so a receive thread left from an earlier link
	      // never sees a half-cleared buffer.
	      synchronized(bufferLock){
	    	  frameState = FieldType.STX;
	    	  receiveBuffer.clear();
	    	  frameBuffer.clear();
	    	  frameParser = new FrameParser();
	          frameChecksum = 0;
	      }
	      
	      // Checked before any adapter call, because getRemoteDevice rejects a malformed address.
	      if (!BluetoothAdapter.checkBluetoothAddress(setupAddr))
	      {
	    	  BtLog.e("BluetoothCommManager", "bluetooth device is not legal,"+setupAddr);
		      connectLock.unlock();
	    	  return -1;
	      }
	      bluetoothAdapter = defaultAdapter;
	      BluetoothDevice localBluetoothDevice = bluetoothAdapter.getRemoteDevice(setupAddr);
	      remoteDevice = localBluetoothDevice;
	      connectedDevice = remoteDevice;
	      // When Bluetooth is off it is switched on here and the open then waits up to 10 s for
	      // the adapter state broadcast.
	      if(!bluetoothAdapter.isEnabled())
	      {
	    	  BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
		      HandlerThread bluetoothReceiverThread = new HandlerThread("BluetoothOPThread");
	    	  bluetoothReceiverThread.start();
	    	  Handler commHandler = new Handler(bluetoothReceiverThread.getLooper());

	    	  // Pause before the receiver is registered, giving the new HandlerThread time to
	    	  // settle.
	    	  try {
					Thread.sleep(200L);
			  } catch (InterruptedException ex1) {
					ex1.printStackTrace();
			  }
	    	  
	    	  try
	    	  {
		    	  appContext.registerReceiver(this.adapterStateReceiver, 
		    			  new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), null, commHandler);
	    	  } catch (IllegalStateException localIllegalStateException1) {
	    		  localIllegalStateException1.printStackTrace();
	    		  BtLog.e("BluetoothCommManager", "IllegalStateException--1-3-");
	    		  bluetoothReceiverThread.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
		      }catch(Exception ex2)
	          {
	        	  ex2.printStackTrace();
	        	  BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--9--");
	        	  bluetoothReceiverThread.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
	          }	    	  
	    	  if(!bluetoothAdapter.enable())
	    	  {
	    		  BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
	    		  
	    		  try
		    	  {
		    		  appContext.unregisterReceiver(this.adapterStateReceiver);
		    	  }catch (IllegalArgumentException localIllegalArgumentException1) {
		    		  BtLog.d("BluetoothCommManager", "IllegalArgumentException");
		    	  } catch (Exception localException3) {
		    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--25--");
		    	  }
	    		  
	    		  bluetoothReceiverThread.quit();
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	    	  // adapterStateReceiver is expected to set bluetoothEnabled and open enableCondition;
	    	  // after 10 s the flag alone decides.
	    	  enableCondition.block(10000L);
	    	  enableCondition.close();
	    	  
	    	  try
	    	  {
	    		  appContext.unregisterReceiver(this.adapterStateReceiver);
	    	  }catch (IllegalArgumentException localIllegalArgumentException1) {
	    		  BtLog.d("BluetoothCommManager", "IllegalArgumentException");
	    	  } catch (Exception localException3) {
	    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--26--");
	    	  }
	    	  
	    	  bluetoothReceiverThread.quit();
	    	  
	    	  // The adapter may still be off after the wait; in that case the open fails, with the
	    	  // state receiver already unregistered.
	    	  if(!bluetoothEnabled)
	    	  {
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	    	  
	      }
	      // Discovery is cancelled because it competes with the connect for the radio.
	      if (bluetoothAdapter.isDiscovering()) {
	    	  BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
	    	  bluetoothAdapter.cancelDiscovery();
	      }
	      broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
	      broadcastThread.start();
	      broadcastHandler = new Handler(broadcastThread.getLooper());
	      IntentFilter localIntentFilter = new IntentFilter();
	      localIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
	      localIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
	      // Highest priority, so this receiver gets pairing requests ahead of other ordered
	      // receivers and can supply the PIN.
	      localIntentFilter.setPriority(0x7fffffff);
	      try{
	    	  appContext.registerReceiver(this.pairingReceiver, localIntentFilter, null, broadcastHandler);
	      } catch (IllegalStateException localIllegalStateException3) {
	    	  localIllegalStateException3.printStackTrace();
	    	  BtLog.e("BluetoothCommManager", "IllegalStateException--2-3-");
	    	  broadcastThread.quit();
	    	  connectLock.unlock();
	    	  return RESULT_FAILED;
	      }catch(Exception ex2)
          {
        	  ex2.printStackTrace();
        	  BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--10--");
        	  broadcastThread.quit();
    	      connectLock.unlock();
    	      return RESULT_FAILED;
          }
	      pairingRequested = false;
	      BtLog.d("BluetoothCommManager", "opendeviceWithsetpin()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
	      // connectReceiverRegistered is static and shared by all instances, so the disconnect
	      // receiver is registered once across them.
	      if(!connectReceiverRegistered)
	      {
	    	  // A stale registration is dropped first; "not registered" errors are expected and
	    	  // ignored.
	    	  try
        	  {
	        	  appContext.unregisterReceiver(disconnectReceiver);
	        	  connectReceiverRegistered = false;
	          }catch (IllegalArgumentException localIllegalArgumentException1) {
	        	  BtLog.d("BluetoothCommManager", "Receiver not registered--9--");
	          } catch (Exception localException3) {
	        	  BtLog.d("BluetoothCommManager", "--unknown Exception catched--27--");
	          }
	    	  broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
	    	  broadcastThreadConnect.start();
	    	  broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
	    	  IntentFilter localIntentFilter2 = new IntentFilter();
	    	  localIntentFilter2.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
	    	  localIntentFilter2.setPriority(0x7fffffff);
	    	  try{
	    		  appContext.registerReceiver(disconnectReceiver, localIntentFilter2, null, broadcastHandlerConnect);
	    	  } catch (IllegalStateException localIllegalStateException3) {
	    	      localIllegalStateException3.printStackTrace();
	    	      BtLog.e("BluetoothCommManager", "IllegalStateException--3-3-");
	    	      // If the disconnect receiver fails to register, the pairing receiver registered
	    	      // above is undone too, so nothing is left registered.
	    	      broadcastThread.quit();
	    	      try
	    	      {
	    	    	  appContext.unregisterReceiver(this.pairingReceiver);
	    	      }catch (IllegalArgumentException localIllegalArgumentException2) {
	    	        BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-3");
	    	      } catch (Exception localException2) {
	    	        BtLog.d("BluetoothCommManager", "--unknown Exception catched--28--");
	    	      }
	    	      broadcastThreadConnect.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
	    	   }catch(Exception ex2)
	           {
	        	   ex2.printStackTrace();
	        	   BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--11--");
	        	   broadcastThread.quit();
	        	   try
		           {
		        	   appContext.unregisterReceiver(this.pairingReceiver);
		           }catch (IllegalArgumentException localIllegalArgumentException2) {
		        	   BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-3");
		           } catch (Exception localException2) {
		        	   BtLog.d("BluetoothCommManager", "--unknown Exception catched--28--");
		           }
		           broadcastThreadConnect.quit();
		           connectLock.unlock();
		           return RESULT_FAILED;
	           }
	    	  connectReceiverRegistered = true;
	      }
	      setupSuccess = false;
	      connectThread = new ConnectThread(localBluetoothDevice);
	      BtLog.d("BluetoothCommManager", "opendevice()--cancelDiscovery");
	      bluetoothAdapter.cancelDiscovery();
	      BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);
	      // A needPair of 0 skips bonding and connects at once; the default of -1 falls through to
	      // the bond-state check.
	      if(needPair == 0)
	      {
	    	  BtLog.d("BluetoothCommManager", "par file indicate this phone can not pair here.");
	    	  connectThread.setDaemon(true);
	          connectThread.start();
	          setDeviceIndex(1);
	      }
	      // 10 = BOND_NONE，12 = BOND_BONDED
	      else if(localBluetoothDevice.getBondState() == 10)
	      {
	    	  bondedLastTime = false;
	    	try
	    	{
	    	  // If createBond returns false, the connect is still tried instead of giving up.
	    	  if(!BondUtils.createBond(localBluetoothDevice.getClass(), localBluetoothDevice))
	    	  {
	    		  BtLog.e("BluetoothCommManager", "ClsUtils.createBond fail.");
	    		  connectThread.setDaemon(true);
	    		  connectThread.start();
	    		  setDeviceIndex(1);  
	    	  } 
	    	  else
	    	  {
	    		  BtLog.d("BluetoothCommManager", "opendevice()--wait pair");
		    	  // Waits up to 40 s for the pairing receiver to open pairCondition; the returned
		    	  // flag is false on timeout.
		    	  boolean flag = pairCondition.block(40000L);
		    	  pairCondition.close();
		    	  // Cleared so that late bond broadcasts after this point have no condition to
		    	  // open.
		    	  pairCondition = null;
		    	  if(localBluetoothDevice.getBondState() == 12)
				  {
					  connectThread.setDaemon(true);
					  connectThread.start();
					  setDeviceIndex(1);
				  }
		    	  else
		    	  {
		    		  BtLog.b("BluetoothCommManager", "pairing=" + pairing + ",block ret=" + flag + ",creabBondCount=" + createBondCount);
		    		  // Not bonded, no pairing in progress and the 40 s wait ran out: the connect
		    		  // is still tried with pairResult set to 0 instead of failing here.
		    		  if(!pairing && !flag)
		    		  {
		    			  pairResult = 0;
		    			  connectThread.setDaemon(true);
		    			  connectThread.start();
		    			  setDeviceIndex(1);
		    		  }
		    		  else
		    		  {
			    		  // Still pairing, or fewer than 6 createBond attempts counted: treated as
			    		  // a wrong PIN or pairing timeout, and all receivers and threads are torn
			    		  // down before returning RESULT_FAILED.
			    		  if(pairing || createBondCount < 6)
			    		  {
		    				  broadcastThread.quit();
					    	  try
					    	  {
					    		  appContext.unregisterReceiver(this.pairingReceiver);
					    	  }catch (IllegalArgumentException localIllegalArgumentException2) {
					    		  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--7");
					    	  } catch (Exception localException2) {
					    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--29--");
					    	  }
						   	  if (broadcastThreadConnect != null)
						   	  {
						   		broadcastThreadConnect.quit();
						   		broadcastThreadConnect = null;
						   	  }
						   	  else
						   	  {
						   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
						   	  }
						   	  try
						   	  {
						    		appContext.unregisterReceiver(disconnectReceiver);
						    		connectReceiverRegistered = false;
						   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
						    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
						   	  } catch (Exception localException4) {
							    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--30--");
						   	  }
						   	  setDeviceIndex(0);
						   	  
						   	if(connectThread != null)
							{
						   		connectThread.cancel3();
						   		ConnectThread thread_temp = connectThread;
				    			try
				    			{
				    				thread_temp.interrupt();
				    			}catch(Exception ex2)
				    			{
				    				BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex2);
				    			}
						   		connectThread = null;
							}
						   	try
						   	{    		
						   		Thread.sleep(100L);
						    } catch (InterruptedException localInterruptedException)
						   	{
						   		localInterruptedException.printStackTrace();
						   	}
						   	BtLog.e("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
						   	connectLock.unlock();
						   	return RESULT_FAILED;
			    		  }
			    		  pairResult = 0;
				    	  connectThread.setDaemon(true);
				    	  connectThread.start();
				    	  setDeviceIndex(1);
		    		  }
		    	  }
	    	  }
	    	} catch(Exception localException2)
	    	{
	    	      localException2.printStackTrace();
	    		  BtLog.e("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");
	    		  // When createBond throws, the code carries on with the connect thread if one
	    		  // exists and only fails when there is none.
	    		  if(connectThread == null)
	    		  {
	    			  BtLog.e("BluetoothCommManager", "mSetupConnectionThread=null--3--");
	    			  broadcastThread.quit();
			    	  try
			    	  {
			    		  appContext.unregisterReceiver(this.pairingReceiver);
			    	  }catch (IllegalArgumentException localIllegalArgumentException2) {
			    		  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--7");
			    	  } catch (Exception localException5) {
			    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--29--");
			    	  }
				   	  if (broadcastThreadConnect != null)
				   	  {
				   		broadcastThreadConnect.quit();
				   		broadcastThreadConnect = null;
				   	  }
				   	  else
				   	  {
				   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
				   	  }
				   	  try
				   	  {
				    		appContext.unregisterReceiver(disconnectReceiver);
				    		connectReceiverRegistered = false;
				   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
				    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
				   	  } catch (Exception localException4) {
					    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--30--");
				   	  }
				   	  setDeviceIndex(0);
				   	  
				   	if(connectThread != null)
					{
				   		connectThread.cancel3();
				   		ConnectThread thread_temp = connectThread;
		    			try
		    			{
		    				thread_temp.interrupt();
		    			}catch(Exception ex2)
		    			{
		    				BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex2);
		    			}
				   		connectThread = null;
					}
				   	try
				    {    		
				   		Thread.sleep(100L);
				    } catch (InterruptedException localInterruptedException)
				    {
				    		localInterruptedException.printStackTrace();
				    }
				    BtLog.e("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
				    connectLock.unlock();
				    return RESULT_FAILED;
	    		  }
	    		  connectThread.setDaemon(true);
	    		  connectThread.start();
	    		  setDeviceIndex(1);
	    	}
	      }
	      else
	      {
	    	  bondedLastTime = true;
	    	  BtLog.d("BluetoothCommManager", "bonded last time, connect directly");
	    	  connectThread.setDaemon(true);
	    	  connectThread.start();
	    	  setDeviceIndex(1);
	      }
	      long lStartTime = System.currentTimeMillis();
	      // Blocks up to 60 s for the connect thread to report; setupSuccess is read only after
	      // this wait.
	      this.connectCondition.block(60000L);
	      this.connectCondition.close();
	      long lEndTime = System.currentTimeMillis();
	      // noDelay is static, so this reset also affects other instances.
	      noDelay = false;
	      // The pairing receiver is needed only during setup, so it is dropped whether setup
	      // succeeded or not; the disconnect receiver stays only on success.
	      this.broadcastThread.quit();
	      try
	      {
	    	  appContext.unregisterReceiver(this.pairingReceiver);
	      }catch (IllegalArgumentException ex)
	      {
	    	  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--9");
	      } catch (Exception localException3) {
	    	  BtLog.d("BluetoothCommManager", "--unknown Exception catched--31--");
	      }
	      if (this.setupSuccess)
	      {
	    	  // A connect that succeeded but was broken off by the user is closed again here, so
	    	  // the caller gets RESULT_FAILED instead of a half-open link.
	    	  if(userBreak)
	    	  {
	    		  BtLog.e("BluetoothCommManager", "connecting bluetooth failed,beacuse user BreakOpenProcess--3");
	    		  closeResourceInner();
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	        BtLog.e("BluetoothCommManager", "creat CtrlThread");
	        this.ctrlThread = new CtrlThread();
	        this.ctrlThread.start();
	        BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
	        this.unpackThread = new UnpackDataThread();
	        this.unpackThread.start();
	        // Short pause so the control and unpack threads are running before the link is
	        // reported as connected.
	        try {
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
	        connected = true;
	        connectFailed = false;
	        setDeviceIndex(2);
	        BtLog.e("BluetoothCommManager", "connecting bluetooth success");
	        connectLock.unlock();
	        return RESULT_OK;
	      }
	      BtLog.e("BluetoothCommManager", "mSetupConnectionSuccess=" + setupSuccess);
   	  	  if (broadcastThreadConnect != null)
	   	  {
   	  			broadcastThreadConnect.quit();
   	  			broadcastThreadConnect = null;
	   	  }
	   	  else
	   	  {
	   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
	   	  }
	   	  try
	   	  {
	    		appContext.unregisterReceiver(disconnectReceiver);
	    		connectReceiverRegistered = false;
	   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
	    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
	   	  } catch (Exception localException4) {
		    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--32--");
	   	  }
	   	  // Marked before cancelling so the connect thread can tell an abort from a normal
	   	  // failure.
	   	  connectAborted = true;
	   	  setDeviceIndex(0);
	      if(this.connectThread != null)
	      {    	  
		       // 在另一线程中取消连接，最多等待10秒
		       new Thread()
		       { 
		    	   @Override
		    	   public void run()
		           {
		        	   connectThread.cancel3();
		        	   abortCondition.open();
		           }
		       }.start();
	    	   abortCondition.block(10000L);
		       abortCondition.close();
			   // Interrupted through a local copy because the field is set to null right after.
			   ConnectThread thread_temp = connectThread;
	    	   try
	    	   {
	    		   thread_temp.interrupt();
	    	   }catch(Exception ex3)
	    	   {
	    		   BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex3);
	    	   }
	    	   connectThread = null;    	
	      }
	      try 
	      {
			Thread.sleep(100L);
	      } catch (InterruptedException localInterruptedException)
	      {
	    		localInterruptedException.printStackTrace();
	      }
	      BtLog.e("BluetoothCommManager", "connecting bluetooth failed");
	      connectLock.unlock();
    	// A wait of more than 59 of the 60 seconds is taken as a timeout and reported as -3
    	// instead of RESULT_FAILED, so callers can tell a timeout from a refusal.
    	if(lEndTime-lStartTime>59000)//已经超时了
    	{
    		return -3;  
    	}
    	return RESULT_FAILED;
	}

	
}
