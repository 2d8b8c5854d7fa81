/*
 * Runs a Bluetooth test screen: onCreate creates a BluetoothManager2, starts a scan and attaches
 * one listener to each button, and each listener holds this activity. Those listeners and the
 * worker threads they start read and write the package-private fields directly, so address, socket
 * and server are shared between threads. Worker threads report through showMessage, which posts
 * text to handler for the log view. onDestroy stops any server, then the scan and the manager.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.dcldtf.R;
import com.landicorp.bluetooth.BluetoothManager2;
import com.landicorp.bluetooth.test.BluetoothTestServer;
import com.landicorp.file.FileUtils;
import com.landicorp.file.PreferenceHelper;
import com.landicorp.log.Logger2;

@SuppressWarnings("deprecation")

public class BluetoothActivity extends Activity {
	/**
	 * Also serves as the Bundle key in showMessage and handleMessage, so both sides must use this
	 * same constant.
	 */
	private static final String TAG = "landi_tag_AndComLib_bluetoothActivity";
	
	
	EditText logView;
	EditText addressInput;
	Button openButton;
	Button closeButton;
	Button statusButton;
	Button signalTestButton;
	Button pairButton;
	Button unpairButton;
	Button testButton;
	Button scanButton;
	Button listDevicesButton;
	Button serverButton;
	
	
	PreferenceHelper helper;
	BluetoothManager2 bluetooth;
	/**
	 * Target device for pair, unpair, status and the connection test; those listeners refresh it
	 * from addressInput before using it.
	 */
	String address;
	/**
	 * Created when the activity is constructed, which Android does on the main thread, so
	 * handleMessage runs there and worker threads can get text into logView through it.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message =  msg.getData().getString(TAG)+"\r\n";
			logView.setSelection(logView.length());
			Logger2.log(TAG,message);
			logView.append(message);
			logView.invalidate();
		}		
	};
	
	/**
	 * Null until ServerStartThread creates one; CloseThread sets it back to null, and onDestroy
	 * stops it only if it is set.
	 */
	BluetoothTestServer server =null;
	BluetoothSocket socket =null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, or findViewById returns null for every view.
		setContentView(R.layout.bluetooth_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		bluetooth = new BluetoothManager2(this);
		helper = new PreferenceHelper(this);
		// Scanning starts with the activity; the list-devices button stops it and the scan button
		// starts it again.
		bluetooth.startScan();
		
		findViews();
		setListeners();
	}
	private void findViews(){
		logView = (EditText) findViewById(R.id.log);
		addressInput =(EditText) findViewById(R.id.address);
		openButton =(Button) findViewById(R.id.open);
		closeButton =(Button) findViewById(R.id.close);
		statusButton =(Button) findViewById(R.id.status);
		signalTestButton =(Button) findViewById(R.id.signal_test);
		pairButton = (Button) findViewById(R.id.pair);
		testButton = (Button) findViewById(R.id.test);
		scanButton = (Button) findViewById(R.id.scan);
		serverButton  = (Button) findViewById(R.id.server);
		listDevicesButton = (Button) findViewById(R.id.list_device);
		unpairButton  = (Button) findViewById(R.id.unpair);
		
		address = "00:15:83:68:DB:C3";
		addressInput.setText(address);
	}
	private void setListeners(){
		address =addressInput.getText().toString();
		openButton.setOnClickListener(new OpenClickListener(this));
		
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		statusButton.setOnClickListener(new StatusClickListener(this));
		
		signalTestButton.setOnClickListener(new SignalTestClickListener(this));
		
		scanButton.setOnClickListener(new ScanClickListener(this));
		
		listDevicesButton.setOnClickListener(new ListDevicesClickListener(this));
		
		pairButton.setOnClickListener(new PairClickListener(this));
		
		unpairButton.setOnClickListener(new UnpairClickListener(this));
		
		testButton.setOnClickListener(new ConnectTestClickListener(this));
		
		serverButton.setOnClickListener(new ServerClickListener(this));
	}

	@Override
	protected void onDestroy() {
		Logger2.log(TAG, "onDestory");
		super.onDestroy();
		if(server!=null){
			server.setStopped(true);
			server.closeServer();
		}
		bluetooth.stopScan();
		bluetooth.close();
	}
	
	
	
	/**
	 * Callable from any thread: the text travels in a Bundle under TAG, and handleMessage appends
	 * it with \r\n and logs it.
	 */
	public void showMessage(String msg){
		Message message = new Message();
		Bundle bundle = new Bundle();
        bundle.putString(TAG,msg);
        message.setData(bundle);
        handler.sendMessage(message);
	}
	
	/**
	 * Makes 50 rounds of connect, send, read and compare against address, and counts a success
	 * only when the reply equals the sent buffer; it blocks, so ConnectTestThread calls it.
	 * Example: round 1 succeeds and round 2 fails to connect, so the second status line reads
	 * success = 1/2.
	 */
	final void runConnectTest(){
		byte[] b = FileUtils.newFilledBytes(512, 1);
		byte[] reply=new byte[b.length];
		int error =0;
		int success =0;
		int total = 0;
				for(int i=0;i<50;i++)
				{
					total++;
					socket = bluetooth.connectSocket(address);
					if(socket!=null){
						showMessage( "重新连接蓝牙成功");
						showMessage( "发送数据。。。");
						if( bluetooth.writeData(socket,b)){
							showMessage( "数据发送成功，接收数据。。。");
							int l = bluetooth.readDataFully(socket, reply, reply.length, 10000);
							if(!FileUtils.bytesEqual(b, reply)){
								error++;
							}else{
								success++;
							}
							showMessage( "读取数据长度："+l);
						}else{
							error++;
						}
						// The socket is closed at the end of each round before the next
						// connection is opened.
						bluetooth.setSocketBlocking(socket, true);
						bluetooth.closeSocket(socket);
					}else{
						error++;
						showMessage( "连接蓝牙失败");
					}
					showMessage("success = "+success+"/"+total);
				}
	}
	/**
	 * Closes any open socket first and clears the field only when closeSocket reports success,
	 * then opens a new connection, sends one payload, reports how many bytes came back, and closes
	 * it.
	 */
	private void reconnect(){
		byte[] b = FileUtils.newFilledBytes(512, 1);
		byte[] reply=new byte[b.length];
		if(socket!=null){
			if(bluetooth.closeSocket(socket)){
				socket = null;
				showMessage("断开蓝牙成功");
			}else{
				showMessage("断开蓝牙失败");
			}
		}
		
		
		
		
		showMessage("重新连接蓝牙");
		socket = bluetooth.connectSocket(address);
		if(socket!=null){
			showMessage( "重新连接蓝牙成功");
			showMessage( "发送数据。。。");
			if( bluetooth.writeData(socket,b)){
				showMessage( "数据发送成功，接收数据。。。");
				int l = bluetooth.readDataFully(socket, reply, reply.length, 10000);
				showMessage( "读取数据长度："+l);
			}
			
			bluetooth.closeSocket(socket);
		}else{
			showMessage( "连接蓝牙失败");
		}
		
		
	}
	
	/**
	 * Inner, not static, so showStatus can call the enclosing activity's showMessage; it must be
	 * created with an activity instance, as ServerStartThread does.
	 */
	class BluetoothServer extends BluetoothTestServer{
		public BluetoothServer(Context context) {
			super(context);
		}
		@Override
		public void showStatus(String status) {
			showMessage(status);
		}
	}
}
