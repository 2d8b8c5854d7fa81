/*
 * Drives a Bluetooth card-reader terminal from Android through one shared instance.
 * creatBlueManager sets up the transport, and the instance then discovers devices, connects and
 * exchanges framed commands with the connected device. Each command method checks isConnected and
 * usually advances orderSSC through dealSSC. It packs its arguments as hex TLV strings with
 * packSendTLV, frames them with AFPackageOrder.getLRCSendOrder and passes the frame to sendOrder,
 * which hands back the reply payload after verifyReVBytes has checked it. Replies are judged by
 * praseRes2Bool or turned into a Map whose key 0000 holds a status code and whose other keys are
 * hex tag names built by list2Map. Scan and connection changes reach the caller's
 * BlueStateListener from mReceiver on the classic path and from blelis on the BLE path.
 */
package com.zenrebex.anf01.lib.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.zenrebex.anf01.lib.bluetooth3.ConnectDevice;
import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;
import com.zenrebex.anf01.lib.bluetooth4.BleConnectDevice;
import com.zenrebex.anf01.lib.bluetooth4.DcBle;
import com.zenrebex.anf01.lib.bluetooth4.DcBleListener;
import com.zenrebex.anf01.lib.inter.BlueStateListener;
import com.zenrebex.anf01.lib.util.AFCharUtils;
import com.zenrebex.anf01.lib.util.AFPackageOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance lives in blueManager; the constructor is private, so creatBlueManager is the
 * way to obtain it, and onDestroy clears the reference so the next creatBlueManager call builds a
 * fresh one.
 */
public class BlueManager {

	private static final String TAG = "BlueManager";
	/**
	 * Message code that mHandler turns into a stopDiscovery call.
	 */
	private static final int STOP_BTH_DISCOVERY = 1;
	/**
	 * Shared formatters for the transaction date (yyMMdd) and time (HHmmss) that getPINInputState
	 * and dealPBOCStandTrans send as tags 9A and 9F21.
	 */
	private static SimpleDateFormat sdf_Tag_9A = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat sdf_Tag_9F21 = new SimpleDateFormat("HHmmss");

	/**
	 * UUID strings set by setUUIDFilterList; null means classic discovery results are not filtered
	 * by UUID, and on the BLE path the list is handed to startScan.
	 */
	private List<String> uuidList = null;
	/**
	 * Name substrings set by setNameFilter; while null, isMatchFilter lets every device through.
	 */
	private List<String> m_btNameFilter = null;

	/**
	 * Selects the transport for every operation; creatBlueManager sets it to false, so
	 * ConnectDevice and the broadcast receiver are the parts that get built.
	 */
	private boolean isBLE = false;
	private BleConnectDevice bleConDevice;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Devices reported during the current scan; startDiscovery clears it and ifAddressExist
	 * searches it to drop repeated discovery broadcasts.
	 */
	private List<AfBleDevice> devices = new ArrayList<AfBleDevice>();
	/**
	 * Set by startDiscovery and cleared by stopDiscovery or BLE action 9, so those two paths
	 * report the end of a scan only once.
	 */
	private boolean isScanning = false;
	/**
	 * Gate checked by every command method; set by a successful classic connect or BLE action 6,
	 * cleared by a new connect attempt, a failed connect and the disconnect broadcast or callback.
	 */
	private boolean isConnected = false;
	private ConnectDevice connectDevice;
	/**
	 * Sequence number written into each outgoing frame; dealSSC advances it before most commands.
	 */
	private char orderSSC = 0;

	/**
	 * Static so the static factory can set it; holds the application context used for receiver
	 * registration and classic connects.
	 */
	private static Context mContext;
	/**
	 * Device of the latest connection; passed to conDeviceState callbacks and returned by
	 * getConnectedDevice only while isConnected is true.
	 */
	private AfBleDevice conDevice;
	/**
	 * Tracks whether mReceiver is registered, so unRegistReceive only unregisters a registered
	 * receiver.
	 */
	private boolean isRegist;
	private Map<Integer, String> sendDataMap = new HashMap<Integer, String>();
	private int packCount = 0;
	private int packCurrent = 0;

	/**
	 * Singleton reference; null before the first creatBlueManager call and again after onDestroy.
	 */
	public static BlueManager blueManager;

	/**
	 * Last frame built by a command, held between building it and passing it to sendOrder.
	 */
	private byte[] sendMsg = null;
	private BlueStateListener blueStateListener;

	/**
	 * BLE event handler; the action code picks the case: 0 adds a scanned device, 1 only logs the
	 * connect, 6 marks the link ready, 5 reports a disconnect, 9 ends a scan and 10 reports an
	 * error, while the rest only log.
	 */
	DcBleListener blelis = new DcBleListener() {
		
		@Override
		public void onComplete(DcBle dcBle) {
			AFCharUtils.showLogD(TAG, " AFBleListener onComplete  dcBle.getMsg()");
			if (dcBle != null) {
				AFCharUtils.showLogD(TAG, "AFBle.getMsg() >>>>> " + dcBle.getMsg());
				switch (dcBle.getAction()) {
				case 0:
					AFCharUtils.showLogD(TAG, " AddOk");
					AfBleDevice dcDevice = (AfBleDevice) dcBle.getBiz();
					if (dcDevice != null) {
						// A device whose name fails isMatchFilter is neither added to devices nor
						// reported.
						if(isMatchFilter(dcDevice.getDeviceName()))
						{
							devices.add(dcDevice);
							blueStateListener.scanDeviceState(1, dcDevice);
						}
					}
					break;
				case 2:
					AFCharUtils.showLogD(TAG, " 读取数据成功 ");
					String data = dcBle.getMsg();
					AFCharUtils.showLogD(TAG, " ReadOk get the hexString is >>>>> " + data);
					break;
				case 3:
					AFCharUtils.showLogD(TAG, " 写入数据成功 ");
					break;
				case 7:
					AFCharUtils.showLogD(TAG, "读取距离成功");
					break;
				case 8:
					AFCharUtils.showLogD(TAG, "成功启动蓝牙service");
					break;
				case 1:
					AFCharUtils.showLogD(TAG, " ConnectOk");
					break;
				case 5:
					AFCharUtils.showLogD(TAG, " 断开蓝牙连接 ");
					// The disconnect is reported only after action 6 has recorded conDevice, since
					// that object is what the listener receives.
					if (conDevice != null) {
						isConnected = false;
						blueStateListener.conDeviceState(2, conDevice);
					}
					break;
				case 6:
					AFCharUtils.showLogD(TAG, " 初始化成功 ");
					// Action 6, not action 1, is where the BLE link counts as connected and
					// commands are allowed.
					isConnected = true;
					conDevice = (AfBleDevice) dcBle.getBiz();
					blueStateListener.conDeviceState(1, conDevice);
					break;
				case 10:
					int errorCode = dcBle.getStatus();
					String errorMsg = dcBle.getMsg();
					// For error events the biz object is the device address string rather than an
					// AfBleDevice.
					String deviceAddress = (String) dcBle.getBiz();
					AFCharUtils.showLogD(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg + ">>>deviceAddress::"
							+ deviceAddress);

					// Only these three codes reach the listener: 124 as an ended scan, 105 and 102
					// as a failed connect; any other code is only logged.
					if (errorCode == 124) {
						AFCharUtils.showLogD(TAG, "ERROR_BIND_SERVICES");
						blueStateListener.scanDeviceState(0, null);

					} else if (errorCode == 105) {
						blueStateListener.conDeviceState(0, conDevice);
					} else if (errorCode == 102) {
						blueStateListener.conDeviceState(0, conDevice);
					}
					break;
				case 9:
					AFCharUtils.showLogD(TAG, "回调函数中的。。。停止扫描");
					// The isScanning guard keeps a stop already reported by stopDiscovery from
					// being reported twice.
					if (isScanning) {
						isScanning = false;
						blueStateListener.scanDeviceState(0, null);
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * Private so that creatBlueManager remains the only way to build an instance.
	 */
	private BlueManager() {
	}

	/**
	 * Returns the single instance, building it on the first call; later calls only reset mContext
	 * and replace the listener, so the most recent caller's listener receives all callbacks.
	 */
	public static BlueManager creatBlueManager(Context mCtx, BlueStateListener listener) {
		// The application context of mCtx is stored, and it is reset on every call even when the
		// instance already exists.
		mContext = mCtx.getApplicationContext();
		if (blueManager == null) {
			AFCharUtils.showLogD(TAG, "blueManager is null and new instance");
			blueManager = new BlueManager();
			
			//主机类型设置
			blueManager.isBLE = false;
			AFCharUtils.showLogD(TAG, "isBLE::" + blueManager.isBLE);
			
			// With isBLE set to false just above, the classic branch runs and bleConDevice stays
			// null.
			if (blueManager.isBLE) {

				blueManager.bleConDevice = new BleConnectDevice(mCtx);
				blueManager.bleConDevice.setDcBleListener(blueManager.blelis);
			} else {
				blueManager.connectDevice = new ConnectDevice();
				
				// Any earlier registration is undone before mReceiver is registered again.
				if(blueManager.isRegist)
				{
					blueManager.unRegistReceive();
				}
				blueManager.regisitBluetoothReceiver();
			}
		}
		// Assigned outside the null check so an existing instance also switches to the new
		// listener.
		blueManager.blueStateListener = listener;
		return blueManager;
	}

	/**
	 * @Description 开始扫描设备
	 * 
	 * @return void
	 */
	public void startDiscovery() {
		
		// 清除旧数据
		if (devices != null)
			devices.clear();

		// Set before the scan starts so stopDiscovery and the stop callbacks treat the scan as
		// active.
		isScanning = true;
		if (isBLE) {

			// The UUID list, possibly null, is handed to the BLE scanner as its filter.
			bleConDevice.startScan(uuidList);
		} else {
			// Classic discovery results arrive as ACTION_FOUND broadcasts handled by mReceiver,
			// and ACTION_DISCOVERY_FINISHED marks the end.
			bluetoothAdapter.startDiscovery();
		}
	}

	/**
	 * 
	 * @Description 停止扫描设备 <br/>
	 * 
	 * @return void
	 */
	public void stopDiscovery() {
		AFCharUtils.showLogD(TAG, "stopDiscovery...");
		// Does nothing unless a scan is active, so this path sends one stop notice per scan.
		if (isScanning) {
			isScanning = false;

			if (isBLE) {
				bleConDevice.stopScan();

			} else {
				bluetoothAdapter.cancelDiscovery();
			}

			// Scan state 0 with no device tells the listener that scanning has stopped.
			blueStateListener.scanDeviceState(0, null);
		}
	}

	/**
	 * 
	 * @Description 连接设备<br/>
	 * 
	 * @param addStr
	 *            : 设备的mac地址
	 * @param timeout
	 * @return void
	 */
	public void startConnect(final String addStr, final long timeout) {
		// Any running scan is stopped and reported before the connect attempt begins.
		stopDiscovery();
		isConnected = false;
		AFCharUtils.showLogD(TAG, "startConnect>>>addStr::" + addStr);
		// The connect runs on a new thread, so startConnect returns at once and conDeviceState is
		// called from that worker thread rather than the caller's.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (!isBLE) {
						// Blocks the worker until ConnectDevice connects or gives up within
						// timeout; the outcome is then read from isDeviceConnected.
						connectDevice.connectDevice(addStr, mContext, timeout);
						if (connectDevice.isDeviceConnected()) {
							AFCharUtils.showLogD(TAG, "connect success:" + addStr);
							isConnected = true;
							conDevice = connectDevice.getConnDevice();
							blueStateListener.conDeviceState(1, conDevice);
						} else {
							isConnected = false;
							AFCharUtils.showLogD(TAG, "connect failed:" + addStr);
							// On failure conDevice still holds whatever an earlier connection left
							// there, possibly null.
							blueStateListener.conDeviceState(0, conDevice);
						}
					} else {
						// On BLE the result arrives later through blelis action 6 or action 10.
						bleConDevice.connect(addStr);
					}
				} catch (Exception e) {
					// The exception is printed and swallowed, so the listener gets no callback in
					// that case.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * @Description 未知设备连接<br/>
	 * 
	 * @param addStr
	 *            : 设备的mac地址
	 * @param timeout
	 * @return String 设备名称
	 */
	private String connectNoneNameDevice(String addStr, long timeout) {

		// Stays null when the connect fails and on the BLE path, where no name is read here.
		String specialDeviceName = null;
		isConnected = false;
		AFCharUtils.showLogD(TAG, "connectNoneNameDevice>>>addStr::" + addStr);
		try {
			if (!isBLE) {
				connectDevice.connectDevice(addStr, mContext, timeout);
				if (connectDevice.isDeviceConnected()) {
					AFCharUtils.showLogD(TAG, "connectNoneNameDevice>>>success:" + addStr);
					isConnected = true;
					conDevice = connectDevice.getConnDevice();
					// The name is taken from the device object ConnectDevice reports as connected.
					specialDeviceName = conDevice.getDeviceName();
				} else {
					isConnected = false;
					AFCharUtils.showLogD(TAG, "connectNoneNameDevice>>>failed:" + addStr);
					specialDeviceName = null;
				}
			} else {
				bleConDevice.connect(addStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The link is closed again whatever the outcome, so this call only probes the device for
		// its name.
		this.disconnectNoneNameDevice();

		return specialDeviceName;
	}

	// 检测设备是否连接上
	private void toastNoDeviceCon() {
		// Notifies the listener only while no device is connected.
		if (!isConnected) {
			blueStateListener.deviceNoConnect();
		}
	}

	/**
	 * 
	 * @Description 设备初始化<br/>
	 * 
	 * @param writeInfos
	 *            : 初始化信息
	 * @return boolean
	 */
	public boolean initDevice(String[] writeInfos) {
		// False when not connected, when writeDeviceInfo rejects the input or reply, or when it
		// throws.
		boolean resBool = false;
		AFCharUtils.showLogD(TAG, "initDevice...");
		try {

			// 检测设备是否连接
			if (isConnected) {
				resBool = writeDeviceInfo(writeInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resBool;
	}

	/**
	 * Sends ss[t-1] as one command and recurses to the next entry on success; each entry is four
	 * hex digits of command id followed by a hex payload. It returns true only after the last
	 * entry succeeds, t starts at 1, and the recursion depth equals ss.length.
	 */
	private boolean initDeviceStep(String[] ss, int t) throws Exception {
		boolean resBool = false;
		if (ss == null)
			return resBool;

		int ssl = ss.length;
		AFCharUtils.showLogW(TAG, "================================================");
		AFCharUtils.showLogW(TAG, "个人化第" + t + "步开始");
		String tlvStr = ss[t - 1];
		// An entry shorter than six hex characters ends the run with false before any frame is
		// sent.
		if (tlvStr.length() < 6) {
			return resBool;
		}
		dealSSC();
		String tlvIdStr = tlvStr.substring(0, 4);
		String tlvData = tlvStr.substring(4);
		byte[] b1 = AFCharUtils.hexString2ByteArray(tlvData);
		byte[] b = AFCharUtils.hexString2ByteArray(tlvIdStr);
		// The two id bytes from the entry become the command bytes of the frame, and praseRes2Bool
		// later checks that the reply echoes them.
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', AFCharUtils.byte2char(b[0]), AFCharUtils.byte2char(b[1]), orderSSC, b1, '\3');
		byte[] revBytes = sendOrder(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "个人化第" + t + "步>>>revBytes::" + AFCharUtils.showResult16Str(revBytes));

		resBool = praseRes2Bool(revBytes, AFCharUtils.byte2char(b[0]), AFCharUtils.byte2char(b[1]));
		if (resBool) {
			AFCharUtils.showLogI(TAG, "个人化第" + t + "步接收数据成功...");
			t++;
			// t has passed the last 1-based index; with 3 entries, success on step 3 makes t equal
			// 4.
			if (t == ssl + 1) {
				return true;
			} else {
				return initDeviceStep(ss, t);
			}
		} else {
			AFCharUtils.showLogE(TAG, "个人化第" + t + "步接收数据错误！！！");
			return false;
		}

	}

	/*
	 * 写入设备初始化信息
	 */
	private boolean writeDeviceInfo(String[] strs) {
		AFCharUtils.showLogD(TAG, "writeDeviceInfo...");
		boolean resBool = false;
		if (strs.length != 11) {
			return resBool;
		}
		// The sequence number advances once for the single frame sent below.
		dealSSC();
		String vStr0 = strs[0];
		String vStr1 = strs[1];
		String vStr2 = strs[2];
		String vStr3 = strs[3];
		String vStr4 = strs[4];
		String vStr5 = strs[5];
		String vStr6 = strs[6];
		String vStr7 = strs[7];
		String vStr8 = strs[8];
		String vStr9 = strs[9];
		String vStr10 = strs[10];

		String tlvStr0 = "";
		String tlvStr1 = "";
		String tlvStr2 = "";
		String tlvStr3 = "";
		String tlvStr4 = "";
		String tlvStr5 = "";
		String tlvStr6 = "";
		String tlvStr7 = "";
		String tlvStr8 = "";
		String tlvStr9 = "";
		String tlvStr10 = "";

		if (vStr0 != null && !"".equals(vStr0)) {
			tlvStr0 = packSendTLV("01", vStr0);
		}
		if (vStr1 != null && !"".equals(vStr1)) {
			tlvStr1 = packSendTLV("02", vStr1);
		}
		if (vStr2 != null && !"".equals(vStr2)) {
			tlvStr2 = packSendTLV("03", vStr2);
		}
		if (vStr3 != null && !"".equals(vStr3)) {
			tlvStr3 = packSendTLV("04", vStr3);
		}
		if (vStr4 != null && !"".equals(vStr4)) {
			tlvStr4 = packSendTLV("05", vStr4);
		}
		if (vStr5 != null && !"".equals(vStr5)) {
			// Value 6 is right-padded with F to 32 hex digits, 16 bytes; "1234" gains 28 Fs, and a
			// value already 32 or longer is unchanged.
			int vl5 = vStr5.length();
			for (int i = vl5; i < 32; i++) {
				vStr5 += "F";
			}
			tlvStr5 = packSendTLV("06", vStr5);
		}
		if (vStr6 != null && !"".equals(vStr6)) {
			tlvStr6 = packSendTLV("07", vStr6);
		}
		if (vStr7 != null && !"".equals(vStr7)) {
			tlvStr7 = packSendTLV("08", vStr7);
		}
		if (vStr8 != null && !"".equals(vStr8)) {
			tlvStr8 = packSendTLV("09", vStr8);
		}
		if (vStr9 != null && !"".equals(vStr9)) {
			tlvStr9 = packSendTLV("0A", vStr9);
		}
		if (vStr10 != null && !"".equals(vStr10)) {
			tlvStr10 = packSendTLV("0B", vStr10);
		}

		String tlvStr = tlvStr0 + tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4 + tlvStr5 + tlvStr6 + tlvStr7 + tlvStr8 + tlvStr9 + tlvStr10;

		byte[] b1 = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0xF1, (char) 0x03, orderSSC, b1, '\3');
		AFCharUtils.showLogD(TAG, "sendMsg::" + sendMsg);
		byte[] revBytes = sendOrder(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(revBytes));
		// Success needs the reply to echo F1 03 and carry status 00.
		resBool = praseRes2Bool(revBytes, (char) 0xF1, (char) 0x03);

		return resBool;
	}

	/**
	 * @Description 硬件升级<br/>
	 * 
	 * @return boolean
	 */
	public boolean updateHardware() {
		AFCharUtils.showLogD(TAG, "updateHardware...");
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}
		dealSSC();

		// Fixed payload: tag 01 with one byte, tag 02 with four zero bytes and tag 03 with no
		// value, which packSendTLV writes as the tag followed by a zero length.
		String t1 = packSendTLV("01", "01");
		String t2 = packSendTLV("02", "00000000");
		String t3 = packSendTLV("03", "");

		String tlvStr = t1 + t2 + t3;
		byte[] b1 = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1D, (char) 0x09, orderSSC, b1, '\3');
		byte[] res = sendOrder(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		resBool = praseRes2Bool(res, (char) 0x1D, (char) 0x09);
		return resBool;
	}

	/**
	 * @Description 删除所有初始化密钥<br/>
	 * 
	 * @return boolean
	 */
	public boolean deleteInitData() {
		AFCharUtils.showLogD(TAG, "deleteInitData...");
		boolean resBool = false;
		if (!isConnected) {

			return resBool;
		}
		dealSSC();
		// No payload; getLRCSendOrder receives null data.
		byte[] b1 = null;

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x1A, orderSSC, b1, '\3');

		byte[] res = sendOrder(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "receiveRes::" + res);

		resBool = praseRes2Bool(res, (char) 0x1C, (char) 0x1A);
		return resBool;
	}

	/**
	 * @Description 写用户数据<br/>
	 * 
	 * @param str
	 * @return boolean
	 */
	public boolean writeUserInfo(String str) {
		// Writes str to the device in chunks with command 1E 06. Two length characters, high and
		// low of str.length(), are put in front, the whole is UTF-8 encoded and sent in packs of
		// packLen bytes, each under tag 01 with a 2-byte offset and 2-byte length ahead of the
		// data. The first rejected pack ends the write with false.
		AFCharUtils.showLogD(TAG, "writeUserInfo...");
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}
		if (str == null) {
			return resBool;
		}
		int il = str.length();
		AFCharUtils.showLogD(TAG, "il::" + il);
		if (il == 0) {
			return resBool;
		}
		try {

			// packLen is an instance field initialised to 256, so it already holds that value when
			// any method runs, even though it is declared further down.
			int cpl = packLen;
			// Splits the character count into a high and a low char, e.g. 300 gives 1 and 44.
			char il1 = (char) (il >> 8);
			char il2 = (char) (il - (il1 << 8));
			String instr = "";
			instr = instr + il1 + il2 + str;
			byte[] inStrBytes = instr.getBytes("UTF-8");
			AFCharUtils.showLogD(TAG, "inStr::" + instr);
			// From here il counts encoded bytes, which is more than the character count when str
			// holds non-ASCII characters.
			il = inStrBytes.length;
			int pc;

			// Ceiling division: 600 bytes give pc = 3 and 512 bytes give pc = 2.
			if (il % cpl == 0) {
				pc = il / cpl;

			} else {
				pc = il / cpl + 1;
			}

			int cIndex = 0;
			int cp = 1;
			// Sends every pack except the last at full size; for 600 bytes that is two 256-byte
			// packs at offsets 0 and 256.
			for (; cp < pc; cp++) {

				byte[] tempBytes = new byte[cpl];
				System.arraycopy(inStrBytes, cIndex, tempBytes, 0, cpl);
				char ci1 = (char) (cIndex >> 8);

				char ci2 = (char) (cIndex - (ci1 << 8));
				char l1 = (char) (cpl >> 8);
				char l2 = (char) (cpl - (l1 << 8));
				String lvStr = "";
				// Offset and length as four chars, which are converted to bytes and then hex and
				// placed in front of the data.
				lvStr = lvStr + ci1 + ci2 + l1 + l2;

				byte[] lvs = AFCharUtils.StringToByteArray(lvStr);

				// Each pack is a separate command, so the sequence number advances per pack.
				dealSSC();

				String s = String.valueOf(AFCharUtils.showResult16Str(lvs));
				String apduStr = packSendTLV("01", s + AFCharUtils.showResult16Str(tempBytes));
				byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);
				AFCharUtils.showLogD(TAG, "apduStr::" + apduStrBytes);
				sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x06, orderSSC, apduStrBytes, '\3');
				byte[] res = sendOrder(sendMsg, 0);
				AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
				resBool = praseRes2Bool(res, (char) 0x1E, (char) 0x06);
				if (!resBool) {

					return resBool;
				}

				// 下一包的偏移地址
				cIndex = cp * cpl;
			}
			// True once the loop ends; the last pack takes the remainder, e.g. 600 - 512 = 88
			// bytes at offset 512, and is the whole message when pc is 1.
			if (cp == pc) {
				// 最后一包为剩余的全部数据
				cpl = il - cIndex;

				byte[] tempBytes = new byte[cpl];
				System.arraycopy(inStrBytes, cIndex, tempBytes, 0, cpl);

				char ci1 = (char) (cIndex >> 8);
				char ci2 = (char) (cIndex - (ci1 << 8));
				char l1 = (char) (cpl >> 8);
				char l2 = (char) (cpl - (l1 << 8));
				String lvStr = "";
				lvStr = lvStr + ci1 + ci2 + l1 + l2;
				byte[] lvs = AFCharUtils.StringToByteArray(lvStr);
				dealSSC();
				String s = String.valueOf(AFCharUtils.showResult16Str(lvs));
				String apduStr = packSendTLV("01", s + AFCharUtils.showResult16Str(tempBytes));
				byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);

				AFCharUtils.showLogD(TAG, "apduStr::" + apduStrBytes);
				sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x06, orderSSC, apduStrBytes, '\3');
				byte[] res = sendOrder(sendMsg, 0);
				AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
				resBool = praseRes2Bool(res, (char) 0x1E, (char) 0x06);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while encoding or sending counts as failure.
			resBool = false;
		}

		return resBool;
	}

	// 用户数据读取变量
	private int packLen = 256;
	private int curPack = 1;
	private int countLen = 0;
	private int pyAddress = 0;
	private int curLen = 0;
	private int dLen = 0;
	/**
	 * Collects the result across chunks; key 0000 holds the status and key 01 the text read so
	 * far.
	 */
	private Map<String, String> infoMap = new HashMap<String, String>();

	// 读取用户数据

	/**
	 * @Description 读取用户信息<br/>
	 * 
	 * @return Map<String,String>
	 */
	public Map<String, String> readUserInfo() {

		// Resets the chunk state and starts at offset 0 with a full packLen request; the recursive
		// overload does the reading.
		curPack = 1;
		countLen = 0;
		pyAddress = 0;
		dLen = packLen;
		curLen = dLen;
		infoMap = new HashMap<String, String>();
		return readUserInfo(pyAddress, dLen);

	}

	/**
	 * Requests cl bytes at offset pa with command 1E 08, appends the reply's tag 01 text and
	 * recurses until the length announced in the first chunk is covered. Key 0000 is 0000 on
	 * success, 0001 for a missing or unusable reply, 0002 for a 07 reply or status and 0004 when
	 * not connected.
	 */
	private Map<String, String> readUserInfo(int pa, int cl) {

		AFCharUtils.showLogD(TAG, "readUserInfo");

		if (!isConnected) {
			infoMap.clear();
			infoMap.put("0000", "0004");
			return infoMap;
		}

		try {
			// Offset and length are each split into a high and a low char, e.g. pa = 256 gives 1
			// and 0.
			char ci1 = (char) (pa >> 8);
			char ci2 = (char) (pa - (ci1 << 8));
			char l1 = (char) (cl >> 8);
			char l2 = (char) (cl - (l1 << 8));
			String lvStr = "";
			lvStr = lvStr + ci1 + ci2 + l1 + l2;

			byte[] lvs = AFCharUtils.StringToByteArray(lvStr);

			dealSSC();
			String apduStr = packSendTLV("01", AFCharUtils.showResult16Str(lvs));
			byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);
			sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x08, orderSSC, apduStrBytes, '\3');
			byte[] res = sendOrder(sendMsg, 0);
			AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

			if (res == null) {

				infoMap.clear();
				infoMap.put("0000", "0001");
				return infoMap;

			}

			// A bare two-character 07 reply passes through sendOrder unchecked and maps to status
			// 0002.
			if (res.length == 2 && res[0] == '0' && res[1] == '7') {

				infoMap.clear();
				infoMap.put("0000", "0002");
				return infoMap;

			}

			if (res.length > 5) {
				// The status characters sit at positions 4 and 5 of the checked payload and the
				// TLV data starts at position 6.
				byte sw1 = res[4];
				byte sw2 = res[5];
				if (sw1 == '0' && sw2 == '0') {

					infoMap.put("0000", "0000");
					int resLen = res.length - 6;
					byte[] rb = new byte[resLen];
					System.arraycopy(res, 6, rb, 0, resLen);
					java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
					// vType 0 turns the tag 01 hex back into text with new String(byte[]).
					Map<String, String> tm = list2Map(tList, 0);

					String ts = tm.get("01");
					if (ts == null) {
						infoMap.clear();
						infoMap.put("0000", "0001");
						return infoMap;
					}

					AFCharUtils.showLogD(TAG, "revStr::" + ts);

					// Appends this chunk after the text gathered from the earlier chunks.
					String ims = infoMap.get("01");
					if (ims != null && !"".equals(ims)) {
						ts = ims + ts;
					}

					AFCharUtils.showLogD(TAG, "curPack::" + curPack);

					if (curPack == 1) {

						// The first two characters of the first chunk hold the stored length, high
						// then low; a high part above 8 is treated as no stored data and returns
						// an empty 01.
						l1 = ts.charAt(0);
						l2 = ts.charAt(1);
						if (l1 > '\b') {
							infoMap.put("01", "");
							return infoMap;
						}

						// Adds 2 so countLen covers the length prefix too, e.g. a stored length of
						// 300 gives 302.
						countLen = (l1 << 8) + l2;
						countLen += 2;

					}

					AFCharUtils.showLogD(TAG, "curLen::" + curLen);
					AFCharUtils.showLogD(TAG, "countLen::" + countLen);
					AFCharUtils.showLogD(TAG, "ts.length::" + ts.length());

					// Once the bytes requested reach countLen, the prefix is dropped and the text
					// cut at countLen; with countLen 40 and curLen 256 the result is characters 2
					// to 39.
					if (countLen <= curLen) {

						ts = ts.substring(2, countLen);
						infoMap.put("01", ts);

						return infoMap;

					} else {

						infoMap.put("01", ts);

					}

					curPack++;
					// The next request starts where the last one ended and asks for the remainder
					// capped at packLen; with countLen 302 and curLen 256 it reads 46 bytes at
					// offset 256 and curLen becomes 302, so the following call finishes.
					dLen = countLen - curLen;
					pyAddress = curLen;

					if (dLen >= packLen) {

						curLen += packLen;
						dLen = packLen;

					} else {

						curLen += dLen;

					}

					AFCharUtils.showLogD(TAG, "curLen::" + curLen);
					AFCharUtils.showLogD(TAG, "pyAddress::" + pyAddress);

					return readUserInfo(pyAddress, dLen);

				} else if (sw1 == '0' && sw2 == '7') {
					infoMap.clear();
					infoMap.put("0000", "0002");
					return infoMap;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after an exception, a payload of six bytes or less, or an unrecognised status.
		infoMap.clear();
		infoMap.put("0000", "0001");
		return infoMap;

	}

	// 文件下发指令
	/**
	 * @Description 逐条下发文件指令<br/>
	 * 
	 * @param strs
	 * @return int
	 */
	public int sendFileOrder(String[] strs) {
		// Sends each entry of strs as its own command through sendOrderStep, starting at index 1;
		// the result is 0 when all succeed, otherwise the 1-based index where sending stopped.
		AFCharUtils.showLogD(TAG, "sendFileOrder...");
		return sendOrderStep(strs, 1);
	}

	/**
	 * Each entry is four hex digits of command id followed by a hex payload. t comes back
	 * unchanged when not connected, when the entry is shorter than four characters or when the
	 * reply fails praseRes2Bool; with 3 entries and a failure on the second, the result is 2.
	 */
	private int sendOrderStep(String[] strs, int t) {

		AFCharUtils.showLogW(TAG, "================================================");
		AFCharUtils.showLogW(TAG, "开始发送第 " + t + " 条指令");

		if (!isConnected)
			return t;

		int ssl = strs.length;
		String tlvStr = strs[t - 1];
		if (tlvStr.length() >= 4) {

			String tlvIdStr = tlvStr.substring(0, 4);
			String tlvData = tlvStr.substring(4);
			dealSSC();

			byte[] b = AFCharUtils.hexString2ByteArray(tlvIdStr);
			byte[] b1 = AFCharUtils.hexString2ByteArray(tlvData);

			sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', AFCharUtils.byte2char(b[0]), AFCharUtils.byte2char(b[1]), orderSSC,
					b1, '\3');

			byte[] revBytes = sendOrder(sendMsg, 0);

			AFCharUtils.showLogD(TAG, "发送第 " + t + " 条指令结果>>>revBytes::" + AFCharUtils.showResult16Str(revBytes));

			boolean resBool = praseRes2Bool(revBytes, AFCharUtils.byte2char(b[0]), AFCharUtils.byte2char(b[1]));

			if (resBool) {
				AFCharUtils.showLogI(TAG, "发送第 " + t + " 条指令成功...");
				t++;
				// Passing the last entry turns into 0, the all-done value, which never collides
				// with an index because indexes start at 1.
				if (t == ssl + 1) {
					t = 0;
				} else {
					t = sendOrderStep(strs, t);
				}
			} else {
				AFCharUtils.showLogE(TAG, "发送第" + t + "条指令接收数据错误...");
			}
		}
		return t;
	}

	// 加载主密钥
	/**
	 * @Description 加载应用主密钥<br/>
	 * 
	 * @param keyIndex
	 *            主密钥索引
	 * @param data
	 *            密文数据
	 * @param checkValue
	 *            校验值，为空可传null
	 * @return boolean
	 */
	public boolean loadMainKey(int keyIndex, byte[] data, byte[] checkValue) {
		// Sends data as hex under tag 01 and keyIndex as one character under tag 02 with command
		// 1E 03; false when not connected or when data is null.
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}
		if (data == null) {
			return resBool;
		}
		dealSSC();
		String tlv1 = packSendTLV("01", AFCharUtils.showResult16Str(data));

		// keyIndex is cast to a char and passed through StringToByteArray to form the tag 02
		// value.
		String tlv2 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) keyIndex)));
		String apduStr = tlv1 + tlv2;
		byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x03, orderSSC, apduStrBytes, '\3');
		byte[] revBytes = sendOrder(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(revBytes));

		resBool = praseRes2Bool(revBytes, (char) 0x1E, (char) 0x03);
		return resBool;
	}

	// 加载工作密钥
	/**
	 * @Description 加载应用工作密钥<br/>
	 * 
	 * @param keyIndex
	 *            密钥索引
	 * @param data
	 *            密文数据
	 * @param checkValue
	 *            校验值，为空可传null
	 * @return boolean
	 */
	public boolean loadWorkKey(int keyIndex, byte[] data, byte[] checkValue) {
		// Sends data as hex under tag 01 with command 1E 04; false when not connected or when data
		// is null.
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}
		if (data == null) {
			return resBool;
		}

		dealSSC();

		String tlv1 = packSendTLV("01", AFCharUtils.showResult16Str(data));
		String apduStr = tlv1;
		byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x04, orderSSC, apduStrBytes, '\3');
		byte[] revBytes = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(revBytes));

		resBool = praseRes2Bool(revBytes, (char) 0x1E, (char) 0x04);
		return resBool;
	}

	// 数据计算
	/**
	 * @Description 计算校验码<br/>
	 *
	 * @param macIndex
	 *            密钥索引
	 * @param eData
	 *            预处理后的数据域
	 * @param isReversal
	 *            是否冲正交易
	 * @return 计算结果 Map,0000是结果标志,其他是TAG以及对应的数据
	 */
	public Map<String, String> calcMac(int macIndex, byte[] eData, boolean isReversal) {
		// Sends eData as hex under tag 01 and a one-character marker under tag 02, Z for a
		// reversal and a backslash otherwise, with command 1E 05; list2Map gets vType 2, so reply
		// values stay raw hex.
		AFCharUtils.showLogD(TAG, "calcMac...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		String data_16 = AFCharUtils.showResult16Str(eData);
		dealSSC();

		String tlv1 = packSendTLV("01", data_16);

		String tlv3;
		if (isReversal) {

			tlv3 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("Z")));

		} else {

			tlv3 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("\\")));

		}
		String apduStr = tlv1 + tlv3;
		byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x05, orderSSC, apduStrBytes, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		// Status codes: 0000 success with the reply tags merged in, 0001 no reply or unexpected
		// data, 0002 a 07 reply or status, 0004 not connected.
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {
			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {

				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 验证MAC
	/**
	 * @Description 验证MAC是否正确<br/>
	 * 
	 * @param macIndex
	 *            MAC密钥索引
	 * @param eData
	 *            数据
	 * @param isReversal
	 *            是否冲正交易
	 * @return boolean 结果
	 */
	public boolean verifyMac(int macIndex, byte[] eData, boolean isReversal) {
		// Same command and markers as calcMac, but one hex digit of the data is changed first and
		// only pass or fail is returned.
		AFCharUtils.showLogD(TAG, "calcMac...");
		boolean resBool = false;
		if (!isConnected) {

			return resBool;
		}
		String data_16 = AFCharUtils.showResult16Str(eData);
		// Data shorter than 10 bytes, 20 hex digits, is rejected without sending.
		if (data_16.length() < 20)
			return resBool;

		// The 20th hex digit keeps its upper three bits and gets its low bit set, so it becomes
		// odd: c (12) becomes d (13), 7 stays 7 and 0 becomes 1.
		String r_64 = data_16.substring(19, 20);
		int r_64_i = Integer.parseInt(r_64, 16);
		r_64_i = r_64_i & 0x0e;
		r_64_i += 1;
		data_16 = data_16.substring(0, 19) + Integer.toHexString(r_64_i) + data_16.substring(20);
		dealSSC();

		String tlv1 = packSendTLV("01", data_16);

		String tlv3;
		if (isReversal) {

			tlv3 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("Z")));

		} else {

			tlv3 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("\\")));

		}
		String apduStr = tlv1 + tlv3;
		byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x05, orderSSC, apduStrBytes, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		resBool = praseRes2Bool(res, (char) 0x1E, (char) 0x05);

		return resBool;
	}

	// 获取设备信息
	/**
	 * @Description 获取设备信息<br/>
	 * @return Map
	 */
	public Map<String, String> getDeviceInfo() {
		// Sends F1 01 with no payload and returns the reply tags decoded as text (vType 1).
		AFCharUtils.showLogD(TAG, "getDeviceInfo...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}
		dealSSC();
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0xF1, (char) 0x01, orderSSC, null, '\3');
		AFCharUtils.showLogD(TAG, "sendMsg::" + AFCharUtils.showResult16Str(sendMsg));

		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;

		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 1);
				// Every 0xFF character is removed from tag 06 wherever it appears; the other tags
				// are kept as decoded.
				String tm6 = tm.get("06");
				int tml6 = tm6.length();

				StringBuffer sbf = new StringBuffer();
				for (int i = 0; i < tml6; i++) {
					char tmc6 = tm6.charAt(i);
					if (tmc6 == (char) 0xff) {
						continue;
					} else {
						sbf.append("" + tmc6);
					}
				}

				tm.put("06", sbf.toString());
				resMap.putAll(tm);
				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 启动刷卡
	/**
	 * @Description启动刷卡设置<br/>
	 * 
	 * @param type
	 *            : 读卡类型
	 * @param outTime
	 *            : 超时时间
	 * @return Map<String,String>
	 */
	public Map<String, String> startCSwiper(char type, int outTime) {
		// Starts a card read with command D1 21, with type under tag 01 and outTime under tag 02,
		// each as exactly two hex digits. The wait given to sendOrder is outTime + 10, ten more
		// than the value sent to the device.
		AFCharUtils.showLogD(TAG, "startCSwiper...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();
		// type is written in decimal but sent as a hex byte, keeping the last two digits: 3 gives
		// 03, 12 gives 12 and 123 gives 23.
		String tt = Integer.toString(type);
		int ttl = tt.length();
		if (ttl == 1) {
			tt = "0" + tt;
		} else if (ttl > 2) {
			tt = tt.substring(ttl - 2);
		}
		String tlvStr1 = packSendTLV("01", tt);

		// outTime is written in hex and cut to two digits: 5 gives 05, 60 gives 3c and 300 (12c)
		// gives 2c.
		String tot = Integer.toHexString(outTime);
		int totl = tot.length();
		if (totl == 1) {
			tot = "0" + tot;
		} else if (totl > 2) {
			tot = tot.substring(totl - 2);
		}

		String tlvStr2 = packSendTLV("02", tot);
		String tlvStr = tlvStr1 + tlvStr2;
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0xD1, (char) 0x21, orderSSC, apduStr, '\3');

		byte[] res = sendOrder(sendMsg, outTime + 10);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		// A bare two-character 08 reply maps to status 0006.
		if (res.length == 2 && res[0] == '0' && res[1] == '8') {

			resMap.put("0000", "0006");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				// With status 00 but no parsable tags the map holds only 0000.
				if (tList == null) {
					return resMap;
				}

				Map<String, String> tm = list2Map(tList, 1);
				if (tm == null) {
					return resMap;
				}

				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;

	}

	// 获取磁道卡号
	/**
	 * 
	 * @Description 获取磁道卡号时要先调用startCSwiper（）开启读卡<br/>
	 * 
	 * @return Map<String,String>
	 */
	public Map<String, String> getCardNumber() {
		// Command D1 22 with tag 01 = 06 and a fixed 10-byte tag 02; reply tags come back as raw
		// hex, and statuses 06 and 09 map to 0003 and 0005.
		AFCharUtils.showLogD(TAG, "getCardNumber...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();
		String tlvStr1 = packSendTLV("01", "06");
		String tag2Data = "00000000";
		tag2Data = tag2Data + "ffffff";
		tag2Data = tag2Data + "000000";
		String tlvStr2 = packSendTLV("02", tag2Data);
		String tlvStr = tlvStr1 + tlvStr2;
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0xD1, (char) 0x22, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			} else if (sw1 == '0' && sw2 == '6') {
				resMap.put("0000", "0003");
				return resMap;
			} else if (sw1 == '0' && sw2 == '9') {
				resMap.put("0000", "0005");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 获取IC卡号
	/**
	 * 
	 * @Description 获取IC卡号时要先调用startCSwiper（）开启读卡。<br/>
	 * 
	 * @return Map<String,String>
	 */
	public Map<String, String> getICCardNum() {
		// Command 1C 5A with no payload; the reply's first TLV holds another TLV list in hex,
		// which is parsed again and returned raw, and status 02 maps to 0003.
		AFCharUtils.showLogD(TAG, "getICCardNum...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();
		byte[] b1 = null;
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x5A, orderSSC, b1, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}
		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");

				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);

				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}
				// Only the first outer TLV is used; its value is the hex of the nested list.
				String conStr = tList.get(0).getValue();

				if (conStr == null || "".equals(conStr)) {
					resMap.put("0000", "0001");
					return resMap;
				}
				// The nested hex is turned back into bytes so praseTLVStr can parse the inner
				// list.
				byte[] conByte = AFCharUtils.hexString2ByteArray(conStr);
				tList = AFCharUtils.praseTLVStr(conByte);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			} else if (sw1 == '0' && sw2 == '2') {
				resMap.put("0000", "0003");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	/**
	 * @Description 获取PINBlock<br/>
	 * 
	 * @param PinByte
	 *            PIN数据
	 * @param type
	 *            类型
	 * @return Map
	 */

	public Map<String, String> getPinBlock(byte[] PinByte, int type) {
		// Sends PinByte as hex under tag 01 and type as one character under tag 02 with command 1A
		// 21; reply tags come back as raw hex.
		AFCharUtils.showLogD(TAG, "getPinBlock...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();

		String tlvStr1 = packSendTLV("01", AFCharUtils.showResult16Str(PinByte));

		String tlvStr2 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) type)));

		String tlvStr = tlvStr1 + tlvStr2;

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1A, (char) 0x21, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 获取PIN输入的Block(集成)
	public Map<String, String> getPinBlock(int timeout, int cardType, int tradeType, String money) {
		// Asks the device to take the PIN itself with command 1E 21: tag 01 is timeout, tag 02 is
		// 1 for cardType 1 and 0 otherwise, tag 03 is 0 for tradeType 2 and 1 otherwise, and tag
		// 04 is the amount.
		AFCharUtils.showLogD(TAG, "getPinBlock...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();

		int chooseLen = 0;
		if (cardType == 1) {
			chooseLen = 1;
		} else {
			chooseLen = 0;
		}

		int isEncrypt = 0;
		if (tradeType == 2) {
			isEncrypt = 0;
		} else {
			isEncrypt = 1;
		}

		String dealMoneyStr;
		// Only tradeType 2 sends money formatted by dealMoneyStr; every other trade type sends
		// twelve zero digits.
		if (isEncrypt == 1) {
			dealMoneyStr = "000000000000";

		} else {
			dealMoneyStr = AFCharUtils.dealMoneyStr(money);
		}

		// Each one-byte value goes through a char, so a timeout of 60 becomes the character 0x3C
		// before conversion.
		String tlvStr1 = packSendTLV("01", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) timeout)));

		String tlvStr2 = packSendTLV("02", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) chooseLen)));

		String tlvStr3 = packSendTLV("03", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) isEncrypt)));

		String tlvStr4 = packSendTLV("04", dealMoneyStr);

		String tlvStr = tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4;

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x21, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '8') {

			resMap.put("0000", "0006");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}
				Map<String, String> tm = list2Map(tList, 2);
				if (tm == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				resMap.putAll(tm);
				return resMap;

			}

		}

		resMap.put("0000", "0001");
		return resMap;

	}

	/**
	 * Asks the device for an amount with command 1E 0B, sending timeout as one character under tag
	 * 01; status 08 maps to 0006 and reply tags come back as raw hex.
	 */
	public Map<String, String> getMoney(int timeout) {
		AFCharUtils.showLogD(TAG, "getPinBlock...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();

		String tlvStr2 = packSendTLV("01", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) timeout)));

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr2);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x0B, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			} else if (sw1 == '0' && sw2 == '8') {
				resMap.put("0000", "0006");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 获取时间
	public Map<String, String> getTime() {
		// Sends command 1E 0B with an empty payload and returns the reply tags as raw hex.
		AFCharUtils.showLogD(TAG, "getTime...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();

		String tlvStr = "";

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x0B, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 2);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 修改时间
	public Map<String, String> setTime(byte[] TimeBytes) {
		// Sends TimeBytes as hex under tag 01 with command 1A 21; on status 00 the map holds only
		// 0000 and no reply data.
		AFCharUtils.showLogD(TAG, "setTime...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		dealSSC();

		String tlvStr1 = packSendTLV("01", AFCharUtils.showResult16Str(TimeBytes));

		String tlvStr = tlvStr1;

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1A, (char) 0x21, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 用于蓝牙刷卡器屏幕展示
	public boolean sendDisplayInfo(Boolean isSucFail, int tradeType, String money, String errorCode) {
		// Sends display data with command 1E 09: tag 01 is 00 for tradeType 2 and 01 for 4 and
		// absent otherwise, tag 02 is the success flag, tag 03 the amount and tag 04 the error
		// code in hex; an empty amount or code becomes a zero-length tag.
		String tlvStr1 = "";
		AFCharUtils.showLogD(TAG, "sendDisplayInfo...");
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}

		dealSSC();

		if (tradeType == 2) {

			tlvStr1 = packSendTLV("01", "00");

		} else if (tradeType == 4) {

			tlvStr1 = packSendTLV("01", "01");

		}

		String tlvStr2;
		// isSucFail is a Boolean object and is unboxed here, so it must not be null.
		if (!isSucFail) {

			tlvStr2 = packSendTLV("02", "00");

		} else {

			tlvStr2 = packSendTLV("02", "01");

		}

		String tlvStr3;
		if (money != null && money.length() > 0) {
			tlvStr3 = packSendTLV("03", AFCharUtils.dealMoneyStr(money));
		} else {

			tlvStr3 = packSendTLV("03", "");

		}

		String tlvStr4;
		if (errorCode != null && errorCode.length() > 0) {
			tlvStr4 = packSendTLV("04", AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray(errorCode)));
		} else {

			tlvStr4 = packSendTLV("04", "");

		}
		String tlvStr = tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4;

		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1E, (char) 0x09, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		// Returns true once connected and the frame has been sent; the reply is only logged.
		resBool = true;
		return resBool;
	}

	// 获取PIN输入状态
	public Map<String, String> getPINInputState() {
		// Builds the same tag set as dealPBOCStandTrans from fixed values: today's date and time,
		// zero amounts, 9C = 31, the DF7C to DF73 settings and a DF35 list of requested tags, all
		// wrapped in tag 01 and sent with command 1C 00.
		AFCharUtils.showLogD(TAG, "getPINInputState...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		String v0 = sdf_Tag_9A.format(new Date());
		String v1 = sdf_Tag_9F21.format(new Date());
		String v2 = "000000000000";
		String v3 = "000000000000";
		String v4 = "31";
		String v5 = "01";
		String v6 = "00";
		String v7 = "06";
		String v8 = "01";
		String v9 = "00";
		String v10 = "";
		String v11 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F24995F34";

		String tlvStr0 = "";
		String tlvStr1 = "";
		String tlvStr2 = "";
		String tlvStr3 = "";
		String tlvStr4 = "";
		String tlvStr5 = "";
		String tlvStr6 = "";
		String tlvStr7 = "";
		String tlvStr8 = "";
		String tlvStr9 = "";
		String tlvStr10 = "";
		String tlvStr11 = "";

		// Empty values are skipped, so v10 (DF74) is never part of the payload.
		if (v0 != null && !"".equals(v0)) {
			tlvStr0 = packSendTLV("9A", v0);
		}
		if (v1 != null && !"".equals(v1)) {
			tlvStr1 = packSendTLV("9F21", v1);
		}
		if (v2 != null && !"".equals(v2)) {
			tlvStr2 = packSendTLV("9F02", v2);
		}
		if (v3 != null && !"".equals(v3)) {
			tlvStr3 = packSendTLV("9F03", v3);
		}
		if (v4 != null && !"".equals(v4)) {
			tlvStr4 = packSendTLV("9C", v4);
		}
		if (v5 != null && !"".equals(v5)) {
			tlvStr5 = packSendTLV("DF7C", v5);
		}
		if (v6 != null && !"".equals(v6)) {
			tlvStr6 = packSendTLV("DF70", v6);
		}
		if (v7 != null && !"".equals(v7)) {
			tlvStr7 = packSendTLV("DF71", v7);
		}
		if (v8 != null && !"".equals(v8)) {
			tlvStr8 = packSendTLV("DF72", v8);
		}
		if (v9 != null && !"".equals(v9)) {
			tlvStr9 = packSendTLV("DF73", v9);
		}
		if (v10 != null && !"".equals(v10)) {
			tlvStr10 = packSendTLV("DF74", v10);
		}
		if (v11 != null && !"".equals(v11)) {
			tlvStr11 = packSendTLV("DF35", v11);
		}

		String tlvStr = tlvStr0 + tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4 + tlvStr5 + tlvStr6 + tlvStr7 + tlvStr8 + tlvStr9 + tlvStr10
				+ tlvStr11;
		AFCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		// The whole tag list becomes the value of one outer tag 01.
		String innerTlvStr = packSendTLV("01", tlvStr);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(innerTlvStr);

		// No dealSSC call precedes this frame, so it carries the sequence number left by the
		// previous command.
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x00, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);

				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				String conStr = tList.get(0).getValue();

				if (conStr == null || "".equals(conStr)) {
					resMap.put("0000", "0001");
					return resMap;
				}
				byte[] conByte = AFCharUtils.hexString2ByteArray(conStr);
				tList = AFCharUtils.praseTLVStr(conByte);
				// The nested reply is decoded as text (vType 1); status 06 maps to 0003.
				Map<String, String> tm = list2Map(tList, 1);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			} else if (sw1 == '0' && sw2 == '6') {
				resMap.put("0000", "0003");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 标准PBOC交易
	public Map<String, String> dealPBOCStandTrans(int tradeType, String money) {
		// Runs the first stage of a card transaction with command 1C 05 and returns the reply tags
		// as raw hex plus two built entries, 55 and 5F24. tradeType picks the values: 4 sends a
		// zero amount with 9C = 31, 2 sends money with 9C = 00, and 3 sends money with 9C = 20 and
		// a shorter DF35 list; any other value leaves amount, 9C and DF35 out.
		AFCharUtils.showLogD(TAG, "dealPBOCStandTrans...tradeType ＝ " + tradeType);
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		// Date and time come from two separate new Date() calls, formatted as yyMMdd and HHmmss.
		String v0 = sdf_Tag_9A.format(new Date());
		String v1 = sdf_Tag_9F21.format(new Date());
		String v2 = "";
		String v3 = "000000000000";
		String v4 = "";
		String v5 = "01";
		String v6 = "00";
		String v7 = "06";
		String v8 = "01";
		String v9 = "00";
		String v10 = "";
		String v11 = "";

		if (tradeType == 4) {

			v2 = "000000000000";
			v4 = "31";
			v11 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";

		} else if (tradeType == 2) {

			v2 = AFCharUtils.dealMoneyStr(money);
			v4 = "00";
			v11 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";

		} else if (tradeType == 3) {

			v2 = AFCharUtils.dealMoneyStr(money);
			v4 = "20";
			v11 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";

		}

		String tlvStr0 = "";
		String tlvStr1 = "";
		String tlvStr2 = "";
		String tlvStr3 = "";
		String tlvStr4 = "";
		String tlvStr5 = "";
		String tlvStr6 = "";
		String tlvStr7 = "";
		String tlvStr8 = "";
		String tlvStr9 = "";
		String tlvStr10 = "";
		String tlvStr11 = "";

		// Values the tradeType choice left empty are dropped here instead of being sent with zero
		// length.
		if (v0 != null && !"".equals(v0)) {
			tlvStr0 = packSendTLV("9A", v0);
		}
		if (v1 != null && !"".equals(v1)) {
			tlvStr1 = packSendTLV("9F21", v1);
		}
		if (v2 != null && !"".equals(v2)) {
			tlvStr2 = packSendTLV("9F02", v2);
		}
		if (v3 != null && !"".equals(v3)) {
			tlvStr3 = packSendTLV("9F03", v3);
		}
		if (v4 != null && !"".equals(v4)) {
			tlvStr4 = packSendTLV("9C", v4);
		}
		if (v5 != null && !"".equals(v5)) {
			tlvStr5 = packSendTLV("DF7C", v5);
		}
		if (v6 != null && !"".equals(v6)) {
			tlvStr6 = packSendTLV("DF70", v6);
		}
		if (v7 != null && !"".equals(v7)) {
			tlvStr7 = packSendTLV("DF71", v7);
		}
		if (v8 != null && !"".equals(v8)) {
			tlvStr8 = packSendTLV("DF72", v8);
		}
		if (v9 != null && !"".equals(v9)) {
			tlvStr9 = packSendTLV("DF73", v9);
		}
		if (v10 != null && !"".equals(v10)) {
			tlvStr10 = packSendTLV("DF74", v10);
		}
		if (v11 != null && !"".equals(v11)) {
			tlvStr11 = packSendTLV("DF35", v11);
		}

		String tlvStr = tlvStr0 + tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4 + tlvStr5 + tlvStr6 + tlvStr7 + tlvStr8 + tlvStr9 + tlvStr10
				+ tlvStr11;

		AFCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		// 发送的DATA
		String innerTlvStr = packSendTLV("01", tlvStr);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(innerTlvStr);
		// No dealSSC call precedes this frame, so it reuses the previous command's sequence
		// number.
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x05, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}

		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");

				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);

				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				// The outer reply holds one TLV whose value is the hex of the actual tag list.
				String conStr = tList.get(0).getValue();

				if (conStr == null || "".equals(conStr)) {
					resMap.put("0000", "0001");
					return resMap;
				}
				byte[] conByte = AFCharUtils.hexString2ByteArray(conStr);

				tList = AFCharUtils.praseTLVStr(conByte);
				Map<String, String> tm = list2Map(tList, 2);
				if (tm == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				// Both stay empty for a tradeType other than 2, 3 or 4, so 55 and 5F24 are then
				// stored as empty strings.
				String reg_5F24 = "";
				String region_55_Str = "";
				if (tradeType == 4) {

					// Missing tags become empty strings, which pack55PartTlv still writes as the
					// tag followed by a zero length.
					String reg_55_82 = tm.get("82") == null ? "" : tm.get("82");
					String reg_55_84 = tm.get("84") == null ? "" : tm.get("84");
					String reg_55_95 = tm.get("95") == null ? "" : tm.get("95");
					String reg_55_9A = tm.get("9A") == null ? "" : tm.get("9A");
					String reg_55_9C = tm.get("9C") == null ? "" : tm.get("9C");
					String reg_55_5F2A = tm.get("5F2A") == null ? "" : tm.get("5F2A");
					String reg_55_9F02 = tm.get("9F02") == null ? "" : tm.get("9F02");
					String reg_55_9F03 = tm.get("9F03") == null ? "" : tm.get("9F03");
					String reg_55_9F10 = tm.get("9F10") == null ? "" : tm.get("9F10");
					String reg_55_9F1A = tm.get("9F1A") == null ? "" : tm.get("9F1A");
					String reg_55_9F26 = tm.get("9F26") == null ? "" : tm.get("9F26");
					String reg_55_9F27 = tm.get("9F27") == null ? "" : tm.get("9F27");
					String reg_55_9F33 = tm.get("9F33") == null ? "" : tm.get("9F33");
					String reg_55_9F34 = tm.get("9F34") == null ? "" : tm.get("9F34");
					String reg_55_9F36 = tm.get("9F36") == null ? "" : tm.get("9F36");
					String reg_55_9F37 = tm.get("9F37") == null ? "" : tm.get("9F37");
					String reg_55_9F35 = tm.get("9F35") == null ? "" : tm.get("9F35");
					String reg_55_9F41 = tm.get("9F41") == null ? "" : tm.get("9F41");
					// 9F41 gains four leading zero hex digits, so 0012 becomes 00000012 and its
					// length grows by two bytes.
					reg_55_9F41 = "0000" + reg_55_9F41;
					reg_5F24 = tm.get("5F24") == null ? "" : tm.get("5F24");

					// The order of tags inside 55 is fixed by these lines, not by the order in the
					// reply.
					region_55_Str += pack55PartTlv("9F33", reg_55_9F33);
					region_55_Str += pack55PartTlv("95", reg_55_95);
					region_55_Str += pack55PartTlv("9F1A", reg_55_9F1A);
					region_55_Str += pack55PartTlv("9A", reg_55_9A);
					region_55_Str += pack55PartTlv("9F37", reg_55_9F37);
					region_55_Str += pack55PartTlv("82", reg_55_82);
					region_55_Str += pack55PartTlv("9F36", reg_55_9F36);
					region_55_Str += pack55PartTlv("9F26", reg_55_9F26);
					region_55_Str += pack55PartTlv("9F10", reg_55_9F10);
					region_55_Str += pack55PartTlv("9C", reg_55_9C);
					region_55_Str += pack55PartTlv("9F02", reg_55_9F02);
					region_55_Str += pack55PartTlv("5F2A", reg_55_5F2A);
					region_55_Str += pack55PartTlv("9F03", reg_55_9F03);
					region_55_Str += pack55PartTlv("9F34", reg_55_9F34);
					region_55_Str += pack55PartTlv("9F27", reg_55_9F27);
					region_55_Str += pack55PartTlv("84", reg_55_84);
					region_55_Str += pack55PartTlv("9F35", reg_55_9F35);
					region_55_Str += pack55PartTlv("9F41", reg_55_9F41);
					// For trade types 4 and 2 a fixed hex literal is appended after the reply
					// tags.
					region_55_Str += "9F090200019F1E083132333435363738";

				} else if (tradeType == 2) {

					String reg_55_82 = tm.get("82") == null ? "" : tm.get("82");
					String reg_55_84 = tm.get("84") == null ? "" : tm.get("84");
					String reg_55_95 = tm.get("95") == null ? "" : tm.get("95");
					String reg_55_9A = tm.get("9A") == null ? "" : tm.get("9A");
					String reg_55_9C = tm.get("9C") == null ? "" : tm.get("9C");
					String reg_55_5F2A = tm.get("5F2A") == null ? "" : tm.get("5F2A");
					String reg_55_9F02 = tm.get("9F02") == null ? "" : tm.get("9F02");
					String reg_55_9F03 = tm.get("9F03") == null ? "" : tm.get("9F03");
					String reg_55_9F10 = tm.get("9F10") == null ? "" : tm.get("9F10");
					String reg_55_9F1A = tm.get("9F1A") == null ? "" : tm.get("9F1A");
					String reg_55_9F26 = tm.get("9F26") == null ? "" : tm.get("9F26");
					String reg_55_9F27 = tm.get("9F27") == null ? "" : tm.get("9F27");
					String reg_55_9F33 = tm.get("9F33") == null ? "" : tm.get("9F33");
					String reg_55_9F34 = tm.get("9F34") == null ? "" : tm.get("9F34");
					String reg_55_9F36 = tm.get("9F36") == null ? "" : tm.get("9F36");
					String reg_55_9F37 = tm.get("9F37") == null ? "" : tm.get("9F37");
					String reg_55_9F35 = tm.get("9F35") == null ? "" : tm.get("9F35");
					String reg_55_9F41 = tm.get("9F41") == null ? "" : tm.get("9F41");
					reg_5F24 = tm.get("5F24") == null ? "" : tm.get("5F24");
					reg_55_9F41 = "0000" + reg_55_9F41;

					region_55_Str += pack55PartTlv("9F33", reg_55_9F33);
					region_55_Str += pack55PartTlv("95", reg_55_95);
					region_55_Str += pack55PartTlv("9F1A", reg_55_9F1A);
					region_55_Str += pack55PartTlv("9A", reg_55_9A);
					region_55_Str += pack55PartTlv("9F37", reg_55_9F37);
					region_55_Str += pack55PartTlv("82", reg_55_82);
					region_55_Str += pack55PartTlv("9F36", reg_55_9F36);
					region_55_Str += pack55PartTlv("9F26", reg_55_9F26);
					region_55_Str += pack55PartTlv("9F10", reg_55_9F10);
					region_55_Str += pack55PartTlv("9C", reg_55_9C);
					region_55_Str += pack55PartTlv("9F02", reg_55_9F02);
					region_55_Str += pack55PartTlv("5F2A", reg_55_5F2A);
					region_55_Str += pack55PartTlv("9F03", reg_55_9F03);
					region_55_Str += pack55PartTlv("9F34", reg_55_9F34);
					region_55_Str += pack55PartTlv("9F27", reg_55_9F27);
					region_55_Str += pack55PartTlv("84", reg_55_84);
					region_55_Str += pack55PartTlv("9F35", reg_55_9F35);
					region_55_Str += pack55PartTlv("9F41", reg_55_9F41);
					region_55_Str += "9F090200019F1E083132333435363738";

				} else if (tradeType == 3) {

					// Type 3 leaves out 9F35, 9F41 and the fixed literal, and adds 9F74.
					String reg_55_9F33 = tm.get("9F33") == null ? "" : tm.get("9F33");
					String reg_55_95 = tm.get("95") == null ? "" : tm.get("95");
					String reg_55_9F1A = tm.get("9F1A") == null ? "" : tm.get("9F1A");
					String reg_55_9A = tm.get("9A") == null ? "" : tm.get("9A");
					String reg_55_9F37 = tm.get("9F37") == null ? "" : tm.get("9F37");
					String reg_55_82 = tm.get("82") == null ? "" : tm.get("82");
					String reg_55_9F36 = tm.get("9F36") == null ? "" : tm.get("9F36");
					String reg_55_9F26 = tm.get("9F26") == null ? "" : tm.get("9F26");
					String reg_55_9F10 = tm.get("9F10") == null ? "" : tm.get("9F10");
					String reg_55_9C = tm.get("9C") == null ? "" : tm.get("9C");
					String reg_55_9F02 = tm.get("9F02") == null ? "" : tm.get("9F02");
					String reg_55_5F2A = tm.get("5F2A") == null ? "" : tm.get("5F2A");
					String reg_55_9F03 = tm.get("9F03") == null ? "" : tm.get("9F03");
					String reg_55_9F34 = tm.get("9F34") == null ? "" : tm.get("9F34");
					String reg_55_9F27 = tm.get("9F27") == null ? "" : tm.get("9F27");
					String reg_55_84 = tm.get("84") == null ? "" : tm.get("84");
					String reg_55_9F74 = tm.get("9F74") == null ? "" : tm.get("9F74");

					region_55_Str += pack55PartTlv("9F33", reg_55_9F33);
					region_55_Str += pack55PartTlv("95", reg_55_95);
					region_55_Str += pack55PartTlv("9F1A", reg_55_9F1A);
					region_55_Str += pack55PartTlv("9A", reg_55_9A);
					region_55_Str += pack55PartTlv("9F37", reg_55_9F37);
					region_55_Str += pack55PartTlv("82", reg_55_82);
					region_55_Str += pack55PartTlv("9F36", reg_55_9F36);
					region_55_Str += pack55PartTlv("9F26", reg_55_9F26);
					region_55_Str += pack55PartTlv("9F10", reg_55_9F10);
					region_55_Str += pack55PartTlv("9C", reg_55_9C);
					region_55_Str += pack55PartTlv("9F02", reg_55_9F02);
					region_55_Str += pack55PartTlv("5F2A", reg_55_5F2A);
					region_55_Str += pack55PartTlv("9F03", reg_55_9F03);
					region_55_Str += pack55PartTlv("9F34", reg_55_9F34);
					region_55_Str += pack55PartTlv("9F27", reg_55_9F27);
					region_55_Str += pack55PartTlv("84", reg_55_84);
					region_55_Str += pack55PartTlv("9F74", reg_55_9F74);

				}
				// 55 and 5F24 replace any reply tags with those names before the merge.
				tm.put("55", region_55_Str);
				tm.put("5F24", reg_5F24);

				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			} else if ((sw1 == '0' && sw2 == '2') || (sw1 == '0' && sw2 == '6')) {
				resMap.put("0000", "0003");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;

	}

	/**
	 * Builds tag + one length byte + value from hex strings, the length being v.length() / 2;
	 * "9F36" with "0012" gives "9F3602" followed by "0012". Only one length byte is ever written.
	 */
	private String pack55PartTlv(String t, String v) {
		String tStr = t;
		int vl = v.length() / 2;
		tStr += AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) vl));
		tStr += v;

		return tStr;

	}

	// 标准PBOC二次交易(发卡行验证)
	/**
	 * 
	 * @Description pboc标准二次交易<br/>
	 * 
	 * @param result
	 *            发卡行返回结果
	 * @param data
	 *            发卡行返回的55域数据，可为空
	 * @return Map<String,String>
	 */
	public Map<String, String> dealPBOCStandTrans_Two(byte[] result, byte[] data) {
		// Sends the issuer's answer for the second stage with command 1C 06: result as hex under
		// 8A and tags 71, 72 and 91 copied from data, all inside an outer 01; with both arguments
		// null the command goes out with no payload.
		AFCharUtils.showLogD(TAG, "dealPBOCStandTrans_Two...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		byte[] apduStr;

		if (result == null && data == null) {
			apduStr = null;
			sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x06, orderSSC, apduStr, '\3');
		} else {

			// v2 stays empty, so tag 89 is never sent.
			String v1 = AFCharUtils.showResult16Str(result);
			String v2 = "";
			String v3 = "";
			String v4 = "";
			String v5 = "";

			if (data != null) {
				// data is parsed as TLV bytes and only 71, 72 and 91 are forwarded; other tags in
				// it are ignored.
				java.util.ArrayList<TLVModel> tmList = AFCharUtils.praseTLVStr(data);

				Map<String, String> tMap = list2Map(tmList, 2);

				String reg_55_71 = tMap.get("71");
				if (reg_55_71 != null && !"".equals(reg_55_71)) {
					v3 = reg_55_71;
				}

				String reg_55_72 = tMap.get("72");
				if (reg_55_72 != null && !"".equals(reg_55_72)) {
					v4 = reg_55_72;
				}

				String reg_55_91 = tMap.get("91");
				if (reg_55_91 != null && !"".equals(reg_55_91)) {
					v5 = reg_55_91;
				}
			}

			String tlvStr2 = "";
			String tlvStr3 = "";
			String tlvStr4 = "";
			String tlvStr5 = "";
			String tlvStr6 = "";

			if (v1 != null && !"".equals(v1)) {
				tlvStr2 = packSendTLV("8A", v1);
			}
			if (v2 != null && !"".equals(v2)) {
				tlvStr3 = packSendTLV("89", v2);
			}
			if (v3 != null && !"".equals(v3)) {
				tlvStr4 = packSendTLV("71", v3);
			}
			if (v4 != null && !"".equals(v4)) {
				tlvStr5 = packSendTLV("72", v4);
			}
			if (v5 != null && !"".equals(v5)) {
				tlvStr6 = packSendTLV("91", v5);
			}

			String tlvStr = tlvStr2 + tlvStr3 + tlvStr4 + tlvStr5 + tlvStr6;
			AFCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

			// 发送DATA
			String innerTlvStr = packSendTLV("01", tlvStr);
			apduStr = AFCharUtils.hexString2ByteArray(innerTlvStr);
			sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x06, orderSSC, apduStr, '\3');
		}
		// Neither branch calls dealSSC, so the frame reuses the previous sequence number.
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}
		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);

				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				String conStr = tList.get(0).getValue();

				if (conStr == null || "".equals(conStr)) {
					resMap.put("0000", "0001");
					return resMap;
				}
				byte[] conByte = AFCharUtils.hexString2ByteArray(conStr);
				tList = AFCharUtils.praseTLVStr(conByte);
				// The nested reply is decoded as text (vType 1).
				Map<String, String> tm = list2Map(tList, 1);

				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 通知终端交易结束
	/**
	 * 
	 * @Description PBOC的交易结束<br/>
	 * 
	 * @param type
	 *            交易结果
	 */
	public Map<String, String> pbocTransEnd(int type) {
		// Reports the transaction outcome with command 1C 07; reply tags are decoded as text.
		AFCharUtils.showLogD(TAG, "pbocTransEnd...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		// type is written in hex and padded to at least two digits: 1 gives 01 and 26 gives 1a.
		String ts = Integer.toHexString(type);
		if (ts.length() == 1) {
			ts = "0" + ts;
		}

		String tlvStr = packSendTLV("01", ts);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x07, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}
		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);
				Map<String, String> tm = list2Map(tList, 1);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 冲正交易
	/**
	 * @Description 冲正交易<br/>
	 * 
	 * @param type
	 * @return Map<String,String>
	 */
	public Map<String, String> dealReversalTrans(int type) {
		// Same encoding as pbocTransEnd but with command 1C 09.
		AFCharUtils.showLogD(TAG, "reversalTrans...");
		Map<String, String> resMap = new HashMap<String, String>();
		if (!isConnected) {
			resMap.put("0000", "0004");
			return resMap;
		}

		String ts = Integer.toHexString(type);
		if (ts.length() == 1) {
			ts = "0" + ts;
		}

		String tlvStr = packSendTLV("01", ts);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x09, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));
		if (res == null) {
			resMap.put("0000", "0001");
			return resMap;
		}
		if (res.length == 2 && res[0] == '0' && res[1] == '7') {

			resMap.put("0000", "0002");
			return resMap;
		}

		if (res.length > 5) {
			byte sw1 = res[4];
			byte sw2 = res[5];
			if (sw1 == '0' && sw2 == '0') {
				resMap.put("0000", "0000");
				// For type 0 a 00 status returns at once without reading reply data; other types
				// decode the nested first TLV as text.
				if (type == 0) {
					return resMap;
				}

				int resLen = res.length - 6;
				byte[] rb = new byte[resLen];
				System.arraycopy(res, 6, rb, 0, resLen);
				java.util.ArrayList<TLVModel> tList = AFCharUtils.praseTLVStr(rb);

				if (tList == null) {
					resMap.put("0000", "0001");
					return resMap;
				}

				String conStr = tList.get(0).getValue();

				if (conStr == null || "".equals(conStr)) {
					resMap.put("0000", "0001");
					return resMap;
				}
				byte[] conByte = AFCharUtils.hexString2ByteArray(conStr);

				tList = AFCharUtils.praseTLVStr(conByte);
				Map<String, String> tm = list2Map(tList, 1);
				resMap.putAll(tm);

				return resMap;

			} else if (sw1 == '0' && sw2 == '7') {
				resMap.put("0000", "0002");
				return resMap;
			}

		}
		resMap.put("0000", "0001");
		return resMap;
	}

	// 设置TAC相关信息
	/**
	 * @Description 设置TAC相关信息<br/>
	 * 
	 * @param data
	 *            参数
	 * @return boolean
	 */
	public boolean setTACInfo(String[] data) {
		// Takes exactly 5 hex values, sent as 9F06, 9F09, DF11, DF12 and DF13 inside an outer 01
		// with command 1C 10; null or empty values are left out.
		AFCharUtils.showLogD(TAG, "setTACInfo...");
		boolean isSuc = false;
		if (!isConnected) {
			return isSuc;
		}

		// Any other array size returns false without sending.
		if (data.length != 5) {
			return isSuc;
		}

		String v1 = data[0];
		String v2 = data[1];
		String v3 = data[2];
		String v4 = data[3];
		String v5 = data[4];

		String tlvStr1 = "";
		String tlvStr2 = "";
		String tlvStr3 = "";
		String tlvStr4 = "";
		String tlvStr5 = "";

		if (v1 != null && !"".equals(v1)) {
			tlvStr1 = packSendTLV("9F06", v1);
		}
		if (v2 != null && !"".equals(v2)) {
			tlvStr2 = packSendTLV("9F09", v2);
		}
		if (v3 != null && !"".equals(v3)) {
			tlvStr3 = packSendTLV("DF11", v3);
		}
		if (v4 != null && !"".equals(v4)) {
			tlvStr4 = packSendTLV("DF12", v4);
		}
		if (v5 != null && !"".equals(v5)) {
			tlvStr5 = packSendTLV("DF13", v5);
		}

		String tlvStr = tlvStr1 + tlvStr2 + tlvStr3 + tlvStr4 + tlvStr5;
		AFCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		String innerTlvStr = packSendTLV("01", tlvStr);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(innerTlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x10, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		isSuc = praseRes2Bool(res, (char) 0x1C, (char) 0x10);
		return isSuc;
	}

	/**
	 * @Description 设置交易相关信息<br/>
	 * 
	 * @return boolean
	 */
	public boolean setTradeInfo(String[] data) {
		// Takes exactly 3 hex values, sent as 9F1A, 5F2A and 9F1E inside an outer 01 with command
		// 1C 12; any other array size returns false without sending.
		AFCharUtils.showLogD(TAG, "setTradeInfo...");
		boolean isSuc = false;
		if (!isConnected) {
			return isSuc;
		}

		if (data.length != 3) {
			return isSuc;
		}
		String v1 = data[0];
		String v2 = data[1];
		String v3 = data[2];

		String tlvStr1 = "";
		String tlvStr2 = "";
		String tlvStr3 = "";

		if (v1 != null && !"".equals(v1)) {
			tlvStr1 = packSendTLV("9F1A", v1);
		}
		if (v2 != null && !"".equals(v2)) {
			tlvStr2 = packSendTLV("5F2A", v2);
		}
		if (v3 != null && !"".equals(v3)) {
			tlvStr3 = packSendTLV("9F1E", v3);
		}

		String tlvStr = tlvStr1 + tlvStr2 + tlvStr3;
		AFCharUtils.showLogD(TAG, "tlvStr::" + tlvStr);

		// 发送的数据
		String innerTlvStr = packSendTLV("01", tlvStr);
		byte[] apduStr = AFCharUtils.hexString2ByteArray(innerTlvStr);

		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1C, (char) 0x12, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 0);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		isSuc = praseRes2Bool(res, (char) 0x1C, (char) 0x12);
		return isSuc;
	}

	// 取消当前交易
	/**
	 * @Description 取消当前交易<br/>
	 * 
	 * @return boolean
	 */
	public boolean cancleTrans() {

		// Sends command 1D 08 with a single zero byte and a wait of 5 instead of the default 30;
		// true only if the reply echoes 1D 08 with status 00.
		boolean isSuc = false;
		if (!isConnected) {
			return isSuc;
		}

		dealSSC();

		String tlvStr = "00";
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1D, (char) 0x08, orderSSC, apduStr, '\3');
		byte[] res = sendOrder(sendMsg, 5);

		AFCharUtils.showLogD(TAG, "receiveRes::" + AFCharUtils.showResult16Str(res));

		isSuc = praseRes2Bool(res, (char) 0x1D, (char) 0x08);
		return isSuc;
	}

	// 取消当前交易
	/**
	 * @Description 取消当前交易<br/>
	 * 
	 * @return boolean 是否发送成功
	 */
	public boolean cancleTrans_onlySend() {

		// Sends the same cancel frame as cancleTrans but neither waits for nor checks a reply.
		boolean isSuc = false;
		if (!isConnected) {
			return isSuc;
		}

		dealSSC();

		String tlvStr = "00";
		byte[] apduStr = AFCharUtils.hexString2ByteArray(tlvStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0x1D, (char) 0x08, orderSSC, apduStr, '\3');
		// sendOrder_onlySend goes through connectDevice, the classic transport, whatever isBLE
		// says; success means it reported more than zero.
		int sendCount = sendOrder_onlySend(sendMsg, 0);
		AFCharUtils.showLogD(TAG, "cancleTrans_onlySend::sendCount::" + sendCount);
		isSuc = sendCount > 0 ? true : false;
		return isSuc;
	}

	/**
	 * @Description 修改蓝牙名称<br/>
	 * 
	 * @param btName
	 *            设备名称
	 * @return boolean
	 */
	public boolean modifyBTName(String btName) {
		// Sends the bytes of btName in the platform default charset as hex under tag 01 with
		// command F1 02; true once connected and sent, the reply is not checked.
		boolean resBool = false;
		if (!isConnected) {
			return resBool;
		}
		if (btName == null) {
			return resBool;
		}
		dealSSC();
		String tlv1 = packSendTLV("01", AFCharUtils.showResult16Str(btName.getBytes()));
		String apduStr = tlv1;
		byte[] apduStrBytes = AFCharUtils.hexString2ByteArray(apduStr);
		sendMsg = AFPackageOrder.getLRCSendOrder('A', 'F', '/', (char) 0xF1, (char) 0x02, orderSSC, apduStrBytes, '\3');
		sendOrder(sendMsg, 0);
		resBool = true;
		return resBool;
	}

	// 断开连接
	/**
	 * @Description断开已经连接的设备<br/>
	 * 
	 * @return boolean
	 */
	public boolean disconnectDevice() {
		// True when nothing is connected or on BLE, where the result arrives later through blelis
		// action 5; on the classic path it returns ConnectDevice's result. isConnected is cleared
		// by the disconnect broadcast or callback, not here.
		boolean isSuc = true;
		if (isConnected) {
			if (!isBLE) {
				isSuc = connectDevice.disconnectDevice();
			} else {
				if (conDevice != null) {
					bleConDevice.disConnect(conDevice.getAddress());
				}
			}
		}
		return isSuc;
	}

	/**
	 * Same steps as disconnectDevice; connectNoneNameDevice uses it to drop its probe connection.
	 */
	private boolean disconnectNoneNameDevice() {
		boolean isSuc = true;
		if (isConnected) {
			if (!isBLE) {
				isSuc = connectDevice.disconnectDevice();
			} else {
				if (conDevice != null) {
					bleConDevice.disConnect(conDevice.getAddress());
				}
			}
		}
		return isSuc;
	}

	/**
	 * 
	 * @Description <p>
	 *              检测是否连接上蓝牙刷卡器<br/>
	 *              </p>
	 *              <br/>
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * 
	 * @Description 设置扫描时的uuid过滤列表<br/>
	 * 
	 * @param uidStr
	 *            String[] uuid
	 * @return void
	 */
	public void setUUIDFilterList(String... uidStr) {
		// Replaces any earlier list; calling it with no arguments leaves a non-null empty list,
		// and mReceiver then rejects every discovered device.
		uuidList = new ArrayList<String>();
		for (int i = 0, usl = uidStr.length; i < usl; i++) {
			uuidList.add(uidStr[i]);
		}
	}

	/**
	 * Linear search of the devices found so far, comparing addresses without regard to case.
	 */
	private boolean ifAddressExist(String addr) {
		boolean isExist = false;
		for (AfBleDevice devcie : devices) {
			if (addr.equalsIgnoreCase(devcie.getAddress())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 
	 * @Description 注册接收蓝牙扫描和连接广播<br/>
	 * 
	 * @return void
	 */
	private void regisitBluetoothReceiver() {
		AFCharUtils.showLogD(TAG, "regisitBluetoothReceiver...");
		isRegist = true;
		// Besides discovery events the filter covers bond, scan mode, adapter state, pairing and
		// ACL disconnect actions; mReceiver acts on found, discovery finished and ACL disconnect
		// and only logs the others.
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
		intent.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		intent.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		mContext.registerReceiver(mReceiver, intent);
	}

	private void unRegistReceive() {
		AFCharUtils.showLogD(TAG, "unRegistReceive...isRegist::" + isRegist);
		// isRegist is cleared either way, so a repeated call does nothing more.
		if (isRegist)
			mContext.unregisterReceiver(mReceiver);
		isRegist = false;
	}

	/**
	 * @Description 注销广播、停止扫描或断开连接并释放单例<br/>
	 * @return void
	 */
	public void onDestroy() {
		// Unregisters the receiver, then stops a running scan or else disconnects, never both, and
		// drops the singleton so creatBlueManager builds a new one.
		AFCharUtils.showLogD(TAG, "blueManager is onDestroy...");
		unRegistReceive();
		if (isScanning) {
			stopDiscovery();
		} else if (isConnected) {
			disconnectDevice();
		}

		blueManager = null;
	}

	/**
	 * Handles the classic Bluetooth broadcasts registered in regisitBluetoothReceiver, reporting
	 * through the listener set by creatBlueManager.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("actionOnReceive", action);
			// Each finished discovery is reported as scan state 0, independent of isScanning.
			if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				blueStateListener.scanDeviceState(0, null);
			}
			BluetoothDevice device = null;
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices already in the list are skipped, since discovery can report the same
				// device more than once.
				if (!ifAddressExist(device.getAddress())) {
					AFCharUtils.showLogD(TAG, "Found Device>>>Name::" + device.getName() + ">>>Address::getAddress::" + device.getAddress());
					boolean fFilterMatch = true;
					// With a UUID filter set, a device exposing no UUIDs is dropped at once, and
					// any other must expose at least one UUID equal to a filter entry, compared as
					// strings ignoring case.
					if (uuidList != null) {
						ParcelUuid[] pus = device.getUuids();
						if (pus == null)
							return;
						for (int i = 0; i < pus.length; i++) {
							AFCharUtils.showLogD(TAG, "i::" + i + ">>>Uuid::" + pus[i]);
						}
						fFilterMatch = false;
						for (int j = 0; j < pus.length; j++) {
							String puStr = pus[j].toString();
							for (String uuidCand : uuidList) {

								if (puStr.equalsIgnoreCase(uuidCand)) {
									fFilterMatch = true;
									break;
								}

							}
							if (fFilterMatch)
								break;
						}
					}

					AFCharUtils.showLogD(TAG, "fFilterMatch::" + fFilterMatch);

					if (fFilterMatch && !ifAddressExist(device.getAddress())) {
						AFCharUtils.showLogD(TAG, "onDeviceDiscovered...");

						String deviceName = device.getName();

						// A device without a name is named by its address with the colons removed,
						// so the 17-character address becomes 12 hex digits.
						if (deviceName == null) {
							AFCharUtils.showLogE(TAG, "设备名称为空...地址::" + device.getAddress());
							deviceName = device.getAddress().replace(":", "");
							AFCharUtils.showLogD(TAG, "获得设备名称::" + deviceName);
						}
						AfBleDevice tempDevice = new AfBleDevice(deviceName, device.getAddress(), "");
								
						// The name filter runs last, on the real name or the address-derived one.
						if(isMatchFilter(tempDevice.getDeviceName()))
						{
						devices.add(tempDevice);
						blueStateListener.scanDeviceState(1, tempDevice);
						}

					}
				}

			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				AFCharUtils.showLogD(TAG, "蓝牙连接断开");
				// Any ACL disconnect broadcast clears isConnected once some device has been
				// connected; the broadcast's device is not compared with conDevice.
				if (conDevice != null) {
					isConnected = false;
					blueStateListener.conDeviceState(2, conDevice);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				AFCharUtils.showLogD(TAG, "ACTION_BOND_STATE_CHANGED。。。");
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				AFCharUtils.showLogD(TAG, "ACTION_SCAN_MODE_CHANGED");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

				// The adapter state is only logged; 0 is the value used when the extra is absent.
				int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				AFCharUtils.showLogD(TAG, "ACTION_STATE_CHANGED>>>bleState::" + bleState);

			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				AFCharUtils.showLogD(TAG, "PAIRING_REQUEST...");

			}

		}
	};

	/**
	 * Calls stopDiscovery on STOP_BTH_DISCOVERY messages; other message codes do nothing.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case STOP_BTH_DISCOVERY:
				AFCharUtils.showLogD(TAG, "TIME_OUT_STOP_BTH_DISCOVERY");
				stopDiscovery();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Advances the frame sequence number by 2 and restarts at 1 once it reaches 255, so from 1 the
	 * series runs 1, 3, ..., 255, 1.
	 */
	private void dealSSC() {
		// 处理序号

		if (orderSSC == 255) {
			orderSSC = 1;
		} else {
			orderSSC += 2;
		}

	}

	/**
	 * Sends a framed command over the active transport and returns the checked payload, null when
	 * nothing came back or the check failed, or the raw two characters 07, which skip the check. A
	 * non-positive outTime becomes 30.
	 */
	private byte[] sendOrder(byte[] order, int outTime) {
		if (outTime <= 0)
			outTime = 30;

		if (order != null) {
			AFCharUtils.showLogD(TAG, "sendBytes::" + AFCharUtils.showResult16Str(order));
		} else {
			AFCharUtils.showLogE(TAG, "sendBytes is null...");
		}

		byte[] revBytes;

		if (!isBLE) {
			revBytes = connectDevice.sendData(order, outTime);
		} else {
			revBytes = bleConDevice.sendData(order, outTime);
		}

		if (revBytes == null) {

			return null;

		} else {

			// "07" 原样返回，其余数据需校验
			if (revBytes.length == 2 && revBytes[0] == '0' && revBytes[1] == '7') {

			} else {

				AFCharUtils.showLogD(TAG, "revBytes::" + AFCharUtils.showResult16Str(revBytes));
				// verifyReVBytes strips the frame header and trailer, returning null when the
				// length or LRC check fails.
				revBytes = verifyReVBytes(revBytes);
				AFCharUtils.showLogD(TAG, "verifyReVBytes>>>revBytes::" + AFCharUtils.showResult16Str(revBytes));

			}
		}
		return revBytes;

	}

	/**
	 * Sends through connectDevice without reading a reply and returns its count; a non-positive
	 * outTime becomes 30 as in sendOrder.
	 */
	private int sendOrder_onlySend(byte[] order, int outTime) {
		if (outTime <= 0)
			outTime = 30;

		if (order != null) {
			AFCharUtils.showLogD(TAG, "sendOrder_onlySend::endBytes::" + AFCharUtils.showResult16Str(order));
		} else {
			AFCharUtils.showLogE(TAG, "sendBytes is null...");
		}

		return connectDevice.sendData_onlySend(order, outTime);
	}

	/**
	 * Bytes 2 and 3 give the data length, high then low; the data starts at byte 4 and at least
	 * two bytes must follow it, and bytes 2 through dataLen + 5 must pass checkOutStr_XOR. A
	 * 10-byte reply with length bytes 0 and 4 gives dataLen 4, checks bytes 2 to 9 and returns
	 * bytes 4 to 7.
	 */
	private byte[] verifyReVBytes(byte[] rev) {

		byte[] revValue = null;

		if (rev != null) {

			// Too short to hold the two length bytes.
			if (rev.length < 4) {
				AFCharUtils.showLogD(TAG, "rev length::" + rev.length);
				return revValue;
			}

			byte lenH = rev[2];
			byte lenL = rev[3];
			AFCharUtils.showLogD(TAG, "lenH::" + (int) AFCharUtils.byte2char(lenH) + ">>>lenL::" + (int) AFCharUtils.byte2char(lenL));

			int dataLen = (AFCharUtils.byte2char(lenH) << 8) + AFCharUtils.byte2char(lenL);

			AFCharUtils.showLogD(TAG, "dataLen::" + dataLen);

			// Rejects a reply whose announced length would run past its end.
			if (dataLen + 6 > rev.length) {
				AFCharUtils.showLogD(TAG, "dataLen exceeds rev length::" + rev.length);
				return revValue;
			}

			byte[] tb = new byte[dataLen + 4];
			System.arraycopy(rev, 2, tb, 0, dataLen + 4);

			char[] tbc = AFCharUtils.ByteToCharArray(tb);
			String xorStr = new String(tbc);
			if (!AFCharUtils.checkOutStr_XOR(xorStr)) {
				AFCharUtils.showLogD(TAG, "LRC 校验失败...");
				return revValue;
			}

			revValue = new byte[dataLen];
			System.arraycopy(rev, 4, revValue, 0, dataLen);

		}
		return revValue;
	}

	public AfBleDevice getConnectedDevice() {
		// Null whenever isConnected is false, even if conDevice still holds the last device.
		return isConnected ? conDevice : null;
	}

	public List<AfBleDevice> getDeviceList() {
		// Returns the live list itself; startDiscovery clears it and discovery results are added
		// to it.
		return devices;
	}

	public void setNameFilter(List<String> btNameFilter) {
		// Stored as given and consulted on every later discovery result.
		m_btNameFilter = btNameFilter;
	}

	/**
	 * @Description 打包要发送的TLV<br/>
	 * 
	 * @param t
	 * @param v
	 * @return String
	 */
	private String packSendTLV(String t, String v) {

		// Builds tag + length + value from hex strings, where v.length() counts hex digits and the
		// length field counts bytes, half as many. Up to 254 digits use one length byte, so "01"
		// with "0102" gives "01020102"; 256 to 510 digits use 81 plus one byte; longer values use
		// 82 plus two bytes, so 1024 digits give 82 02 00, 512 bytes.
		String tlvStr;
		int l = v.length();

		if (l <= 254) {

			tlvStr = t + AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) (l / 2)));
			tlvStr += v;

		} else if (256 <= l && l <= 510) {

			tlvStr = t + "81" + AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) (l / 2)));
			tlvStr += v;
		} else {
			int l1 = l >> 8;
			int l2 = l - (l1 << 8);

			tlvStr = t + "82" + AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) (l1 / 2)))
					+ AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) (l2 / 2)));
			tlvStr += v;
		}

		return tlvStr;
	}

	/**
	 * @Description 判断返回的apdu是否代表成功<br/>
	 * 
	 * @param b
	 * @return boolean
	 */
	private boolean praseRes2Bool(byte[] b, char id1, char id2) {

		// True only when the payload has at least 6 bytes, bytes 1 and 2 echo the command id sent,
		// and bytes 4 and 5 are the characters 0 and 0; a bare 07 reply therefore counts as
		// failure.
		if (b == null || b.length < 6) {
			return false;
		}

		byte oId1 = b[1];
		byte oId2 = b[2];
		AFCharUtils.showLogD(TAG, "id::" + AFCharUtils.showResult16Str(new byte[] { oId1, oId2 }));

		if (AFCharUtils.byte2char(oId1) == id1 && AFCharUtils.byte2char(oId2) == id2) {

		} else {
			return false;
		}
		byte sw1 = b[4];
		byte sw2 = b[5];

		AFCharUtils.showLogD(TAG, "id::" + AFCharUtils.showResult16Str(new byte[] { sw1, sw2 }));

		if (AFCharUtils.byte2char(sw1) == '0' && AFCharUtils.byte2char(sw2) == '0') {
			return true;
		}
		return false;
	}

	/**
	 * @Description 将TLV LIST 转成MAP<br/>
	 * 
	 * @param list
	 * @return Map<String,String>
	 */
	private Map<String, String> list2Map(java.util.ArrayList<TLVModel> list, int vType) {
		// Returns null for a null list. vType 0 decodes values with new String(byte[]), 1 through
		// AFCharUtils.ByteToCharArray, and any other value keeps the hex string. Keys are the tag
		// in hex, one or two bytes according to getTLen; tags of any other width are skipped and a
		// repeated tag overwrites the earlier value.
		if (list == null)
			return null;

		Map<String, String> resMap = new HashMap<String, String>();
		int ll = list.size();
		for (int i = 0; i < ll; i++) {
			TLVModel tlvModel = list.get(i);
			int tLen = tlvModel.getTLen();
			char t = tlvModel.getTag();
			char t2 = tlvModel.getTag2();
			int l = tlvModel.getLen();
			String v;
			if (vType == 0) {

				v = new String(AFCharUtils.hexString2ByteArray(tlvModel.getValue()));

			} else if (vType == 1) {

				v = new String(AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray(tlvModel.getValue())));

			} else {

				v = tlvModel.getValue();

			}
			AFCharUtils.showLogD(TAG, "tLen::" + tLen + ">>>T::" + Integer.toHexString(t) + ">>>T2::" + Integer.toHexString(t2) + ">>>L::"
					+ l + ">>>V::" + v);

			if (tLen == 1) {
				resMap.put(AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + t)), v);
			} else if (tLen == 2) {
				resMap.put(AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + t + t2)), v);
			}

		}
		return resMap;
	}
	
	/**
	 * Called with device names; true if any filter entry occurs in the name as a substring, true
	 * for every name while no filter is set, and false for every name when the filter list is
	 * empty.
	 */
	private boolean isMatchFilter(String addr)
	{
		boolean bRet = false;
		
		if(m_btNameFilter != null){
			
			for(int i=0;i< m_btNameFilter.size();i++)
			{
				if(addr.indexOf(m_btNameFilter.get(i)) != -1)
				{
					bRet = true;
					break;
				}
			}
			return bRet;
		}
		else
		{
			return true;
		}
		
	}
	
}
