/*
 * Drives a Bluetooth LE test screen where each menu entry's click position selects a call on one
 * BluetoothLeBase instance, and results go through appendLog. appendLog logs to Logger2, and to
 * TestLogger when asked. It then posts a message to a LogHandler tied to the looper of the thread
 * that ran onCreate, and that handler appends the text to the on-screen log. Enable, disable,
 * connect and disconnect run on new threads, and the handler carries their results back to the
 * EditText. onDestroy disconnects and then closes the adapter.
 */
package com.landicorp.andcomlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dcldtf.R;
import com.landicorp.bluetooth.BluetoothLeBase;
import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;
import com.landicorp.log.TestLogger;
import com.landicorp.testframe.AndComLibBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLeActivity extends AndComLibBaseActivity {

	private final static String TAG = "landi_tag_andcomlib_BluetoothLeActivity";// TAG只声明一次
	private final static int MSG_LOG = 1;
	Handler handler;
	List<BluetoothGattService> services;
	BluetoothGatt gatt = null;
	BluetoothLeBase bluetooth;
	ListView listView;
	EditText logView;
	/**
	 * Counts log messages handled by LogHandler; on every 100th the on-screen log is cleared.
	 */
	int messageCount = 0;

	/**
	 * Device address that menu position 11 connects to.
	 */
	String deviceAddress = "8C:DE:52:3C:6D:8B";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.bluetooth_le_activity);
		initViews();
		setListeners();
		// onCreate runs on the main thread, so this is the main looper and handleMessage may touch
		// views even when appendLog is called from worker threads.
		Looper looper = Looper.myLooper();
		handler = new LogHandler(looper);
		// The anonymous subclass supplies an empty onNotify, so incoming notification data is
		// discarded.
		bluetooth = new BluetoothLeBase(this) {

			@Override
			public void onNotify(byte[] data) {
			}
		};
		bluetooth.stopScan();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.menu);
		// The list position of each entry from buildMenuItems is the case number in setListeners,
		// so reordering entries changes which action a tap runs.
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, buildMenuItems()));
		logView = (EditText) findViewById(R.id.logView);

	}

	// 设置监听
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 打开蓝牙
					new Thread() {
						@Override
						public void run() {
							super.run();
							appendLog("打开蓝牙："
									+ bluetooth.setEnabled(true, true), false);
						}
					}.start();
					break;
				case 1:
					// 关闭蓝牙
					new Thread() {
						@Override
						public void run() {
							super.run();
							appendLog("关闭蓝牙："
									+ bluetooth.setEnabled(false, true), false);
						}
					}.start();
					break;
				case 2:
					// 蓝牙扫描
					appendLog("扫描：" + bluetooth.isAdapterOn(), false);
					break;
				case 3:
					// 取消扫描
					bluetooth.startScan();
					appendLog("取消扫描",false);
					break;
					
				case 4:
					// Connect Gatt
					appendLog("connectGatt",false);
					break;
				case 5:
					// --connect
					break;
				case 6:
					// 断开连接
					appendLog("disConnect",false);
					break;
				case 7:
					// close Gatt
					appendLog("closeGatt",false);
					break;
				case 8:
					// discover service
					break;
				case 9:
					// enable notify
					Logger2.log(TAG, "enable:" + bluetooth.enableNotify());
					break;
				case 10:
					// The write result goes only to Logger2, not to the on-screen log.
					Logger2.log(TAG,
							"write:"
									+ bluetooth.write(
											FileUtils.newFilledBytes(20, 1),
											true));
					break;
				case 11:
					// 连接设备
					new Thread() {
						@Override
						public void run() {
							super.run();
							// The boolean from connect picks the success or failure text.
							if (bluetooth.connect(deviceAddress, true, true)) {
								appendLog("连接成功",false);
							} else {
								appendLog("连接失败",false);
							}
						}
					}.start();
					break;
				case 12:
					// 断开连接设备
					new Thread() {
						@Override
						public void run() {
							super.run();
							bluetooth.disconnect(true);
							appendLog("disConnectDevice:",false);
						}
					}.start();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Thirteen entries, indexes 0 to 12, one per switch case; "connect" and "disconnect" each
	 * appear twice, so position rather than label identifies the action.
	 */
	private List<String> buildMenuItems() {
		List<String> result = new ArrayList<String>();
		result.add("蓝牙打开");
		result.add("蓝牙关闭");
		result.add("蓝牙扫描");
		result.add("取消扫描");
		result.add("connectGatt");
		result.add("connect");
		result.add("disconnect");
		result.add("closeGatt");
		result.add("disCoverService");
		result.add("getServices");
		result.add("write");
		result.add("connect");
		result.add("disconnect");
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//断开连接
		bluetooth.disconnect(true);
		//关闭蓝牙
		bluetooth.closeAdapter();
	}

	// 输出结果
	public void appendLog(String res,boolean isFile) {
		// Every call in this class passes false, so only Logger2 and the screen receive the text.
		if (isFile) {
			TestLogger.log(TAG, res);
		}
		Logger2.log(TAG, res);
		Message message = new Message();
		message.what = MSG_LOG;
		Bundle bundle = new Bundle();
		// The text is stored under TAG, the same key LogHandler reads it back with.
		bundle.putString(TAG, res);
		bundle.putBoolean("isWriteFile", isFile);
		message.setData(bundle);
		// sendMessage queues the message on the handler's looper, so the view update happens on
		// that thread rather than on the caller's.
		handler.sendMessage(message);
	}

	class LogHandler extends Handler {

		public LogHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// After 99 messages the counter reaches 100 on the next one, the view is cleared and
			// reset, and then that 100th message is appended, so the view starts over with one
			// line.
			messageCount++;
			if (messageCount % 100 == 0) {
				messageCount = 0;
				logView.setText("");
			}
			super.handleMessage(msg);
			// Each entry gets a CRLF so appended messages land on separate lines.
			String res = msg.getData().getString(TAG) + "\r\n";
			logView.append(res);
			logView.invalidate();
		}

	}
}
