package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase
{
	/** Intent extra holding the pairing variant of a pairing request */
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	// commManager singleton instance
	private static BluetoothCommManager instance = null;
	// Context used to register and unregister the receivers
	private static Context appContext = null;
	
	private static final String TAG = "BluetoothCommManager";


	public static final int RESULT_OK = 0;

	public static final int STATE_CONNECTED = 2;

	public static final int ERROR_ACK_TIMEOUT = -11;

	public static final int PAIRING_VARIANT_DISPLAY_PASSKEY = 4;

	public static final int DEFAULT_RETRY_LIMIT2 = 7;
	
	private static String VERSION="1.5.22.0902";
	private static boolean connectReceiverRegistered = false;
	private static BluetoothDevice connectedDevice = null;
	
	public interface StateListener              {
	void onResult(int data);
    }
	
	public static StateListener passkeyCallback = null;
	public static int lastPasskey = 0;
	private Lock connectLock = null;          //synchronize object
	private boolean connected = false;        //if connected
	private boolean connectFailed = false;    //if connected failed

	private ConditionVariable connectCondition = null;

	private ConditionVariable pairCondition = null;

	private ConditionVariable bondCondition =  null;

	private ConditionVariable abortCondition = null;
	
	private BluetoothCommParam commParam = null;
	private ConditionVariable sendCondition = null;   
	
	private String pinCode = "0000";
	
	private boolean connected2 = false;
	private boolean defaultNeedSetPin = false;
	private BluetoothDevice remoteDevice = null;
	private int createBondCount = 0;//createBond retry times
	private int bondRetryCount = 0;
	
	//receive
	private FrameField frameState = FrameField.STX;
	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	private byte frameChecksum = 0;
	
	//user abort
	private boolean userBreak = false;

	private boolean pairing = false;	// is pairing,if Pairing==true,then no setup bond again.
	

	//Bluetooth enable
	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;             
	private BluetoothAdapter  defaultAdapter = null;
	private AdapterHandler adapterHandler = new AdapterHandler(Looper.getMainLooper());
	private Object adapterLock = new Object();
	
	//timeout
	private static final int MESSAGE_BLUETOOTH_TIMEOUT = 5;  
	
	//download
	private final int maxFrameSize = 0x1000;
	private final int maxDataSize = 1024;
	private final int minFrameNumber = 0x00;
	private final int initialFrameNumber = 0x01;
	private int downloadType = 0;
	private List<Byte> downloadBuffer = new ArrayList<Byte>();
	private ConditionVariable downloadCondition = null;
	private  byte[] receiveBuffer2 = new byte[512];
	private int downloadOffset = 0;
	private boolean downloading = false;

	private boolean awaitingResponse = false;
	private DownloadCallback downloadCallback = null;
	private DownloadCallback pendingCallback = null;
	private int downloadRetry = 0;
	private int baseFrame = 0;
	private boolean downloadFlag = false;
	private int currentFrame = 0;
	private int downloadReceived = 0;
	private boolean downloadHardcfgSent = false;
    private boolean clearBufferFirst = false;
	private byte[] downloadStartFrame = new byte[] {
			(byte) 96,
		    (byte) 85,
		    (byte) 85,
		    (byte) 85,
		    (byte) 85 };
	private DownloadEvent downloadEvent = DownloadEvent.DOWNLOAD_START;
	private short frameLength = 0;
	private int commandArg = 0;
	//end download
	
	//calibrate param
	private CalibrateParamCallback calibrateCallback = null;
	private String calibrateInfo = null;
	private double calibrateDone = 0;
	private double calibrateTotal = 0;
	private BluetoothCommParam candidateParam = null;
	private boolean calibrating = false;
	private boolean calibrateStopped = false;
	
	private BluetoothCommManager(Context ctx)
	{
		Log.w(TAG, "BluetoothManager version="+VERSION);
		appContext = ctx;
		connectLock = new ReentrantLock();
		enableCondition = new ConditionVariable();
		connectCondition = new ConditionVariable();
		abortCondition = new ConditionVariable();
		bondCondition = new ConditionVariable();
		bluetoothEnabled = false;
		connected = false;
		connectFailed = false;
		frameState = FrameField.STX;
		receiveBuffer.clear();
		frameBuffer.clear();
		frameChecksum = 0;
		
		commParam=(BluetoothCommParam)new CommParamLoader2<BluetoothCommParam>("bluetooth").
				loadFromResource("com/landicorp/liu/comm/api/BluetoothCommParams.xml");
		
		BtLog.d(TAG,"phone model="+Build.MODEL+",rfCommMethod="+commParam.XCP_getRfCommMethod()+",SleepTime="+commParam.XCP_getSleepTime()+",needPair="+commParam.XCP_getNeedPair());
		sendCondition = new ConditionVariable();
		try {
			//initialize send frame framNum
			Random frameNum = new Random(256);
			byte framNum = (byte)(frameNum.nextInt() % 256);
			BtLog.d(TAG, "creator fun--framNum ="+framNum);
			FrameUtil.configure(0x800, (short)framNum,(short) 0, (byte) 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( Looper.myLooper() == Looper.getMainLooper())
		{
		    defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		else
		{
			// let the main looper fetch the default adapter and wait for it
			synchronized(adapterLock)
			{
			    Message msg = adapterHandler.obtainMessage(1);
			    msg.sendToTarget();
			    try {adapterLock.wait();} catch (InterruptedException e) {e.printStackTrace();}
			}
		}
	}

	private void setContext(Context ctx)
	{
		appContext = ctx;
	}

	private Context getContext()
	{
		return appContext;
	}
	//version info
	public static String getVersion()
	{
		return VERSION;
	}

	public static synchronized BluetoothCommManager getInstance3(Context ctx)
	{
		BtLog.d(TAG, "getInstance(Context ctx) begin!Context="+ctx);
		Log.w(TAG, "BluetoothManager version="+VERSION);
		if(instance == null)
		{
			BtLog.d(TAG, "mBtCommManager == null, creat a new mBtCommManager!");
			instance = new BluetoothCommManager(ctx);
		}
		else if(ctx != instance.getContext())
		{
			BtLog.d(TAG, "context is not equal last, refresh it!");
			BtLog.d(TAG, "getInstance()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
			if(connectReceiverRegistered && disconnectReceiver != null)
			{
				BtLog.d(TAG, "unregister bluetoothConnectStateRequest Receiver");
				try
				{
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				}
				catch(IllegalArgumentException e)
				{
					BtLog.d(TAG, "Receiver not registered--1--");	
				}
				catch(Exception ex)
				{
					BtLog.d(TAG, "--unknown Exception catched--1--");
				}
			}
			
			instance.setContext(ctx);
		}
	
		
		return instance;
	}

	
	private enum DownloadEvent
	{
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR;
	}

	private enum OpenState
	{
		NOTSTART, START, FINISHED;
	}
	
	private enum FrameField
	{
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX;
	}

	private class WaitAckTimeoutTask extends TimerTask
	{
		@Override
		public void run()
		{
			connectLock.lock();
			if(messageHandler != null)
			{
				
				BtLog.d(TAG, "WaitAckTimeoutTask-send ack timeout error handle event");
	            Message msg = messageHandler.obtainMessage();
	            msg.arg1 = MESSAGE_BLUETOOTH_TIMEOUT;
	            msg.obj = null;
	            msg.sendToTarget();
			}
			connectLock.unlock();
		}
	}

	
	@SuppressLint("DefaultLocale") private BroadcastReceiver pairingReceiver = new BroadcastReceiver ()
	{
		@SuppressLint("DefaultLocale") @Override public void onReceive(Context context, Intent intent)
		{
			BtLog.e(TAG, "receive PairingRequest Broadcast:" + intent.getAction());
			BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			if(bluetoothDevice == null)
			{
				BtLog.d(TAG, "device is null");
			}
			else
			{
				BtLog.e(TAG, "BluetoothDevice=" + bluetoothDevice);
				BtLog.e(TAG, "btDeviceCmp=" + connectedDevice);
				if(!(connectedDevice.equals(bluetoothDevice)))
				{ 
					BtLog.e(TAG, "BluetoothDevice is not equal last,exit");
					return;
				}
				
				BtLog.d(TAG, "BluetoothDevice equal last,coutinue...");
				if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST))
				{
					BtLog.d(TAG, "PairingRequest");
					pairing = true;
					int type = intent.getIntExtra(EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
					BtLog.d(TAG,"Pair type="+type);
					
		            if(type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || type == 4)
		            {
		                int passkey = intent.getIntExtra("android.bluetooth.device.extra.PASSKEY", BluetoothDevice.ERROR);

		                if(passkey==BluetoothDevice.ERROR)
		                {

		                	BtLog.d(TAG,"android.bluetooth.device.extra.PASSKEY--Invalid ConfirmationPasskey received");
		                	int passkey2 = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", BluetoothDevice.ERROR);
		    				if (passkey2 == BluetoothDevice.ERROR)
		    				{
		    					BtLog.d(TAG,"android.bluetooth.device.extra.PAIRING_KEY--Invalid ConfirmationPasskey received");
		    				} 
		    				else
		    				{
		    					String strPasskey = String.format("%06d", passkey2);
		    					BtLog.d(TAG,"strPasskey=" + strPasskey );
		    					
		    					if(passkeyCallback != null)
		    					{
		    						lastPasskey = passkey2;
		    						// deliver the passkey outside the receiver thread
		    						Thread thread = new Thread() {
		    							public void run() {
		    								 passkeyCallback.onResult(lastPasskey);
		    								 };
		    							};
		    							thread.start();
		    					}
		    					else
		    					{
		    						BtLog.d(TAG,"passkeyCb=null");
		    					}
		    				}
		                }
		                else
		                {
			            	String strPasskey = String.format("%06d", passkey);
			            	BtLog.d(TAG,"strPasskey=" + strPasskey );
			            	if(passkeyCallback != null)
		    					{
		    						lastPasskey = passkey;
		    						// deliver the passkey outside the receiver thread
		    						Thread thread = new Thread() {
		    							public void run() {
		    								 passkeyCallback.onResult(lastPasskey);
		    								 };
		    							};
		    							thread.start();
		    					}
		    					else
		    					{
		    						BtLog.d(TAG,"passkeyCb=null");
		    					}
		                }
		            }
		            try
		            {
		                //set pin
		                if(connected2)//pin given by the user
		                {
		                	String pin=pinCode; 
		            		BtLog.d(TAG,"needSetpin=true--user ready setpin");
		                    if (type == BluetoothDevice.PAIRING_VARIANT_PIN)
		                    {
		                    	
		                        if (!BondUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPin fail");
		                        }
		                    }
		                    else if (type == 0x01)
		                    {
		                        if (!BondUtils.setPasskey(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPasskey fail");
		                        }
		                    }
		                    else if(type == 0x02)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }
		                    else if(type == 0x03)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }else if(type == 0x04)
		                    {

		                    }
		                    else if(type == 0x05)
		                    {
		                        if (!BondUtils.setRemoteOutOfBandData(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setRemoteOutOfBandData fail");
		                        }
		                    }
		                    else
		                    {
		                    	BtLog.e(TAG, "Incorrect pairing type received");
		                    }
		                }
		                else if(defaultNeedSetPin)//default pin
		                {
		                	//the last four characters of the device name are the pin
		                	String pin=bluetoothDevice.getName().substring(bluetoothDevice.getName().length()-4);
		                	
		                	BtLog.d(TAG,"defaultNeedSetpin=true--ready setpin");
		                    if (type == BluetoothDevice.PAIRING_VARIANT_PIN)
		                    {
		                    	
		                        if (!BondUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPin fail");
		                        }
		                    }
		                    else if (type == 0x01)
		                    {
		                        if (!BondUtils.setPasskey(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPasskey fail");
		                        }
		                    }
		                    else if(type == 0x02)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }
		                    else if(type == 0x03)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }else if(type == 0x04)
		                    {

		                    }
		                    else if(type == 0x05)
		                    {
		                        if (!BondUtils.setRemoteOutOfBandData(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setRemoteOutOfBandData fail");
		                        }
		                    }
		                    else
		                    {
		                    	BtLog.e(TAG, "Incorrect pairing type received");
		                    }
		                }
		                else //no pin to set
		                {
		                	BtLog.d(TAG,"defaultNeedSetpin=false--not setpin");
		                }
		            }
		            catch (Exception e)
		            {
		            	BtLog.d(TAG, "PAIRING failed");
		                e.printStackTrace();
		            }
				}
				else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
				{
					BtLog.d(TAG, "ACTION_BOND_STATE_CHANGED--device.getBondState()="+bluetoothDevice.getBondState());
                    switch ((bluetoothDevice).getBondState())
                    {
                        case BluetoothDevice.BOND_NONE:
                        	BtLog.d(TAG,"BOND_NONE--no bonded");
							bondRetryCount = 10;
                            if(userBreak)//user break open
                            {
								BtLog.d(TAG,"BOND_NONE--no bonded--isBreakOpenProcess="+userBreak);
								if(pairCondition != null)
								{
									pairCondition.open();
									BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
								}
                            }
                            else//user not break open
                            {
                            	BtLog.d(TAG,"BOND_NONE--no bonded--isBreakOpenProcess="+userBreak);
								try
								{
									//wait 1 second first
									try {Thread.sleep(1000);} catch (InterruptedException e){e.printStackTrace();}
									
									BtLog.d(TAG,"BOND_NONE--no bonded--pairing="+pairing);
									
									if(pairing == false)
									{
										BtLog.d(TAG,"BOND_NONE--no bonded--creatBondCount="+createBondCount);
										if(createBondCount >= 6)
										{		
											if(pairCondition != null)
											{
												pairCondition.open();
												BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
											}
											
											break;
										}
										else
										{
											BtLog.d(TAG,"BOND_NONE--no bonded--createBond again...");
											createBondCount++;
											
											boolean result=BondUtils.createBond(remoteDevice.getClass(), remoteDevice);
											if(result==false)
											{
												BtLog.e(TAG, "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
											}
										}
									}
									else
									{
										
										BtLog.d(TAG,"BOND_NONE--no bonded--pairing, no createBond again");
										if(pairCondition != null)
										{
											pairCondition.open();
											BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
										}

										break;
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									BtLog.e(TAG,"BOND_NONE--no bonded--ClsUtils.createBond Exception e");
								}
                            }
							break;
						case BluetoothDevice.BOND_BONDING:
							BtLog.d(TAG,"BOND_BONDING--is bonding......");
							bondRetryCount = 11;
							break;
						case BluetoothDevice.BOND_BONDED:
							BtLog.d(TAG,"BOND_BONDED--finish bonding");
							bondRetryCount = 12;
							{
								if(pairCondition != null)
								{
									pairCondition.open();
									BtLog.d(TAG,"BOND_BONDED--mSetupBondCondition.open");
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	};
}
