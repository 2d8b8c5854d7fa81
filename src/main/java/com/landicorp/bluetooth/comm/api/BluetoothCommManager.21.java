package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	
	/**
	 * Result and state codes passed to StateListener.onResult: zero is success, negative values
	 * are failures.
	 */
	public static final int RESULT_OK = 0;
	public static final int STATE_CONNECTED = 2;
	
	public static final int RESULT_TIMEOUT = -2;
	public static final int ERROR_CANCELING = -3;
	public static final int ERROR_DOWNLOADING = -4;
	
	// Well known SPP UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Static, so the RFCOMM method that last connected is kept across manager instances; -1 means
	 * none has connected yet.
	 */
	private static short connectedRfMethod = -1;
	private static boolean noDelay = false;
	/**
	 * Counts connect attempts abandoned because connectAborted was set; it is only ever
	 * incremented here.
	 */
	private static int openFailedCount = 0;
	private enum OpenState {
		NOTSTART, //未开始打开
		START, //开始打开
		FINISHED //已打开完毕
	}

	private ConnectThread connectThread;
	private ConnectedThread readThread;

	private boolean setupSuccess = false;

	/**
	 * Opened exactly once on every exit of ConnectThread.run except the connectAborted returns, so
	 * a caller blocked on it learns the outcome from setupSuccess.
	 */
	private ConditionVariable connectCondition = null;

	private boolean connectAborted = false;
	private boolean bondedLastTime =false;
	/**
	 * rfCommMethod, sleepTime and needPair are the values saved through saveParam after a
	 * successful connect; -1 means not yet known.
	 */
	private short rfCommMethod = -1;
	private short sleepTime = -1;
	private short needPair = -1;
	private short pairResult = -1;
	private BluetoothCommParam commParam = null;
	private boolean bondFailed = false ;
	
	private enum DownloadEvent {
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR
	}

	// states of parsing a received frame
	private enum FrameParseState {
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

	private boolean calibrating;
    
    private static Context appContext;
    
    private boolean connected3 = false;
	private boolean userBreak = false;
	private boolean pairing = false;
	
	public interface StateListener {
		/**
		 * 状态监听回调接口
		 * 返回状态码
		 */
		void onResult(int stateCode);
	}

	/**
	 * 连接处理线程
	 *
	 */
	private class ConnectThread extends Thread {
		/**
		 * The three try flags each go from 0 to 1 once a socket is built for that method, so no
		 * method is retried twice in one run and connectedRfMethod records which one last
		 * succeeded.
		 */
		private final BluetoothDevice device;
		private BluetoothSocket socket;
		private int connectAttempts;
		private int method3Tried;
		private int method2Tried;

		/**
		 * Connect sequence: first the socket given at start with the saved sleep time, then a
		 * retry with the saved method, then method 1, method 3 and method 2 in that order, each
		 * tried at most once. Between steps it stops early on userBreak, calibrating, connected3
		 * or pairing, and with noDelay on model MX4.
		 */
		@Override
		@SuppressLint("NewApi")
		public void run() {
			BtLog.d("BluetoothCommManager", "BEGIN ConnectThread ");  
			// Checked before any sleep so a break requested before the thread started costs no
			// delay.
			if(userBreak){
				BtLog.e("BluetoothCommManager", "user BreakOpenProcess--1");
				if (connectThread != null) {
					connectThread = null;
				}
				setupSuccess = false;
				connectCondition.open();
				return;
			}

			boolean open = true;
			
			if(socket != null){
			
			// A saved sleep time of 1000 means the short wait worked before; any other value takes
			// the 3 s path in the else branch below.
			if(sleepTime == 1000){
				//1.Sleep 1s,then try connect--RfCommMethod is default;2.if failed, sleep 3s then try connect--RfCommMethod is default ;
				//3.if failed,try connect--RfCommMethod=1--sleep 3s;4.if failed,try connect--RfCommMethod=3--sleep 3s;5.if failed,try connect--RfCommMethod=2--sleep 3s.

				try {
					BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
					
					if(noDelay){
						BtLog.d("BluetoothCommManager", "user set no delay,so no delay--1");
					}else{
					// A device that was not bonded last time gets 3 s instead of 1 s, presumably
					// to let bonding finish before connecting.
					if(needPair == 1){
						if(bondedLastTime){
							BtLog.d("BluetoothCommManager", "par file indicate need pair,bonded Last Time,so sleep 1s"); 
							Thread.sleep(1000);
						}
						else{
							BtLog.d("BluetoothCommManager", "par file indicate need pair,not bonded Last Time,so sleep 3s"); 
							Thread.sleep(3000);
						}
					}else{
						BtLog.d("BluetoothCommManager", "par file indicate need not pair,so sleep 1s"); 
						Thread.sleep(1000);
					}}
				
					BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()");
					// connect the bluetooth socket. Block until connect is
					// successful or exception occur
					socket.connect();
					
					// connectAttempts is checked before the method flags, so method 1 wins if
					// several have been tried.
					if(connectAttempts == 1){
						connectedRfMethod = 1;
					}else if(method2Tried == 1){
						connectedRfMethod = 2;
					}else if(method3Tried == 1){
						connectedRfMethod = 3;
					}
					sleepTime = 1000;
					// needPair is only ever lowered to 0 by a pairing result of 0; any other
					// pairResult leaves the saved value as it was.
					if(pairResult == 0){
					 needPair = pairResult;
					}
					BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
					boolean savePara = saveParam(appContext,commParam);
					if(!savePara){
						BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
					}
					open = true;

				}
				
				catch (IOException e ) {
					open = false;
					BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
                    if(connectThread!=null)
                    	connectThread.cancel3();
                    
					// On "Host is down" the remaining methods are skipped and setup is reported as
					// failed at once. getMessage() may be null, and then this line throws
					// NullPointerException.
					if(e.getMessage().contains("Host is down")){// Host is down bug appears
						connectThread = null;
						setupSuccess = false;
						connectCondition.open();
						return;
					}
				}
				catch (InterruptedException e) {
					open = false;
					e.printStackTrace();

					BtLog.e(
							"BluetoothCommManager",
							"connect failed--1--InterruptedException");
					if(connectThread!=null)
						connectThread.cancel3();
						
				} catch (NullPointerException e) {
					open = false;
					e.printStackTrace();
					BtLog.e(
							"BluetoothCommManager",
							"connect failed--1--NullPointerException");
					if(connectThread!=null)
					connectThread.cancel3();
				}
                
                // An aborted open returns without opening connectCondition, so whoever set
                // connectAborted is responsible for releasing any waiter.
                if (connectAborted) {

					BtLog.e(
							"BluetoothCommManager",
							"openFailedReturned,setup thread now return--1");
					openFailedCount++;
					return;

				}

				if(!open){
					
					if(noDelay){
						BtLog.d("BluetoothCommManager", "user set no delay,so no try delay 3s--1");
					}else{
						try {
							Thread.sleep(1000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					if(userBreak||calibrating||connected3||pairing){
						BtLog.e("BluetoothCommManager",
								"user BreakOpenProcess--2");
						BtLog.e("BluetoothCommManager",
								"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
						if (connectThread != null) {
							connectThread = null;
						}
						setupSuccess = false;
						connectCondition.open();
						return;
					}

					try {

					// The retry rebuilds the socket with the saved method: 1 or unknown uses
					// BondUtils with the SPP UUID, 2 uses BondUtils on channel 6, and 3 uses the
					// public createRfcommSocketToServiceRecord.
					if(rfCommMethod == 1){
						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=1");
						connectAttempts = 1;
						socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					}else if(rfCommMethod == 2){

						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=2");
						method2Tried = 1;
						socket = BondUtils.createSocket(device.getClass(), device, 6);
						
					}else if(rfCommMethod == 3){

						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=3");
						method3Tried =1;
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					}else{
						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod is default");
						connectAttempts = 1;
						socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					}
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--1--");
					} else {


						Thread.sleep(3000);
							
							BtLog
							.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
							socket.connect();
							if(connectAttempts == 1){
								connectedRfMethod = 1;
							}else if(method2Tried == 1){
								connectedRfMethod = 2;
							}else if(method3Tried == 1){
								connectedRfMethod = 3;
							}
							sleepTime = 3000;
							if(pairResult == 0){
							 needPair = pairResult;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--1--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					}
					
					catch (IllegalArgumentException e) {
						open = false;
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						open = false;
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						open = false;
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						open = false;
						e.printStackTrace();
					} 
					catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--2--NullPointerException");
						if(connectThread!=null)
							connectThread.cancel3();
					}
                    }
				}
				
				}else{

			try {
				
			if(noDelay){
				BtLog.d("BluetoothCommManager", "user set no delay,so no delay--2");
			}else{
				Thread.sleep(3000);
			}
			
			BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
			// connect the bluetooth socket. Block until connect is
			// successful or exception occur
			socket.connect();
			if(connectAttempts == 1){
				connectedRfMethod = 1;
			}else if(method2Tried == 1){
				connectedRfMethod = 2;
			}else if(method3Tried == 1){
				connectedRfMethod = 3;
			}
			sleepTime = 3000;
			if(pairResult == 0){
			 needPair = pairResult;
			}
			BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
			boolean savePara = saveParam(appContext,commParam);
			if(!savePara){
				BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
			}
			open = true;

			}
			
			catch (IOException e ) {
				open = false;
				BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
                if(connectThread!=null)
                	connectThread.cancel3();
                
				if(e.getMessage().contains("Host is down")){// Host is down bug appears
					connectThread = null;
					setupSuccess = false;
					connectCondition.open();
					return;
				}
			}
			catch (InterruptedException e) {
				open = false;
				e.printStackTrace();

				BtLog.e(
						"BluetoothCommManager",
						"connect failed--1--InterruptedException");
				if(connectThread!=null)
					connectThread.cancel3();
					
			} catch (NullPointerException e) {
				open = false;
				e.printStackTrace();
				BtLog.e(
						"BluetoothCommManager",
						"connect failed--3--NullPointerException");
				if(connectThread!=null)
				connectThread.cancel3();
			}

			
			}

			} else {
				BtLog.d("BluetoothCommManager", "mmSocket=null--0--");
				open = false;
			}

			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
				openFailedCount++;
				return;

			}
			BtLog.d("BluetoothCommManager", "phone model="+Build.MODEL);


			// Fallback steps run only while nothing has connected and bonding has not failed; each
			// one is skipped if its flag shows the method was already tried above.
			if (!open && ! bondFailed) {// first try RfCommMethod=1
				
				// API level 10 and above is required for this fallback step.
				if (Build.VERSION.SDK_INT >= 10) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--4");
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}
				if(connectAttempts==0){
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=1--sleep 3s ");
				try {
					socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					connectAttempts = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--2--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--3");
						}else{
							Thread.sleep(3000);
						}
							
							BtLog
							.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---1 ");
							socket.connect();
							if(connectAttempts == 1){
								connectedRfMethod = 1;
							}
							rfCommMethod = 1;
							
							// When the saved sleep time was 3000 it is kept, otherwise 1000 is
							// saved. commParam is the field here; the local declared below shadows
							// it only after this line.
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							if(pairResult == 0){
							 needPair = pairResult;
							}
							// This local shadows the commParam field, so the field still holds the
							// previously loaded parameters.
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
				}
				catch (IOException e ) {
					open = false;
					BtLog.e("BluetoothCommManager", "connect failed--2--IOException--message=" + e.getMessage());
                    if(connectThread!=null)
                    	connectThread.cancel3();
                    
					if(e.getMessage().contains("Host is down")){// Host is down bug appears
						connectThread = null;
						setupSuccess = false;
						connectCondition.open();
						return;
					}
				}
				catch (InterruptedException e) {
					open = false;
					e.printStackTrace();

					BtLog.e(
							"BluetoothCommManager",
							"connect failed--2--InterruptedException");
					if(connectThread!=null)
						connectThread.cancel3();
						
				} catch (NullPointerException e) {
					open = false;
					e.printStackTrace();
					BtLog.e(
							"BluetoothCommManager",
							"connect failed--4--NullPointerException");
					if(connectThread!=null)
					connectThread.cancel3();
				}
				} catch (IOException e) {

					open = false;
					e.printStackTrace();
				} catch (IllegalArgumentException e) {

					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalArgumentException-", e);
					e.printStackTrace();
				} catch (NoSuchMethodException e) {

					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"NoSuchMethodException-", e);
					e.printStackTrace();
				}catch (IllegalAccessException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalAccessException-", e);
					e.printStackTrace();
				}catch (InvocationTargetException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"InvocationTargetException-", e);
					e.printStackTrace();
				} 
				}
				

			}	
			}
			
			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
				openFailedCount++;
				return;

			}

			if (!open && !bondFailed) {

				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--5");
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}

				if(method3Tried == 0){
				
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=3--sleep 3s ");
				try {
					BtLog.d("BluetoothCommManager", "RfCommMethod=3 ");
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					method3Tried = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--3--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--4");
						}else{
							Thread.sleep(3000);
						}

					
						
							BtLog.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---3 ");
							socket.connect();
							if(method3Tried == 1){
								connectedRfMethod = 3;
							}
							rfCommMethod = 3;
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							if(pairResult == 0){
							needPair = pairResult;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--4--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--1--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					} catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--6--NullPointerException");
						if(connectThread!=null)
						connectThread.cancel3();
					}


				} catch (IOException e) {
					open = false;
					e.printStackTrace();
				}catch (IllegalArgumentException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalArgumentException-", e);
					e.printStackTrace();
				}
				}
				

			}

			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--4");
				openFailedCount++;
				return;

			}

			if (!open && ! bondFailed) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--6");
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+pairing);
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}

				if(method2Tried == 0){
				
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=2--sleep 3s ");
				try {

					BtLog.d("BluetoothCommManager", "RfCommMethod=2 ");
					socket = BondUtils.createSocket(device.getClass(), device, 6);
					method2Tried = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--4--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--5");
						}else{
							Thread.sleep(3000);
						}

					
						
							BtLog.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---2 ");
							socket.connect();
							if(method2Tried == 1){
								connectedRfMethod = 2;
							}
							// Unlike the other methods, a method-2 connect saves its parameters
							// only when pairResult is 0, and then stores rfCommMethod as 1, not 2.
							if(pairResult == 0){
							needPair = pairResult;
							rfCommMethod = 1;
							
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---3 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--3--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--3--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					} catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--7--NullPointerException");
						if(connectThread!=null)
						connectThread.cancel3();
					}

				} catch (IOException e) {
					open = false;

					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					open = false;

					e.printStackTrace();

				}catch (NoSuchMethodException e) {
					open = false;

					e.printStackTrace();
				}catch (IllegalAccessException e) {
					open = false;

					e.printStackTrace();
				}catch (InvocationTargetException e) {
					open = false;

					e.printStackTrace();
				} 
				}
			}

			// All methods have failed or been skipped; report failure and release the waiter.
			if (!open) {
				BtLog.e("BluetoothCommManager", "connect failed");
				connectThread = null;

				setupSuccess = false;
				connectCondition.open();
				return;
			}
			 

			BtLog
					.d("BluetoothCommManager", "connect ok");


			// The connect thread clears its own reference before starting the reader, so a new
			// open is not blocked by a stale connectThread.
			connectThread = null;

			// Any previous reader is cancelled first so only one thread reads from the socket.
			if (readThread != null) {
				readThread.cancel2();
				readThread = null;
			}


			readThread = new ConnectedThread(socket);
			readThread.start();
			
			// A short pause lets the reader thread start before the parameter frame is sent, so
			// the reply is not missed.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Frame 0x50 payload: method byte, sleep time big-endian, then the model name bytes.
			// For example, method 1 with 3000 ms gives 01 0B B8 followed by the model bytes.
			if ( ! bondFailed  ) {
				BtLog.d(
						"BluetoothCommManager",
						"send PARAMATER");
				List<Byte> abc=new ArrayList();
				byte byte0 = (byte)rfCommMethod;
				byte byte1 = (byte)((sleepTime>>8)&0xff);
				byte byte2 = (byte)(sleepTime&0xff);
				String phoneModel = Build.MODEL;
				int TMPsleepTime1 = byte1&0xff;
				int TMPsleepTime2 = byte2&0xff;
				BtLog
				.d("BluetoothCommManager", "phoneModel ="+phoneModel+","+"rfCommMethod = "+byte0+","+"sleepTemeHi="+TMPsleepTime1+","+"sleepTemeLow="+TMPsleepTime2);
				abc.add(byte0);
				abc.add(byte1);
				abc.add(byte2);
				// getBytes() uses the platform default charset and builds a new array on every
				// loop pass.
				for (int j=0;j<phoneModel.getBytes().length;j++){
					abc.add(phoneModel.getBytes()[j]);
				}
				CommData dataSend = new CommData((byte)0x50, abc);
				exchangeData2(dataSend);
			}
			// setupSuccess is set before the condition is opened, so a woken waiter reads the
			// final value.
			setupSuccess = true;
			connectCondition.open();
		}

	}

	
	/**
	 * On expiry the device search is stopped through stopDeviceSearch.
	 */
	private class ScanTimeoutTask extends TimerTask
	{

		@Override
		public void run() {
			BtLog.e("BluetoothCommManager", "ScanTimeoutTask--run()");
			stopDeviceSearch();
		}
		
	}
	

}
