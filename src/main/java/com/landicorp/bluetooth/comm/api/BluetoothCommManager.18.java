package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * Responsible for main process of Bluetooth communication
 * 
 */
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	private BluetoothAdapter defaultAdapter = null;
	private boolean calibrateStopped;
	private boolean calibrating;
	private boolean userBreak = false;
	private int commMode = -1;
	private String calibrateInfo;
	private CalibrateParamCallback calibrateCallback;
	private boolean connected = false;
	private BluetoothCommParam candidateParam;
	private double calibrateDone;
	private double calibrateTotal;
	// For newDownload
	private boolean clearBufferFirst;
	// Set when the current download is cancelled
	private boolean downloadHardcfgSent;
	// Values used to rebuild the default parameter once it opened the device
	private static short connectedRfMethod = -1;
	private static short defaultParamSubNumber = -1;
	private static short defaultParamFlag = -1;
	/** A result callback interface **/
	public interface StateListener {
		void onResult(int state);
	}

	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	public static final int PAIRING_VARIANT_PIN = 0;
	public static final int PAIRING_VARIANT_PASSKEY_CONFIRMATION = 2;

	@Override
	public boolean calibrateCommParameter(String identifier,
			final CalibrateParamCallback cpcb) {
		BtLog.d("BluetoothCommManager", "calibrateCommParameter begin!!");
		calibrateCallback = cpcb;
		// A null identifier ends calibration at once with code -1. When a callback is given, the
		// message is still delivered.
		if (identifier == null) {
			if (cpcb != null) {
				BtLog.d("BluetoothCommManager", "calibrateCommParameter--identifiers==null");
				calibrateInfo = "identifiers==null";
				// The message is copied into a final local because calibrateInfo may be
				// overwritten before the thread runs.
				final String info = calibrateInfo;
				// Callbacks always run on a new thread, so they never run on the caller's thread.
				// Their order across separate threads is not fixed.
				new Thread() {
					@Override
					public void run() {
						calibrateCallback.onInformation(info);
						calibrateCallback.onComplete(-1, null);
					}
				}.start();
			}
			calibrating = false;
			return false;
		}
		// The flag rejects a second calibration while one is running. Every exit below clears it
		// again.
		if (!calibrating) {
			calibrating = true;
			calibrateStopped = false;
			double calibrateDoneTmp = 0;
			double calibrateTotalTmp = 0;
			// Total used to scale the reported progress
			for (int i = 0; i <= 12; i++) {
				calibrateTotalTmp = calibrateTotalTmp + i;
			}
			for (int paramIndex = 0; paramIndex <= 12; paramIndex++) {
				// A stop request is only seen between attempts. An attempt already running
				// finishes first.
				if (calibrateStopped) {
					BtLog.d("BluetoothCommManager",
							"calibrateCommParameter--exit beacuse stopCalibrate()");

					if (cpcb != null) {
						calibrateInfo = "stopCalibrate successful";
						final String info = calibrateInfo;
						new Thread() {
							@Override
							public void run() {
								calibrateCallback.onInformation(info);
								calibrateCallback.onComplete(-4, null);
							}
						}.start();
					}
					calibrating = false;
					return false;
				} else {
					// The parameter number equals the loop index, from 0 to 12.
					candidateParam = new BluetoothCommParam((short) (paramIndex + 0));
					BtLog.d("BluetoothCommManager",
							"calibrateCommParameter--try use PARAMETER_NUMBER_"
									+ candidateParam
											.getBluetoothParamNumber());
					// The done sum adds the current index before the attempt, so the progress
					// reported with this attempt already counts it.
					calibrateDoneTmp = calibrateDoneTmp + paramIndex;
					if (cpcb != null) {
						if (paramIndex == 0) {
							calibrateInfo = "try use PARAMETER_NUMBER_DEFAULT to open";
						} else {
							calibrateInfo = "try use PARAMETER_NUMBER_"
									+ candidateParam
											.getBluetoothParamNumber()
									+ " to open";
						}
						calibrateDone = calibrateDoneTmp;
						calibrateTotal = calibrateTotalTmp;
						final String info = calibrateInfo;
						new Thread() {
							@Override
							public void run() {
								calibrateCallback.onInformation(info);
								calibrateCallback
										.onProgress(((double) calibrateDone * 100 / (double) calibrateTotal));
							}
						}.start();
					}
					// Each attempt starts from a closed connection and an unpaired device, so a
					// bond made by an earlier parameter does not carry over.
					closeResource();
					BluetoothDevice device = defaultAdapter
							.getRemoteDevice(identifier);
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						try {
							if (!BondUtils.removeBond(
									device.getClass(), device)) {
								BtLog.d("BluetoothCommManager", "cancel pair failed");
							} else {
								BtLog.d("BluetoothCommManager", "cancel pair Success");
							}
						} catch (Exception e) {
							e.printStackTrace();
							BtLog.d("BluetoothCommManager", "cancel pair Exception");
						}
					} else {
						BtLog.d("BluetoothCommManager", "not paired");
					}
					try {
						// This waits 3 s after unbonding and before opening. Each attempt
						// therefore costs at least 3 s, and the full sweep of 13 parameters costs
						// at least 39 s.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int rlt = tryOpenDevice3(identifier,
							candidateParam);
					if (rlt == 0) {
						BtLog.d("BluetoothCommManager",
								"calibrateCommParameter--PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is ok");
						// The device is closed even on success. Calibration only finds a parameter
						// and leaves the connection closed.
						closeResource();
						if (cpcb != null) {
							if (paramIndex == 0) {
								// Index 0 is the default parameter. On success it is replaced by
								// one built from the static values stored when it opened the
								// device, so the callback receives concrete settings rather than
								// the default index.
								candidateParam = new BluetoothCommParam(
										connectedRfMethod,
										defaultParamFlag,
										defaultParamSubNumber);
								calibrateInfo = "PARAMETER_NUMBER_DEFAULT is ok";
							} else {
								calibrateInfo = "PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is ok";
							}
							final String info = calibrateInfo;
							new Thread() {
								@Override
								public void run() {
									calibrateCallback
											.onInformation(info);
									calibrateCallback.onProgress(100);

									CommParameter cp = new CommParameter(
											candidateParam,
											CommParameter.CommParamType.TYPE_BLUETOOTH);
									calibrateCallback.onComplete(0, cp);
								}
							}.start();
							// The success result code is 0. Failure codes are -1 for a null
							// identifier, -2 when calibration is already running, -3 when all
							// parameters fail and -4 when stopped.
							calibrating = false;
							return true;
						} else {
							BtLog.d("BluetoothCommManager",
									"calibrateCommParameter--cpcb=null,return directly");
							calibrating = false;
							return true;
						}
					} else {
						BtLog.d("BluetoothCommManager",
								"calibrateCommParameter--PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is failed");
						if (cpcb != null) {
							if (paramIndex == 0) {
								calibrateInfo = "PARAMETER_NUMBER_DEFAULT is failed";
							} else {
								calibrateInfo = "PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is failed";
							}
							final String info = calibrateInfo;
							new Thread() {
								@Override
								public void run() {
									calibrateCallback
											.onInformation(info);
								}
							}.start();
						}
					}
				}// if stopCalibrate()
			}
			BtLog.d("BluetoothCommManager",
					"calibrateCommParameter--sorry...all para is failed,");
			if (cpcb != null) {
				calibrateInfo = "all PARAMETER_NUMBER failed";
				final String info = calibrateInfo;
				new Thread() {
					@Override
					public void run() {
						calibrateCallback.onInformation(info);
						calibrateCallback.onComplete(-3, null);
					}
				}.start();
			}
			calibrating = false;
			return false;
		}
		// This path keeps calibrating set, because another calibration owns the flag and will
		// clear it itself.
		if (cpcb != null) {
			BtLog.d("BluetoothCommManager",
					"calibrateCommParameter--is Calibrating now, can't calibrate again!");

			calibrateInfo = "is Calibrating now, can't calibrate again!";
			final String info = calibrateInfo;
			new Thread() {
				@Override
				public void run() {
					calibrateCallback.onInformation(info);
					calibrateCallback.onComplete(-2, null);
				}
			}.start();
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void breakOpenProcess() {
		BtLog.d("BluetoothCommManager", "breakOpenProcess");
		// This only sets a flag. Anything that reads it decides when to stop.
		userBreak = true;
	}

	@Override
	public int openDevice(String identifier, CommParameter param) {
		BtLog.d("BluetoothCommManager", "openDevice(identifier, param) begin!");
		// The param must be non-null, because its Bluetooth setting is read directly.
		return tryOpenDevice3(identifier,
				param.getBluetoothCommParam());
	}

	@Override
	public int openDevice(String identifier, CommParameter param,
			CommunicationCallBack cb, CommunicationMode mode) {
		BtLog.d("BluetoothCommManager", "openDevice(identifier,param, cb, mode) begin!");
		return tryOpenDevice2(identifier,
				param.getBluetoothCommParam(), cb, mode);
	}

	/**
	 * Cancel current download by setting the download suspend flag
	 */
	@Override
	public void cancelDownload() {
		BtLog.d("BluetoothCommManager", "downloadSuspend,set bDownloadSuspend = true");
		downloadHardcfgSent = true;
	}

	@Override
	public void newDownload(String filePathName,
			DownloadCallback downloadProgressCB) {
		BtLog.d("BluetoothCommManager", "newDownload,set bDownloadClear = true");
		// The flag is set only while downLoad runs and is cleared once it returns.
		clearBufferFirst = true;
		downLoad(filePathName, downloadProgressCB);
		clearBufferFirst = false;
	}

	@Override
	public int getCommunicationMode() {
		BtLog.d("BluetoothCommManager", "getCommunicationMode--commMode=" + commMode);
		return commMode;
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.BLUETOOTH;
	}
	/**
	 * Used to decide whether a process has been finished or not
	 */
	private enum OpenState{
		/** Method has not been started yet **/
		NOTSTART,
		/** Method has been started**/
		START,
		/**Method has been finished **/
		FINISHED
	}
}
