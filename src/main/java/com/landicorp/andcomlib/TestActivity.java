/*
 * Activity that creates an SdCardUtil and a TcpSocketHelper, builds a button in code and attaches
 * the aspect-wrapped click listener to it. moveRecordFile renames AudioRecorder/record_all.raw
 * under the SD card path into MobilePayResult. The new name takes a prefix chosen by terminal
 * type, and the method reports whether the rename happened.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.dcldtf.R;
import com.landicorp.communication.TcpSocketHelper;
import com.landicorp.fileload.FtpFileLoader;
import com.landicorp.storage.SdCardUtil;

import java.io.File;

public class TestActivity extends Activity {

	private static final String TAG = "landi_tag_AndComLib_bluetoothActivity";
	Button button;
	TcpSocketHelper bluetooth;
	SdCardUtil storageHelper;
	FtpFileLoader fileLoader;

	int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		storageHelper = new SdCardUtil();


		bluetooth = new TcpSocketHelper();
		button = new Button(this);
		// button is assigned just before this call.
		button.setOnClickListener(new TestActivity$1(this));
	}

	private boolean moveRecordFile(int terminalType) {

		boolean renameResult;
		// The path is built by plain concatenation with no separator added, so it depends on the
		// exact form getSdCardPath returns.
		File recordFile = new File(storageHelper.getSdCardPath()
				+ "AudioRecorder/record_all.raw");
		if (recordFile.exists()) {
			Log.i(TAG, "file exists");
			File selectRecordFile;
			// terminalType 1 gives the m35- prefix, 2 gives m36-, and any other value, including 0
			// or a negative, gives itmp-. For example, 3 renames the file to
			// MobilePayResult/itmp-record_all.raw.
			if (terminalType == 1) // m35
			{
				selectRecordFile = new File(storageHelper.getSdCardPath()
						+ "MobilePayResult/m35-record_all.raw");
				// renameTo returns false instead of throwing when it fails, for example when the
				// MobilePayResult directory does not exist.
				renameResult = recordFile.renameTo(selectRecordFile);
			} else if (terminalType == 2) {
				selectRecordFile = new File(storageHelper.getSdCardPath()
						+ "MobilePayResult/m36-record_all.raw");
				renameResult = recordFile.renameTo(selectRecordFile);
			} else {
				selectRecordFile = new File(storageHelper.getSdCardPath()
						+ "MobilePayResult/itmp-record_all.raw");
				renameResult = recordFile.renameTo(selectRecordFile);
			}
			Log.i(TAG, "rename " + recordFile.getAbsolutePath() + " to  "
					+ selectRecordFile.getAbsolutePath() + " :" + renameResult);
		} else {
			Log.i(TAG, "file no exists");
			renameResult = false;
		}

		return renameResult;
	}



}
