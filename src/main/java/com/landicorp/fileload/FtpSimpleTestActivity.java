/*
 * Sets up an FTP test screen. onCreate reads the host, inflates the layout, creates the shared
 * FtpClient and wires five buttons to listeners. Their worker threads call that client and report
 * results through appendLog. appendLog is safe to call from any thread because it only posts a
 * Message to uiHandler, which updates logView on the handler's own thread.
 */
package com.landicorp.fileload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.dcldtf.R;
import com.landicorp.log.Logger2;

public class FtpSimpleTestActivity extends Activity {

	private static final String TAG =  "landi_tag_test_andcomlib_FtpSimpleTestActivity";
	Button connectButton;
	Button disconnectButton;
	Button loginButton;
	Button logoutButton;
	Button uploadButton;
	Button extraButton;
	EditText logView;

	/**
	 * Shared by every worker task. It is created in onCreate before any listener is attached.
	 */
	FtpClient ftpClient;

	String serverHost;
	int serverPort = 8989;
	String userName = "readCharacteristicNotification";
	String password = "readCharacteristicNotification";

	String localFilePath = "/mnt/sdcard/tt.exe";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host comes from a string resource, while serverPort keeps its field default of 8989.
		serverHost = getString(R.string.landi_test_host);
		setContentView(R.layout.ftp_simple_test_activity);
		this.ftpClient = new FtpClient(true);
		// bindViews must follow setContentView and precede bindListeners, which dereferences the
		// buttons it assigns.
		bindViews();
		bindListeners();
	}

	private void bindViews(){
		this.connectButton = (Button) this.findViewById(R.id.ftp_connect);
		this.disconnectButton = (Button) this.findViewById(R.id.ftp_disconnect);
		this.loginButton = (Button) this.findViewById(R.id.ftp_login);
		this.logoutButton = (Button) this.findViewById(R.id.ftp_logout);
		this.uploadButton = (Button) this.findViewById(R.id.ftp_upload);
		this.extraButton = (Button) this.findViewById(R.id.ftp_extra);
		this.logView = (EditText) this.findViewById(R.id.ftp_log);
	}

	private void bindListeners(){
        connectButton.setOnClickListener(new ConnectClickListener(this));
        disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        uploadButton.setOnClickListener(new UploadClickListener(this));
	}

	// Posts the text to the UI thread, which appends it to the log view.
	public void appendLog(String log){

        Message msg = new Message();
        Bundle b = new Bundle();
        // TAG doubles as the bundle key that handleMessage reads back.
        b.putString(TAG, log);
        msg.setData(b);

        uiHandler.sendMessage(msg);
	}

    /**
     * A Handler built with no arguments binds to the Looper of the thread constructing the
     * activity. As a result, handleMessage runs there, not on the posting worker thread.
     */
    Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String logString = msg.getData().getString(TAG) + "\r\n";
            // Puts the cursor at the current end of the text before the new line is appended.
            logView.setSelection(logView.length());

            Logger2.log(TAG, logString);
            logView.append(logString);
            logView.invalidate();
        }

    };

}
