/*
 * Screen for a repeated file write test: the run button's FileActivity$1 listener sets runCount
 * from the input field and starts a RunnerThread. That thread calls FileUtils.retryWriteTest with
 * the count. appendLog posts text through a Handler that appends it to the output view and to
 * Logger2.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.dcldtf.R;
import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;

public class FileActivity extends Activity {
	FileUtils executor;

	EditText countInput;

	private final static String TAG = "landi_tag_andcomlib_FileActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_activity);
		// One FileUtils instance per activity, used by every RunnerThread it starts.
		executor = new FileUtils();
		initViews();
		setListeners();
	}

	Button runButton;

	int runCount;

	EditText outputView;

	/**
	 * The test runs on a worker thread; runCount is set beforehand and bounds the number of
	 * writes.
	 */
	class RunnerThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Reads runCount from the activity when the thread runs, not when it was created.
			executor.retryWriteTest(runCount);
		}
	}

	private void initViews() {
		runButton = (Button) findViewById(R.id.file_run);
		outputView = (EditText) findViewById(R.id.file_output);
		countInput = (EditText) findViewById(R.id.file_count_input);

	}

	private void setListeners() {
		runButton.setOnClickListener(new FileActivity$1(this));
	}

	/**
	 * A Handler built without a looper binds to the looper of the thread creating the activity,
	 * the main thread, so handleMessage may update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = msg.getData().getString(TAG) + "\r\n";
			// Moving the cursor to the end first keeps appended text at the bottom of the output.
			outputView.setSelection(outputView.length());
			Logger2.log(TAG, res);
			outputView.append(res);
			outputView.invalidate();
		}
	};

	/**
	 * The text is stored under TAG, the key the handler reads it back with; the message carries no
	 * what code.
	 */
	public void appendLog(String res) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(TAG, res);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
