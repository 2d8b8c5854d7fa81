package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase{
	   
	private static Context appContext;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private static boolean connectReceiverRegistered = false;
	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	private static BluetoothDevice connectedDevice = null;
	public static final int RESULT_OK = 0;

	public static final int STATE_CONNECTED = 2;
	private BluetoothAdapter bluetoothAdapter;
	private boolean abroadVersion = false;
	private Lock connectLock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread connectBroadcastThread = null;
	private Handler connectBroadcastHandler = null;
	private boolean connectAborted = false;
	private boolean aborted = false;
	private short pairResult = -1;
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	private ConnectThread connectThread;
	private ConditionVariable abortCondition = null;

	private boolean pairingRequested = false;
	private boolean bondFailed = false;
	private int bondRetryCount = 0;
	
	private boolean connected3 = false;
	
	
	private FrameField frameState = FrameField.STX;
	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;
	private Object bufferLock = new Object();
	
    private boolean downloadIdle = true;
    private int lastBondState = -1;
    private boolean bluetoothEnabled = false;
    private ConditionVariable enableCondition = null;
	
	private List<Byte> downloadBuffer;
	private ConditionVariable downloadCondition;
    private byte[] receiveBuffer2;
    private int downloadOffset;
    private boolean downloading;
    private boolean awaitingResponse;
    private DownloadCallback downloadCallback;
    private DownloadCallback pendingCallback;
    private boolean downloadHardcfgSent;
    private DownloadEvent downloadEvent;

	
   public static final int MODE_THIRD = 2;
    
   public static final int ERROR_DOWNLOADING = -4;
    
	private static enum FrameField{
		STX,
		FRAMETYPE,
		FRAMENUMBER_HI,
		FRAMENUMBER_LO,
		FRAMELENGTH_HI,
		FRAMELENGTH_LO,
		FRAMEDATA,
		FRAMELRC,
		FRAMEETX;
	}
	
	
	private static enum OpenState {
        NOTSTART,
        START,
        FINISHED
    }

    private static enum DownloadEvent {
        DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR;
    }
    
	
	private BluetoothAdapter defaultAdapter = null;
	
	
	/**
	 * Opens a connection to the device at the given address. Returns 0 when already connected or
	 * on success, -1 for an invalid address, -2 when Bluetooth cannot be enabled, a receiver
	 * cannot be registered or the connection fails early, and -3 when the connect wait times out.
	 * Calls are serialized by both the method lock and connectLock.
	 */
	private synchronized int openForReconnect(String identifier){
		
		connectLock.lock();
		
		int ret = 0;
		try {
			if(connected){
				return ret;
			} else{
				BtLog.d("BluetoothCommManager", "openDeviceForReconnect(String identifiers)");
				
				BtLog.d("BluetoothCommManager", "mac=" + identifier);
				// Parser state is reset under bufferLock so a data thread still running from an
				// earlier session cannot see a half-cleared buffer.
				synchronized(bufferLock) {
		        	frameState = FrameField.STX;
		        	receiveBuffer.clear();
		        	frameBuffer.clear();
		        	frameParser = new FrameParser();
		        	frameChecksum = 0x00;
		        }
				lastBondState = -1;
				// The bond and abort state from any earlier attempt is reset before validating the
				// address, so even a rejected address leaves a clean state.
				bondFailed = true;
				bondRetryFlag = false;
				dataLock = new ReentrantLock();
				closing = false;
				connectAborted = false;
				aborted = false;
				bondRetryCount = 0;
				pairResult = -1;
				connected3 = false;

				if(!BluetoothAdapter.checkBluetoothAddress(identifier)) {
					BtLog.e("BluetoothCommManager", "bluetooth device is not legal," + identifier);
					return -1;
				}
				// The adapter comes from defaultAdapter; it must be set before this runs or
				// getRemoteDevice fails with a NullPointerException.
				bluetoothAdapter = defaultAdapter;
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(identifier);
				connectedDevice = device;
				
				if(!bluetoothAdapter.isEnabled()){
					BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
					HandlerThread broadcastThread = new HandlerThread("BluetoothOPThread");
					broadcastThread.start();
					Handler broadcastHandler = new Handler(broadcastThread.getLooper());
					
					try {
					    // A short pause gives the new HandlerThread time to start its looper
					    // before the receiver is tied to it.
					    Thread.sleep(200);
					} catch (InterruptedException e1){
						e1.printStackTrace();
					}
					try {
						appContext.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, broadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "IllegalStateException--1-6-");
						broadcastThread.quit();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--18--");
						broadcastThread.quit();
						return -2;
					}
					
					
					if(!bluetoothAdapter.enable()) {
						BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
						try {
							appContext.unregisterReceiver(adapterStateReceiver);
						} catch (IllegalArgumentException e) {
							BtLog.d("BluetoothCommManager", "IllegalArgumentException");
						} catch (Exception e) {
							BtLog.d("BluetoothCommManager", "--unknown Exception catched--49--");
						}
						
						broadcastThread.quit();
						return -2;
					}
					
					// Wait for the adapter state receiver to report that Bluetooth is on
					enableCondition.block(10000);
					enableCondition.close();
					
					try {
						appContext.unregisterReceiver(adapterStateReceiver);
					} catch (IllegalArgumentException e) {
						BtLog.d("BluetoothCommManager", "IllegalArgumentException");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager", "--unknown Exception catched--50--");
					}
					
					// The temporary thread only served the adapter-state receiver, so it is
					// stopped whatever the outcome.
					broadcastThread.quit();
					
					if(!bluetoothEnabled) {
						return -2;
					}
				}
				
				if(bluetoothAdapter.isDiscovering()) {
					BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
					bluetoothAdapter.cancelDiscovery();
				}
				broadcastThread = new HandlerThread("acmereaderbluetoothmangerbroadcastthread");
				broadcastThread.start();
				broadcastHandler = new Handler(broadcastThread.getLooper());
				
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				
				
				// The highest int priority puts these receivers ahead of others for ordered
				// broadcasts of the same action.
				filter.setPriority(2147483647);
				try {
					appContext.registerReceiver(pairingReceiver, filter, null, broadcastHandler);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					BtLog.e("BluetoothCommManager", "IllegalStateException--2-6-");
					broadcastThread.quit();
					return -2;
				} catch (Exception e) {
					e.printStackTrace();
					BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--19--");
					broadcastThread.quit();
					return -2;
				}
				// Reset after the pairing receiver is registered, so a request that comes in
				// during this attempt is not mistaken for a leftover from an earlier one.
				pairingRequested = false;
				
				BtLog.d("BluetoothCommManager", "opendeviceForReconnect()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
				// This branch runs only when the flag says no disconnect receiver is registered;
				// the unregister first clears a registration the flag may have missed, and its
				// IllegalArgumentException just means none was there.
				if(!connectReceiverRegistered)
                {
					try {
					    appContext.unregisterReceiver(disconnectReceiver);
					    connectReceiverRegistered = false;
					} catch (IllegalArgumentException e) {
						BtLog.d("BluetoothCommManager", "Receiver not registered--10--");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager", "--unknown Exception catched--51--");
					}
	                	
					connectBroadcastThread = new HandlerThread("acmebluetoothmangerbroadcastthreadconnect");
					connectBroadcastThread.start();
					connectBroadcastHandler = new Handler(connectBroadcastThread.getLooper());
					IntentFilter filterConnect = new IntentFilter();
					filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
					filterConnect.setPriority(2147483647);
					try {
						appContext.registerReceiver(disconnectReceiver, filterConnect, null, connectBroadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "IllegalStateException--3-6-");
						broadcastThread.quit();
						
						try {
		                    appContext.unregisterReceiver(pairingReceiver);
		                } catch(IllegalArgumentException e2) {
		                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
		                } catch (Exception e2) {
		                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--52--");
		                }

						connectBroadcastThread.quit();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--20--");
						broadcastThread.quit();
						
						try {
		                    appContext.unregisterReceiver(pairingReceiver);
		                } catch(IllegalArgumentException e2) {
		                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
		                } catch (Exception e2) {
		                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--52--");
		                }

						connectBroadcastThread.quit();
						return -2;
					}
	                // The flag is static, so the disconnect receiver stays registered across
	                // instances and opens until a failed open unregisters it.
	                connectReceiverRegistered = true;
                }
				
				setupSuccess = false;
				connectThread = new ConnectThread(device);
				connectThread.setDaemon(true);
				connectThread.start();
				setDeviceIndex(1);
				
				
				long time1 = System.currentTimeMillis();
				// The connect thread is expected to set setupSuccess and open connectCondition; if
				// it never does, this call returns after 60 s with setupSuccess still false.
				connectCondition.block(60000);
				// Closing the condition right after the wait resets it, so a later open attempt
				// blocks again instead of passing straight through.
				connectCondition.close();
				long delta = System.currentTimeMillis() - time1;
				
				// The pairing receiver is only needed while connecting, so it and its thread are
				// removed on success and on failure alike.
				broadcastThread.quit();
				
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch(IllegalArgumentException e) {
					BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--16");
				} catch (Exception e) {
					BtLog.d("BluetoothCommManager", "--unknown Exception catched--53--");
				}
				
				if(setupSuccess) {
					BtLog.e("BluetoothCommManager", "creat CtrlThread");
					ctrlThread = new CtrlThread();
					ctrlThread.start();
					
					BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
					unpackThread = new UnpackDataThread();
					unpackThread.start();
					
					// A short pause lets the control and unpack threads start before the session
					// is marked connected.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connected = true;
					connectFailed = false;
					BtLog.e("BluetoothCommManager", "connecting bluetooth success");
					setDeviceIndex(2);
					ret = RESULT_OK;
				}
				else{
					BtLog.e("BluetoothCommManager", "mSetupConnectionSuccess=" + setupSuccess);
					
					if(connectBroadcastThread != null) {
                        connectBroadcastThread.quit();
                        connectBroadcastThread = null;
                    } else {
                        BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
                    }
                    try {
                        appContext.unregisterReceiver(disconnectReceiver);
                        connectReceiverRegistered = false;
                    } catch (IllegalArgumentException e) {
                        BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
                    } catch (Exception e) {
                        BtLog.d("BluetoothCommManager", "--unknown Exception catched--54--");
                    }
                    
        			
        			// The aborted flag is set before the cancel so the connect thread can see that
        			// this attempt has been given up.
        			connectAborted = true;
        			setDeviceIndex(0);
        			if(connectThread != null) {
        				// Cancel the connect thread off this thread, waiting at most 10 s
        				new Thread() {
        					@Override
        					public void run() {
        						connectThread.cancel3();
        						abortCondition.open();
        					}
        				}.start();
        				abortCondition.block(10000);
        				abortCondition.close();
        				
        				// The interrupt goes to a local copy because connectThread is cleared
        				// right after.
        				Thread t = connectThread;
        				try {
        					t.interrupt();
        				} catch (Exception e) {
        					BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
        				}
        				connectThread = null;
        			}
        			
					BtLog.e("BluetoothCommManager", "connecting bluetooth failed");
					// Only a wait that ran close to the full 60000 ms block is reported as a
					// timeout (-3); a shorter wait means the connect thread finished without setup
					// success, reported as -2.
					if(delta > 59000) {
						ret = -3;
					} else {
						ret = -2;
					}
				}
			}
			
		} finally {
			connectLock.unlock();
		}
		
		return ret;
	}


@Override
public void downLoad(final String path,final DownloadCallback callback) {
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downLoad(path, dlCB) begin");

    // Stored before the checks so the -6 and -7 error threads can report to this caller.
    pendingCallback = callback;

    downloadHardcfgSent = false;

    if (!connected) {
        BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "Device is not open");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
        
        // The callback runs on its own thread so it never runs on the caller's stack.
        new Thread() {
				
			@Override
			public void run() {
				if(pendingCallback != null) {
				    pendingCallback.onDownloadError(-6);
				}
			}
		}.start();
    } else {
        if (downloading) {
            BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "is downloading state,you cann't download again");

            new Thread(){
    			
				@Override
				public void run() {
					if(pendingCallback != null) {
					    pendingCallback.onDownloadError(-7);
					}
				}
			}.start();
        } else {
            downloadCondition = new ConditionVariable();

            downloadCallback = callback;

            downloading = true;

            downloadEvent = DownloadEvent.DOWNLOAD_START;


            downloadIdle = false;
            awaitingResponse = false;
            downloadOffset = 0;
            // The receive buffer is zeroed so bytes left from an earlier exchange are not read as
            // the reply checked below.
            for (int k = 0; k < receiveBuffer2.length; k++) {
                receiveBuffer2[k] = 0;
            }
            
            BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "filePath=" + path);


            if (!abroadVersion) {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "bAbroadVersion=" + abroadVersion + ",old protocal");
                downloadFileData(path, callback);
            }else{
            	// Send 0x80 and wait for the reply to choose the download protocol
            	downloadBuffer.clear();
				// Sending 0x80 asks the device which download protocol to use; the reply decides
				// between downloadFile and downloadFileData.
				downloadBuffer.add((byte)0x80);
				awaitingResponse = false;
				downloadIdle = true;
				downloadOffset = 0;
				for (int k = 0; k < receiveBuffer2.length; k++) {
					receiveBuffer2[k] = 0;
				}
				// A negative result from the send ends the download with error -3 before any reply
				// is awaited.
				if(exchangeDataNoCallback(downloadBuffer, 2000) < 0) {
					BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downloadSendData failed");
					downloadBuffer.clear();
					downloading = false;
					awaitingResponse = false;
					downloadOffset = 0;
					downloadIdle = true;
					downloadEvent = DownloadEvent.DOWNLOAD_END; 
					
					new Thread() {
						
						@Override
						public void run() {
							if(downloadCallback != null) {
	                            downloadCallback.onDownloadError(-3);
							}
						}
					}.start();
					return ;
				}
				
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownLoadCondition block");
				// The receive path is expected to set downloadEvent and open the condition; after
				// 10 s with no reply the event left in place decides the branch below.
				downloadCondition.block(10 * 1000);
				downloadCondition.close();
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownLoadCondition close");
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownloadState=" + downloadEvent);
				if(downloadEvent == DownloadEvent.DOWNLOAD_RECEIVE) {
					// A reply shorter than two bytes cannot carry the 0x80/0x01 check below, so it
					// is reported as error -3.
					if(downloadOffset < 2) {
						BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "downloadRcvLen==" + 0);
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
							
							@Override
							public void run() {
								if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
								}
							}
						}.start();
		                return ;
					}
					byte tmprcv1 = receiveBuffer2[0];
	                byte tmprcv2 = receiveBuffer2[1];
	                // Only when both bytes differ is the reply rejected; a reply with a first byte
	                // of 0x80, or with a second byte of 0x01, is accepted and goes to
	                // downloadFile.
	                if ((tmprcv1 != (byte)0x80) && (tmprcv2 != 0x01)) {
	                    BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "(tmprcv1!=0x80)&&(tmprcv2!=0x01)");
	                    downloadBuffer.clear();
	                    downloading = false;
	                    awaitingResponse = false;
	                    downloadOffset = 0;
	                    downloadIdle = true;
	                    downloadEvent = DownloadEvent.DOWNLOAD_END;
	                    
	                    new Thread() {
	    					
	    					@Override
	    					public void run() {
	    						if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
	    						}
	    					}
	    				}.start();
	                    return ;
	                }
					downloadFile(path,callback);
					return ;
				} else {
				    switch(downloadEvent){
				    case DOWNLOAD_ERROR: 
				    	BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "DOWNLOAD_ERROR");
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
							@Override
							public void run() {
								if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
								}
							}
						}.start();
						return;
					// A device that does not answer the 0x80 query is treated as one using the old
					// protocol.
					case DOWNLOAD_TIMEOUT:
						// No reply from the device: fall back to the old protocol
						BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "old protocal");
						downloadFileData(path,callback);
						return ;
					default:
						 BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "default--DOWNLOAD_ERROR");
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
	    					
	    					@Override
	    					public void run() {
	    						if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
	    						}
	    					}
	    				}.start();
						
						return;
				    }
				}
            }
        }
    }
}

@Override
public void downLoad(final String path, final DownloadCallback callback, final String hardcfg) {
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downLoad(path, dlCB, hardcfg) begin");
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "filePath=" + path + ",hardcfg=" + hardcfg);

    pendingCallback = callback;

    downloadHardcfgSent = false;

    if (!connected) {
        BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "Device is not open");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
        
        new Thread() {	
				
			@Override
			public void run() {
				if(pendingCallback != null) {
				    pendingCallback.onDownloadError(-6);
				}
			}
		}.start();
    } else {
        if (downloading) {
        	 BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "is downloading state,you cann't download again");

             new Thread(){
     			
 				@Override
 				public void run() {
 					if(pendingCallback != null) {
 					    pendingCallback.onDownloadError(-7);
 					}
 				}
 			}.start();
        } else {
            // A fresh condition per download keeps an open() from a previous download from ending
            // this one's wait early.
            downloadCondition = new ConditionVariable();

            downloadCallback = callback;

            downloading = true;


            if (!abroadVersion) {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "bAbroadVersion=" + abroadVersion + ",old protocal");
               startDownload(path, callback, hardcfg);
            } else {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "no support");
            }
        }
    }
}



}
