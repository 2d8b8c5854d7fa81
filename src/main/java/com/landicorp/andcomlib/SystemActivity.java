/*
 * Runs a test screen whose buttons each get a click listener built with this activity, and shows
 * their output in an editable text box. onCreate loads the layout, creates the SystemInfo and
 * WakeManager helpers, then fills the view fields before attaching listeners. Listeners report
 * through appendLog, which logs the text and passes it through a Handler that appends it to the
 * text box.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.dcldtf.R;
import com.landicorp.system.SystemInfo;
import com.landicorp.system.SystemUtils;
import com.landicorp.system.WakeManager;

public class SystemActivity extends Activity{

	EditText logView;
	Button deviceInfoButton;
	Button installButton;
	Button cancelLockButton;
	Button delayedSleepButton;
	Button sleepButton;
	Button alarmButton;
	Button cancelAlarmButton;
	Button restButton;
	Button lockButton;	
	
	SystemInfo deviceInfo;
	WakeManager screenController;
	
	private final static String LOG_TAG = "landi_tag_andcomlib_systemActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.system_activity);

		Log.i(LOG_TAG, SystemUtils.getCurrentTimestamp());		
        deviceInfo = new SystemInfo();      
        screenController = WakeManager.getInstance(this);

        // Must run before bindListeners, which calls setOnClickListener on these button fields and
        // would get null fields otherwise.
        initViews();   
        bindListeners();

	}
	private void initViews(){
		logView = (EditText)findViewById(R.id.system_log);
		deviceInfoButton = (Button)findViewById(R.id.device_info);
		installButton = (Button)findViewById(R.id.install);
		cancelLockButton = (Button)findViewById(R.id.cancel_lock);
		sleepButton = (Button)findViewById(R.id.sleep);
		delayedSleepButton = (Button)findViewById(R.id.delayed_sleep);
		alarmButton = (Button)findViewById(R.id.alarm);
		cancelAlarmButton = (Button)findViewById(R.id.cancel_alarm);
		restButton = (Button)findViewById(R.id.rest);
		lockButton = (Button)findViewById(R.id.lock);		
	}
	private void bindListeners(){
		deviceInfoButton.setOnClickListener( new DeviceInfoClickListener( this ) );
		installButton.setOnClickListener( new InstallClickListener(this));
		cancelLockButton.setOnClickListener( new CancelLockClickListener(this));
		sleepButton.setOnClickListener( new SleepClickListener(this));
		delayedSleepButton.setOnClickListener( new DelayedSleepClickListener(this));
		alarmButton.setOnClickListener( new AlarmClickListener(this));
		cancelAlarmButton.setOnClickListener(new CancelAlarmClickListener(this));
		restButton.setOnClickListener( new RestClickListener(this));
		lockButton.setOnClickListener( new LockClickListener(this));
	}

    /**
     * Sends text to logcat at once, while the text box is only changed later, when messageHandler
     * handles the queued message.
     */
    public void appendLog(String text) {
        Log.i(LOG_TAG, text);
        Message message = new Message();
        Bundle data = new Bundle();
        // LOG_TAG doubles as the bundle key, and handleMessage reads the text back under the same
        // key.
        data.putString(LOG_TAG, text);
        message.setData(data);
        messageHandler.sendMessage(message);

    }

    /**
     * Made during field initialisation with no Looper given, so it is bound to the thread that
     * constructs the activity.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the bundle has no entry under LOG_TAG, string concatenation turns the null into
            // the line "null\r\n".
            String message = msg.getData().getString(LOG_TAG) + "\r\n";
            logView.setSelection(logView.length());
            logView.append(message);
            logView.invalidate();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
