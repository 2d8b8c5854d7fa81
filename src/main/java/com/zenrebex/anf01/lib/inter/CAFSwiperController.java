/*
 * Drives a Bluetooth card reader through BlueManager and reports every outcome to a single
 * AFSwiperControllerListener. BlueManager callbacks and worker-thread results are turned into
 * integer codes and posted to mHandler, which then calls the listener. Each reply from BlueManager
 * is a map keyed by tag strings. Its "0000" entry is a status, where "0001" means failure, "0002"
 * timeout and "0006" the cancel key. The isTransfering flag lets only one command run at a time,
 * and resMap carries each raw result from a worker thread to the handler. The expected order of
 * calls is: scan, connect, optionally setTradeParam, startPos, then getPinBlock or getMoney once a
 * card has been read.
 */
package com.zenrebex.anf01.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;
import com.zenrebex.anf01.lib.model.BlueManager;
import com.zenrebex.anf01.lib.util.AFCharUtils;
import com.zenrebex.anf01.lib.util.AFConstant;
import com.zenrebex.anf01.lib.util.AFPackageOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAFSwiperController {
	private static final String TAG = "CAFSwiperController";

	// ***********ErrorCode********************//
	/**
	 * <li>Error Code<b>(0)</b>:执行成功</li>
	 */
	public static final int AF_ERRORCODE_OK = 0;
	/**
	 * <li>Error Code<b>(1001)</b>:执行失败</li>
	 */
	public static final int AF_ERRORCODE_FAILED = 1001;
	/**
	 * <li>Error Code<b>(1002)</b>:读卡号失败</li>
	 */
	public static final int AF_ERRORCODE_READ_CARDNUMBER = 1002;
	/**
	 * <li>Error Code<b>(1003)</b>:蓝牙模块无法开启</li>
	 */
	public static final int AF_ERRORCODE_BLT_SERVICE_NOTOPEN = 1003;
	/**
	 * <li>Error Code<b>(1004)</b>:交易被拒绝</li>
	 */
	public static final int AF_ERRORCODE_TRANS_REFUSE = 1004;
	/**
	 * <li>Error Code<b>(1005)</b>:请在线联系发卡行进行处理</li>
	 */
	public static final int AF_ERRORCODE_TRANS_SERVICE_NOTALLOW = 1005;
	/**
	 * <li>Error Code<b>(1006)</b>:交易失败</li>
	 */
	public static final int AF_ERRORCODE_TRANS_EXCEPTION = 1006;
	/**
	 * <li>Error Code<b>(1007)</b>:交易过程中, 拔出设备,需要重新刷卡</li>
	 */
	public static final int AF_ERRORCODE_SWIPER_IC = 1007;
	/**
	 * <li>Error Code<b>(1008)</b>:当前正在与设备通讯中</li>
	 */
	public static final int AF_ERRORCODE_TRANSMITING = 1008;

	/**
	 * <li>Error Code<b>(2001)</b>:读磁条卡Track1错误（读卡时不一定会用到）</li>
	 */
	public static final int AF_ERRORCODE_READ_TRACK1 = 2001;
	/**
	 * <li>Error Code<b>(2002)</b>:读磁条卡Track2错误</li>
	 */
	public static final int AF_ERRORCODE_READ_TRACK2 = 2002;
	/**
	 * <li>Error Code<b>(2003)</b>:读磁条卡Track3错误（读卡时不一定会用到）</li>
	 */
	public static final int AF_ERRORCODE_READ_TRACK3 = 2003;

	/**
	 * <li>Error Code<b>(2004)</b>:参数错误</li>
	 */
	public static final int AF_ERRORCODE_PARAM = 2004;
	/**
	 * <li>Error Code<b>(2005)</b>:操作失败，请重新操作</li>
	 */
	public static final int AF_ERRORCODE_OPERATE_CARD = 2005;

	/**
	 * <li>Error Code<b>(2006)</b>:请刷卡</li>
	 */
	public static final int AF_ERRORCODE_NEED_SWIPER = 2006;

	// ***********ErrorCode********************//

	// ***********RESULT_MAP_KEY********************//
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_ENCTRACK = "ENCTRACK";
	/**
	 * 用于获取设备信息返回信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_INIT = "INIT";
	/**
	 * 用于获取设备信息返回信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_KSN = "KSN";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK1 = "TRACK1";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK2 = "TRACK2";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TRACK3 = "TRACK3";

	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key, 值为01表示需要输入密码，值为00表示无需输入密码
	 */
	public static final String AF_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";

	/**
	 * 用于读卡、交易时返回密文信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_RANDOM = "RANDOM";

	/**
	 * 用于获取设备信息返回信息Map中的一个Key
	 */
	public static final String AF_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";

	/**
	 * <b>用于IC卡交易时</b>返回密文信息Map中的一个Key<br/>
	 * IC卡流水号
	 */
	public static final String AF_RETURN_MAP_KEY_CRDSQN = "CRDSQN";

	/**
	 * <b>用于IC卡交易时</b>返回密文信息Map中的一个Key<br/>
	 * IC卡所有数据(HEX)
	 */
	public static final String AF_RETURN_MAP_KEY_ICDATA = "ICDATA";

	/**
	 * 用于IC卡交易时返回密文信息Map中的一个Key<br/>
	 * 01--IC卡信息
	 */
	public static final String AF_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";

	/**
	 * 用于IC卡交易时返回密文信息Map中的一个Key<br/>
	 * 密文pinBlock
	 */
	public static final String AF_RETURN_MAP_KEY_PINBLOCK = "PINBLOCK";

	// ***********RESULT_MAP_KEY********************//

	// ***********PRIVATE_DATA********************//
	private Context m_ctx = null;
	/**
	 * Receives every result and error. Most paths call it without a null check, so the constructor
	 * must be given a non-null listener.
	 */
	private AFSwiperControllerListener m_swiperControllerListener = null;
	/**
	 * Records a cancel that cancleSwipe asked for while no swipe was blocking. dealOpenDevice uses
	 * it up on the next swipe result and sends a full cancel instead of reading the card.
	 */
	private boolean isCancleTrade = false;
	/**
	 * True only while the startPos worker is blocked inside startCSwiper. It decides whether
	 * cancleSwipe sends a cancel at once or defers it.
	 */
	private boolean isStartCSwipe = false;

	private BlueManager m_blueManager = null;

	private BluetoothAdapter m_bluetoothAdapter = null;
	/**
	 * The same list instance is refilled by changeList and handed to onDeviceListRefresh on every
	 * refresh. Listeners holding it will see later rescans.
	 */
	private List<AfBleDevice> list = new ArrayList<AfBleDevice>();
	/**
	 * Written by worker threads just before they post a result code. The handler case for that
	 * code then reads it, so each write must come before its sendEmptyMessage.
	 */
	private Map<String, String> resMap = null;
	private Map<String, String> cardInfos = null;
	/**
	 * Busy flag. Public commands reject new work with AF_ERRORCODE_TRANSMITING while it is set.
	 * Async paths clear it in the handler case that delivers their result.
	 */
	private boolean isTransfering = false;
	/**
	 * Set only by setTradeParam(1, ...). It is passed to dealPBOCStandTrans, and getPinBlock(int)
	 * accepts only the values 2 and 4.
	 */
	private int m_transType = 0;
	private String m_amount = "";
	/**
	 * Set to 0x03 when a swipe starts, 0x01 after a successful magnetic read and 0x02 after a
	 * successful IC transaction. Both getPinBlock overloads refuse to run unless it is 0x01 or
	 * 0x02.
	 */
	private char m_cardType = (char) 0x03;
	private String m_cardNumber = "";

	/**
	 * Turns BlueManager's scan and connect callbacks into handler messages, so the matching
	 * listener callbacks run on mHandler's thread.
	 */
	private BlueStateListener listener = new BlueStateListener() {
		@Override
		public void scanDeviceState(int state, AfBleDevice devices) {
			AFCharUtils.showLogD(TAG, "state::" + state);
			// State 1 means the device list changed. The local copy is rebuilt before 1063 is
			// posted, so onDeviceListRefresh sees current devices.
			if (state == 1) {
				changeList();

				if (mHandler != null) {
					mHandler.sendEmptyMessage(1063);
				}
			} else if (state == 0) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1064);
				}
			}
		}

		@Override
		public void conDeviceState(int state, AfBleDevice device) {
			AFCharUtils.showLogD(TAG, "state::" + state);
			// State 1 maps to connected (1001) and 0 to connect failed (1002). Any other state is
			// treated as a disconnect (1004).
			if (state == 1) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1001);
				}
			} else if (state == 0) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1002);
				}
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1004);
				}
			}
		}

		@Override
		public void deviceNoConnect() {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1003);
			}
		}
	};

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the controller. That thread must have a looper, and every asynchronous listener
	 * callback runs on it.
	 */
	private android.os.Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1004: // disconnected
				// Clears the busy flag so that, after a reconnect, the next command is not
				// rejected as already transmitting.
				isTransfering = false;

				AFCharUtils
						.showLogD(TAG, "AFConstant.STATE_DISCONNECTED");
				m_swiperControllerListener.onDeviceDisconnected();
				break;
			case 1063: // device list changed
				AFCharUtils
						.showLogD(TAG, "AFConstant.STATE_SCAN_SUCCESS");
				m_swiperControllerListener.onDeviceListRefresh(list);
				break;
			case 1064: // scan stopped
				AFCharUtils.showLogD(TAG, "AFConstant.STATE_SCAN_OVER");
				m_swiperControllerListener.onDeviceScanStopped();
				break;
			case 1001: // connected
				m_swiperControllerListener.onDeviceConnected();
				break;
			case 1002: // connect failed
				isTransfering = false;
				m_swiperControllerListener.onDeviceConnectedFailed();
				break;
			case 1014: // swipe finished
				// The flag is cleared before dealOpenDevice runs because dealOpenDevice only posts
				// 1021 or 1025 while isTransfering is false.
				isTransfering = false;
				dealOpenDevice(resMap);
				break;
			case 1021: // read magnetic card
				// Set again so that no other command can start while the magnetic card data is
				// being read on the worker thread.
				isTransfering = true;
				new Thread(new Runnable() {
					public void run() {
						resMap = m_blueManager.getCardNumber();
						mHandler.sendEmptyMessage(1022);
					}
				}).start();
				break;
			case 1022: // magnetic card result
				isTransfering = false;
				cardInfos = getTrackInfoTLV(resMap);
				// A null map means getTrackInfoTLV has already reported the error. Only a
				// successful read marks the card as magnetic.
				if (cardInfos != null) {
					m_cardType = (char) 0x01;
					m_swiperControllerListener.onReturnCardInfo(cardInfos);
				}
				break;
			case 1025: // IC card transaction
				// The IC transaction uses m_transType from setTradeParam and m_amount from
				// startPos. Both must be set before the swipe that leads here.
				isTransfering = true;
				new Thread(new Runnable() {
					public void run() {
						AFCharUtils.showLogD(TAG,
								"dealPBOCStandTrans before..."
										+ String.valueOf(m_transType));

						resMap = m_blueManager.dealPBOCStandTrans(m_transType,
								m_amount);
						mHandler.sendEmptyMessage(1026);
					}
				}).start();
				break;
			case 1026: // IC card transaction result
				isTransfering = false;
				cardInfos = dealPBOCTransTLV(resMap);
				if (cardInfos != null) {
					m_cardType = (char) 0x02;
					// The IC flag is added only on this path. Magnetic results never carry
					// ICCARDFLAG.
					cardInfos.put(
							AF_RETURN_MAP_KEY_ICCARDFLAG,
							"01");
					m_swiperControllerListener.onReturnCardInfo(cardInfos);
				}
				break;
			case 1065: // cancel transaction
				// Used for a deferred cancel from dealOpenDevice. It runs the blocking cancleTrans
				// off the handler thread and sends the listener nothing.
				new Thread(new Runnable() {
					public void run() {
						m_blueManager.cancleTrans();
					}
				}).start();
				break;
			case 1066: // cancel transaction, send only
				new Thread(new Runnable() {
					public void run() {
						// The listener hears onCancleSwipe only when the cancel command was sent
						// successfully. If the send fails, nothing is reported.
						boolean res = m_blueManager.cancleTrans_onlySend();
						if (res) {
							mHandler.sendEmptyMessage(1067);
						}
					}
				}).start();
				break;

			case 1067: // cancel done
				isTransfering = false;
				m_swiperControllerListener.onCancleSwiper();
				break;
			case 1003: // no device connected
				isTransfering = false;
				m_swiperControllerListener.onWaitingForDevice();
				break;
			case 1032: // pin block result
				isTransfering = false;
				dealPinBlockForListener(resMap);
				break;
			case 1068: // money result
				isTransfering = false;
				dealMoneyForListener(resMap);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the BlueManager with the state listener above. getDefaultAdapter returns null on
	 * hardware without Bluetooth, and in that case startScanDevice does nothing at all.
	 */
	public CAFSwiperController(Context ctx,
			AFSwiperControllerListener cswiperControllerListener) {
		m_ctx = ctx;
		m_swiperControllerListener = cswiperControllerListener;

		m_blueManager = BlueManager.creatBlueManager(m_ctx, listener);

		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Resets all session state and releases the BlueManager. Afterwards only stopScanDevice,
	 * disconnectDevice and isConnected check m_blueManager for null, so no other method may be
	 * called on this instance.
	 */
	public void clearController() {
		isTransfering = false;
		list.clear();
		resMap = null;
		cardInfos = null;
		m_transType = 0;
		m_amount = "";
		m_cardType = (char) 0x03;
		m_cardNumber = "";

		m_blueManager.onDestroy();
		m_blueManager = null;
		m_bluetoothAdapter = null;

		m_ctx = null;
	}

	public void startScanDevice(String[] filterName) {
		AFCharUtils.showLogD(TAG, "enter startScanDevice ......");
		List<String> btNameFilter = null;

		// With no adapter the method returns silently, with no listener callback.
		if (m_bluetoothAdapter != null) {
			if (!m_bluetoothAdapter.isEnabled()) {
				AFCharUtils.showLogD(TAG, "please Open blueTooth...");
				m_swiperControllerListener
						.onError(AF_ERRORCODE_BLT_SERVICE_NOTOPEN);
			} else {
				// Start Scan Ble Device----------------
				if (filterName != null && filterName.length != 0) {
					btNameFilter = new ArrayList<String>();

					for (int i = 0; i < filterName.length; i++) {
						btNameFilter.add(filterName[i]);
					}
				}

				// onDeviceScanning fires before discovery starts. Later list changes arrive as
				// 1063 messages and the end of the scan as 1064.
				m_swiperControllerListener.onDeviceScanning();
				m_blueManager.setNameFilter(btNameFilter);
				m_blueManager.startDiscovery();
			}
		}
	}

	public void stopScanDevice() {
		AFCharUtils.showLogD(TAG, "enter stopScanDevice ......");
		if (m_blueManager != null) {
			m_blueManager.stopDiscovery();
		}
	}

	public void connectDevice(String devAddress, long timeout) {
		AFCharUtils.showLogD(TAG, "enter connectDevice ......");
		// This dereferences the adapter with no null check, unlike startScanDevice.
		if (!m_bluetoothAdapter.isEnabled()) {
			// please open bluetooth...
			m_swiperControllerListener
					.onError(AF_ERRORCODE_BLT_SERVICE_NOTOPEN);
		} else {
			// timeout is in seconds and is converted to milliseconds for BlueManager. For example,
			// 10 becomes 10000.
			m_blueManager.startConnect(devAddress, timeout * 1000);
		}
	}

	public void disconnectDevice() {
		AFCharUtils.showLogD(TAG, "enter disconnectDevice ......");
		if (m_blueManager != null) {
			// Any running transaction is cancelled before the link is dropped.
			m_blueManager.cancleTrans();

			m_blueManager.disconnectDevice();
		}
	}

	public boolean isConnected() {
		boolean bResult = false;
		if (m_blueManager != null) {
			bResult = m_blueManager.isConnected();
		}
		return bResult;
	}

	/**
	 * Runs synchronously on the caller's thread and blocks it for the whole exchange. The busy
	 * flag is held only around the BlueManager call.
	 */
	public void getDeviceInfo() {
		AFCharUtils.showLogD(TAG, "enter getDeviceInfo ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
		} else {
			isTransfering = true;
			Map<String, String> devinfos = m_blueManager.getDeviceInfo();
			isTransfering = false;
			if (devinfos == null) {
				AFCharUtils.showLogD(TAG,
						"dealOpenDevice...resMap is null");
				m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			} else {
				// After the failure and timeout statuses are ruled out, tags 01, 02 and 06 become
				// TERMINALSN, INIT and KSN. A missing tag is stored as a null value rather than
				// omitted.
				String state = devinfos.get("0000");
				if ("0001".equals(state)) {
					m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
				} else if ("0002".equals(state)) {
					m_swiperControllerListener.onTimeout();
				} else {
					Map<String, String> returnDevinfos = new HashMap<String, String>();
					returnDevinfos.put(AF_RETURN_MAP_KEY_TERMINALSN,
							devinfos.get("01"));

					returnDevinfos.put(AF_RETURN_MAP_KEY_INIT,
							devinfos.get("02"));

					returnDevinfos.put(AF_RETURN_MAP_KEY_KSN,
							devinfos.get("06"));

					m_swiperControllerListener
							.onReturnDeviceInfo(returnDevinfos);
				}
			}
		}
	}

	/**
	 * <b>用于设置参数</b>
	 * <ul>
	 * <li><b>Notice:
	 * 如果要设置mac和pinkey请直接调用接口importSessionKey(String strPin, String
	 * strMac, String strDes)</b></li>
	 * </ul>
	 * 
	 * @param type
	 *            <ul>
	 *            <li><b>参数类型常量:
	 *            <li>参数类型为<b>1</b>时, <i>Object</i>参数为<b>交易类型</b> <br/>
	 * </ul>
	 * </ul>
	 * @param data
	 *            (参考type说明)
	 */
	public void setTradeParam(int type, Object data) {
		AFCharUtils.showLogD(TAG, "enter setSwiperParameters ......");

		switch (type) {

		// Only type 1 is handled, and any other type is ignored without error. The value's string
		// form is parsed, so Integer 2 and "2" both give 2. A non-numeric value throws
		// NumberFormatException.
		case 1:
			m_transType = Integer.parseInt(String.valueOf(data));
			break;
		default:
			break;
		}
	}

	/**
	 * <b>开始刷卡</b>
	 * 
	 * @param amount
	 *            金额字符串 <br/>
	 * @param timeout
	 *            超时时间 <br/>
	 */
	public void startPos(String amount, long timeout) {
		AFCharUtils.showLogD(TAG, "enter startPos ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
		} else {
			// A null or empty amount becomes "0.00". The stored amount is later passed to the IC
			// transaction and to getPinBlock(int).
			if (amount != null && !"".equals(amount)) {
				m_amount = amount;
			} else {
				m_amount = "0.00";
			}

			// The flag is set before the callback, so a command issued from onWaitingForCardSwipe
			// is rejected as already transmitting.
			isTransfering = true;
			m_swiperControllerListener.onWaitingForCardSwipe();

			new Thread(new Runnable() {
				public void run() {
					// Resetting to 0x03 makes both getPinBlock overloads refuse until this swipe
					// yields a card result.
					m_cardType = (char) 0x03;
					if (m_blueManager != null) {
						isStartCSwipe = true;
						resMap = m_blueManager.startCSwiper(m_cardType,
								(int) timeout);
						isStartCSwipe = false;
						AFCharUtils.showLogD(TAG, "startCSwiper end......");

						// Code 1014 is posted whatever the outcome. dealOpenDevice decides from
						// the status in resMap whether the swipe failed, timed out, was cancelled
						// or detected a card.
						mHandler.sendEmptyMessage(1014);
					} else {
						AFCharUtils.showLogE(TAG,
								"startCSwiper... m_blueManager is null");
					}
				}
			}).start();
		}
	}

	public void cancleSwipe() {
		// While startCSwiper is blocking, the send-only cancel goes out at once. Otherwise the
		// request is remembered and applied when the next swipe result arrives.
		if (isStartCSwipe) {
			cancleTrade_onlySend();
		} else {
			isCancleTrade = true;
		}
	}

	/**
	 * <b>导入密钥</b>
	 * 
	 * @param strPin
	 *            pinkey
	 * @param strMac
	 *            mackey
	 * @param strDes
	 *            deskey
	 * @return
	 */
	public boolean importSessionKey(String strPin, String strMac, String strDes) {
		AFCharUtils.showLogD(TAG, "enter importSessionKey ......");
		boolean bRet = false;

		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);

		} else {
			int pinLen = 0, macLen = 0, desLen = 0;
			byte[] pinKey = null;
			byte[] macKey = null;
			byte[] desKey = null;

			if (strPin != null) {

				// Each key is a hex string, so it takes half its length in bytes. A 32-character
				// pin key gives 16 bytes.
				pinLen = strPin.length() / 2;
				pinKey = AFCharUtils.hexString2ByteArray(strPin);
			}
			if (strMac != null) {
				macLen = strMac.length() / 2;
				macKey = AFCharUtils.hexString2ByteArray(strMac);
			}
			if (strDes != null) {
				desLen = strDes.length() / 2;
				desKey = AFCharUtils.hexString2ByteArray(strDes);
			}

			// Fails with AF_ERRORCODE_PARAM only when every key is null or empty. Any single
			// non-empty key is enough to proceed.
			if (desLen == 0 && pinLen == 0 && macLen == 0) {
				m_swiperControllerListener.onError(AF_ERRORCODE_PARAM);
			} else {
				// Keys are packed back to back in pin, mac, des order. For example, pin 16 bytes,
				// mac 8 bytes and no des gives a 24-byte array with the mac starting at offset 16.
				byte[] data = new byte[pinLen+macLen+desLen];
				
				if (pinLen != 0) {

					System.arraycopy(pinKey, 0, data, 0, pinLen);
				}
				if (macLen != 0) {
					System.arraycopy(macKey, 0, data, pinLen, macLen);
				}
				if (desLen != 0) {
					System.arraycopy(desKey, 0, data, pinLen+macLen, desLen);
				}
				
				isTransfering = true;
				// A synchronous call. The return value is false whenever a guard above fails,
				// whatever the listener was told.
				bRet = m_blueManager.loadWorkKey(1, data,null);
				isTransfering = false;
			}
		}
		return bRet;
	}

	/**
	 * <b>求Mac</b>
	 * 
	 * @param macData
	 *            hex(原文)
	 * @return 密文 hex
	 */
	public String getMac(String macData) {
		String s = null;
		AFCharUtils.showLogD(TAG, "enter getMac ......");

		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);

		} else if (macData == null || macData.length() == 0
				|| macData.length() % 2 != 0) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else {
			isTransfering = true;
			Map<String, String> macResMap = m_blueManager.calcMac(
					1,
					AFCharUtils.hexString2ByteArray(macData), true);
			isTransfering = false;
			// Returns tag 01 of the reply, or null. On failure or timeout the listener is notified
			// as well.
			s = dealMacTLV(macResMap);
		}
		return s;
	}

	public String getPinBlock(String strPin) {
		String s = null;
		AFCharUtils.showLogD(TAG, "enter getPinBlock ......");

		int type = 0;

		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
		} else if (m_cardType != (char) 0x01
				&& m_cardType != (char) 0x02) {
			m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_CARD);
		} else {
			// The PIN is formatted into a block without the card number, converted from hex to
			// bytes and sent with type 0.
			String pinBlockStr = AFPackageOrder.getPinBlockNoPan(strPin);
			isTransfering = true;
			// This local resMap hides the field, so the synchronous path leaves the shared
			// asynchronous result untouched.
			Map<String, String> resMap = m_blueManager.getPinBlock(
					AFCharUtils.hexString2ByteArray(pinBlockStr), type);

			isTransfering = false;
			s = dealPinBlock(resMap);
		}
		return s;
	}

	/**
	 * The asynchronous variant. The result comes back through code 1032 and
	 * dealPinBlockForListener, ending in onReturnPinBlock.
	 */
	public void getPinBlock(int timeout) {
		AFCharUtils.showLogD(TAG, "enter getPinBlock ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
		} else if (m_cardType != (char) 0x01
				&& m_cardType != (char) 0x02) {
			m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
		} else if (m_transType != 2 && m_transType != 4) {
			m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
		} else if (m_amount == null || m_amount.length() == 0) {
			m_swiperControllerListener.onError(AF_ERRORCODE_NEED_SWIPER);
		} else {
			isTransfering = true;

			new Thread(new Runnable() {
				public void run() {
					if (m_blueManager != null) {

						resMap = m_blueManager.getPinBlock(timeout,
								m_cardType, m_transType, m_amount);

						mHandler.sendEmptyMessage(1032);
					} else {
						AFCharUtils.showLogE(TAG,
								"startCSwiper... m_blueManager is null");
					}
				}
			}).start();
		}
	}

	/**
	 * Asynchronous. The reply is delivered through code 1068 to dealMoneyForListener, which passes
	 * tag 01 to onReturnMoney.
	 */
	public void getMoney(int timeout) {
		AFCharUtils.showLogD(TAG, "enter getMoney ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(AF_ERRORCODE_TRANSMITING);
		} else {
			isTransfering = true;

			new Thread(new Runnable() {
				public void run() {
					if (m_blueManager != null) {

						resMap = m_blueManager.getMoney(timeout);

						mHandler.sendEmptyMessage(1068);
					} else {
						AFCharUtils.showLogE(TAG,
								"startCSwiper... m_blueManager is null");
					}
				}
			}).start();
		}
	}

	/**
	 * Refills the shared list from BlueManager's current device list, logging each address at
	 * error level.
	 */
	private void changeList() {
		list.clear();
		List<AfBleDevice> t_list = m_blueManager.getDeviceList();

		for (AfBleDevice t_device : t_list) {
			AFCharUtils.showLogE(TAG,
					"address::" + t_device.getAddress());
			list.add(t_device);
		}
	}

	/**
	 * Interprets the swipe result. The status checks come before the pending cancel, so a deferred
	 * cancel is used up only when the swipe itself did not fail, time out or see the cancel key.
	 */
	private void dealOpenDevice(Map<String, String> tMap) {
		AFCharUtils.showLogD(TAG, "dealOpenDevice...");
		if (resMap == null) {
			AFCharUtils.showLogD(TAG,
					"dealOpenDevice...resMap is null");
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else {
			String state = tMap.get("0000");
			if ("0001".equals(state)) {
				m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			} else if ("0002".equals(state)) {
				m_swiperControllerListener.onTimeout();
			} else if ("0006".equals(state)) {
				m_swiperControllerListener.onPressCancleKey();
			} else if (isCancleTrade) {
				cancleTrade();
				isCancleTrade = false;
			}

			else {
				String v1 = tMap.get("01");
				if (v1 != null) {
					// The first character of tag 01 chooses the path. 0x02 starts an IC
					// transaction (1025) and 0x01 a magnetic read (1021).
					if (v1.charAt(0) == (char) 0x02) {
						// The handler cleared the flag before this call. So the follow-up is
						// skipped only if another command started in between.
						if (!isTransfering) {
							mHandler.sendEmptyMessage(1025);
						}
					} else if (v1.charAt(0) == (char) 0x01) {
						if (!isTransfering) {
							mHandler.sendEmptyMessage(1021);
						}
					} else {
						m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
					}

					// Called for any non-null tag 01. An unknown card type therefore gets both
					// onError and onDetectedCard.
					m_swiperControllerListener.onDetectedCard();
				}

				String v2 = tMap.get("02");
				if (v2 != null) {
					// Tag 02 is stored in the shared AFConstant.MACKey field, which is visible
					// outside this controller.
					AFConstant.MACKey = v2;
				}
			}
		}
	}

	/**
	 * Turns a magnetic-read reply into the listener's card map, or returns null after reporting an
	 * error. Status "0003" gives AF_ERRORCODE_OPERATE_CARD and "0005" asks for an IC card.
	 */
	private Map<String, String> getTrackInfoTLV(Map<String, String> tMap) {
		Map<String, String> upcardinfo = new HashMap<String, String>();
		AFCharUtils.showLogD(TAG, "getTrackInfoTLV...");

		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			upcardinfo = null;
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
			upcardinfo = null;
		} else if ("0003".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_CARD);
			upcardinfo = null;
		} else if ("0005".equals(state)) {
			m_swiperControllerListener.onNeedInsertICCard();
			upcardinfo = null;
		}

		else {
			String v1 = tMap.get("01");
			// Tag 01 must be absent or "00". Any other value means the card number could not be
			// read.
			if (v1 != null && !"00".equals(v1)) {
				m_swiperControllerListener.onError(AF_ERRORCODE_READ_CARDNUMBER);
				upcardinfo = null;
			} else {
				String v5 = tMap.get("05");
				if (v5 != null) {
					// Removes every uppercase F anywhere in the value, so "123456FF" becomes
					// "123456".
					m_cardNumber = v5.replaceAll("F", "");
					if (m_cardNumber == null) {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_READ_CARDNUMBER);
						return null;
					}
					upcardinfo.put(
							AF_RETURN_MAP_KEY_CARDNUMBER,
							m_cardNumber);
				}

				String v6 = tMap.get("06");
				// Tag 06, the expiry, is required. Without it the whole read fails with
				// AF_ERRORCODE_READ_CARDNUMBER, even if a card number was found.
				if (v6 != null) {
					upcardinfo.put(AF_RETURN_MAP_KEY_EXPIRED,
							v6);

					String v8 = tMap.get("08");
					// Tag 08 equal to "00" or "FF" marks track 2 as unreadable, and the map is
					// dropped.
					if (v8 != null && ("00".equals(v8) || "FF".equals(v8))) {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_READ_TRACK2);
						upcardinfo = null;
					} else {
						String v9 = tMap.get("09");
						if (v9 != null) {
							if (v9 != null && !("00".equals(v9))
									&& !("FF".equals(v9))) {

							} else {

							}
						}

						String v10 = tMap.get("0A");
						if (v10 != null && v10.length() > 0) {
							upcardinfo.put(
									AF_RETURN_MAP_KEY_TRACK2, v10);
							upcardinfo.put(
									AF_RETURN_MAP_KEY_TRACK2LENGTH,
									String.valueOf(v10.length()));
						}

						String v11 = tMap.get("0B");
						if (v11 != null) {
							upcardinfo.put(
									AF_RETURN_MAP_KEY_TRACK3, v11);
							upcardinfo.put(
									AF_RETURN_MAP_KEY_TRACK3LENGTH,
									String.valueOf(v11.length()));
						}

						// Magnetic results always ask for a PIN.
						upcardinfo.put(AF_RETURN_MAP_KEY_NEEDPIN,
								"01");
					}
				} else {
					m_swiperControllerListener
							.onError(AF_ERRORCODE_READ_CARDNUMBER);
					upcardinfo = null;
					return upcardinfo;
				}
			}
		}
		return upcardinfo;
	}

	/**
	 * Returns tag 01 after a status that is neither failure nor timeout. In those two cases the
	 * listener is told and null is returned.
	 */
	private String dealMacTLV(Map<String, String> tMap) {
		String s = null;
		AFCharUtils.showLogD(TAG, "dealMacTLV...");
		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
		} else {
			String v1 = tMap.get("01");
			if (v1 != null) {
				s = v1;
			}
		}
		return s;
	}

	/**
	 * Same status handling as dealMacTLV: returns the pin block in tag 01, or null.
	 */
	private String dealPinBlock(Map<String, String> tMap) {
		String s = null;
		AFCharUtils.showLogD(TAG, "dealPinBlock...");
		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
		} else {
			String v1 = tMap.get("01");
			if (v1 != null) {
				s = v1;
			}
		}
		return s;
	}

	/**
	 * Unlike the synchronous parser, this one tolerates a null map and reports the cancel key
	 * ("0006") through onPressCancleKey.
	 */
	private void dealPinBlockForListener(Map<String, String> tMap) {
		AFCharUtils.showLogD(TAG, "dealPinBlock...");
		if (tMap == null) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else {
			HashMap<String, String> pinInfo = new HashMap<String, String>();
			String state = tMap.get("0000");
			if ("0001".equals(state)) {
				m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			} else if ("0002".equals(state)) {
				m_swiperControllerListener.onTimeout();
			} else if ("0006".equals(state)) {
				m_swiperControllerListener.onPressCancleKey();
			} else {
				String pinBlock = tMap.get("01");
				if (pinBlock == null) {
					m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
				} else {
					pinInfo.put(AF_RETURN_MAP_KEY_PINBLOCK,
							pinBlock);
					m_swiperControllerListener.onReturnPinBlock(pinInfo);
				}
			}
		}
	}

	/**
	 * Status handling follows dealPinBlockForListener. A reply without tag 01 is reported as
	 * AF_ERRORCODE_FAILED.
	 */
	private void dealMoneyForListener(Map<String, String> tMap) {
		AFCharUtils.showLogD(TAG, "dealMoneyBlock...");
		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
		} else if ("0006".equals(state)) {
			m_swiperControllerListener.onPressCancleKey();
		} else {
			String money = tMap.get("01");
			if (money == null) {
				m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			} else {

				m_swiperControllerListener.onReturnMoney(money);
			}
		}
	}

	/**
	 * Returns tag 01 unless the status is failure or timeout. In those cases it returns null after
	 * notifying the listener.
	 */
	private String dealGetTime(Map<String, String> tMap) {
		String s = null;
		AFCharUtils.showLogD(TAG, "dealGetTime...");
		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
		} else {
			String v1 = tMap.get("01");
			if (v1 != null) {
				s = v1;
			}
		}
		return s;
	} 

	/**
	 * Returns true for any status other than "0001" or "0002", including a missing status.
	 */
	private boolean dealSetTime(Map<String, String> tMap) {
		boolean z = false;
		AFCharUtils.showLogD(TAG, "dealMoneyBlock...");
		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
		} else {
			z = true;
		}
		return z;
	}

	// IC
	private Map<String, String> dealPBOCTransTLV(Map<String, String> tMap) {
		AFCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		Map<String, String> iccardinfo = new HashMap<String, String>();

		String state = tMap.get("0000");
		if ("0001".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_FAILED);
			iccardinfo = null;
		} else if ("0002".equals(state)) {
			m_swiperControllerListener.onTimeout();
			iccardinfo = null;
		} else if ("0003".equals(state)) {
			m_swiperControllerListener.onError(AF_ERRORCODE_OPERATE_CARD);
			iccardinfo = null;
		} else {
			String v_57 = tMap.get("57");

			// Without tag 57 the transaction is reported as a track 2 error and nothing else is
			// read.
			if (v_57 != null) {
				String track2Info = v_57;

				iccardinfo
						.put(AF_RETURN_MAP_KEY_TRACK2LENGTH,
								String.valueOf(track2Info.length()));

				iccardinfo.put(
						AF_RETURN_MAP_KEY_TRACK2,
						track2Info);

				String reg_55_5A = tMap.get("5A");
				if (reg_55_5A != null) {
					m_cardNumber = reg_55_5A.replaceAll("F", "");
					// If the card number is nothing but F characters, it is empty after stripping,
					// and the read fails with AF_ERRORCODE_READ_CARDNUMBER.
					if (m_cardNumber == null || "".equals(m_cardNumber)) {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_READ_CARDNUMBER);
						return null;
					}

					iccardinfo.put(
							AF_RETURN_MAP_KEY_CARDNUMBER,
							m_cardNumber);
				}

				String v_5F34 = tMap.get("5F34");
				// A missing or empty sequence number or expiry is filled with "00", so both keys
				// are always present on success.
				if (v_5F34 != null && !"".equals(v_5F34)) {
					iccardinfo.put(
							AF_RETURN_MAP_KEY_CRDSQN, v_5F34);
				} else {
					iccardinfo.put(
							AF_RETURN_MAP_KEY_CRDSQN, "00");
				}

				String v_5F24 = tMap.get("5F24");
				if (v_5F24 != null && !"".equals(v_5F24)) {
					iccardinfo
							.put(AF_RETURN_MAP_KEY_EXPIRED,
									v_5F24);
				} else {
					iccardinfo.put(
							AF_RETURN_MAP_KEY_EXPIRED, "00");
				}

				String v_DF75 = tMap.get("DF75");
				// When DF75 is absent, the map is returned without ICDATA or NEEDPIN. When
				// present, it chooses success with or without a PIN, or one of three error codes.
				if (v_DF75 != null) {
					if ("09".equals(v_DF75)) {
						String region_55_Str = tMap.get("55");
						AFCharUtils.showLogD(TAG, "region_55_Str::"
								+ region_55_Str);

						// For "09", tag 55 is passed on as its raw hex string and a PIN is
						// required.
						iccardinfo.put(
								AF_RETURN_MAP_KEY_ICDATA,
								region_55_Str);

						iccardinfo
								.put(AF_RETURN_MAP_KEY_NEEDPIN,
										"01");
					} else if ("03".equals(v_DF75)) {

						String region_55_Str = tMap.get("55");
						AFCharUtils.showLogD(TAG, "region_55_Str::"
								+ region_55_Str);
						// For "03", tag 55 is converted from hex to bytes and then to characters
						// before being returned, and no PIN is required.
						String region_55_Str1 = new String(AFCharUtils
								.ByteToCharArray(AFCharUtils
										.hexString2ByteArray(region_55_Str)));
						iccardinfo.put(
								AF_RETURN_MAP_KEY_ICDATA,
								region_55_Str1);

						iccardinfo
								.put(AF_RETURN_MAP_KEY_NEEDPIN,
										"00");
					} else if ("02".equals(v_DF75)) {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_TRANS_REFUSE);

						iccardinfo = null;

					} else if ("05".equals(v_DF75)) {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_TRANS_SERVICE_NOTALLOW);

						iccardinfo = null;
					} else {
						m_swiperControllerListener
								.onError(AF_ERRORCODE_TRANS_EXCEPTION);

						iccardinfo = null;
					}
				}

			} else {
				m_swiperControllerListener.onError(AF_ERRORCODE_READ_TRACK2);
				iccardinfo = null;
			}
		}
		return iccardinfo;
	}

	private void cancleTrade() {
		// Deferred full cancel. The handler runs cancleTrans on a worker thread and no listener
		// callback follows.
		mHandler.sendEmptyMessage(1065);
	}

	private void cancleTrade_onlySend() {
		// Send-only cancel for a swipe in progress. onCancleSwipe follows only if the command was
		// sent.
		mHandler.sendEmptyMessage(1066);
	}
}
