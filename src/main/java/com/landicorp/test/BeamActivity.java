/*
 * Activity that pushes a MIME-typed NDEF message over Android Beam and logs the messages it
 * receives. onCreate registers it for message creation and push completion, but only when the
 * adapter exists and is enabled. createNdefMessage stamps the current time into a one-record
 * message. When a push finishes, a message goes through the handler to show a toast. Received Beam
 * intents arrive through onNewIntent and are parsed in onResume.
 */
package com.landicorp.test;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.landicorp.log.Logger2;

import java.nio.charset.Charset;

public class BeamActivity extends Activity
        implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
{

    private static final String TAG = "landi_tag_andcomlib";

    /**
     * The what code that onNdefPushComplete sends and the handler switches on.
     */
    private static final int MSG_SENT = 1;
    NfcAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            Logger2.log(TAG, "NFC is not available on this device.");
        } else if (adapter != null) {
            // If NFC is turned off, a message asking the user to enable it in system settings is
            // logged and no callbacks are registered, so this activity never pushes anything.
            if (!adapter.isEnabled()) {
                Logger2.log(TAG, "请在系统设置中先启用NFC功能！");
            } else {
                Toast.makeText(this, "启动NFC注册成功...", Toast.LENGTH_SHORT).show();
                adapter.setNdefPushMessageCallback(this, this);
                adapter.setOnNdefPushCompleteCallback(this, this);
            }
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        Logger2.log(TAG, "createNdefMessage");
        Time time = new Time();
        time.setToNow();
        // The time is formatted as hours:minutes:seconds, for example 14:05:09, which ends the
        // payload text.
        String text = ("Beam me up!" + "nnBeam Time: " + time.format("%H:%M:%S"));
        NdefMessage msg = new NdefMessage(
                new NdefRecord[] {
                        createRecord("application/com.example.android.beam", text.getBytes())
                });
        return msg;
    }
    /**
     * Implementation for the OnNdefPushCompleteCallback interface
     */
    @Override
    public void onNdefPushComplete(NfcEvent arg0) {
        Logger2.log(TAG, "onNdefPushComplete");
        // The toast is not shown here directly; handing it to the handler runs it on the thread
        // that created the handler, the main thread where the activity's fields are set up.
        handler.obtainMessage(MSG_SENT).sendToTarget();
    }

    /** This handler receives a message from onNdefPushComplete **/
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_SENT: Toast.makeText(getApplicationContext(), "Message sent!", Toast.LENGTH_LONG).show(); break;
            }
        }
    };

    @Override    
    public void onResume() {
        super.onResume();
        // Check to see that the Activity started due to an Android Beam
        Toast.makeText(this, "等待接受action信息...", Toast.LENGTH_SHORT).show();
        // A plain launch only shows the waiting toast; parsing happens only for NDEF_DISCOVERED
        // intents.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            processIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger2.log(TAG, "onNewIntent");
        // onResume gets called after this to handle the intent
        setIntent(intent);
    }

    /**
     * Parses the NDEF Message from the intent and logs the payload of its first record
     */
    void processIntent(Intent action) {
        Logger2.log(TAG, "processIntent");
        Parcelable[] rawMsgs = action.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Expects at least one message with at least one record; the first record's payload is
        // decoded with the default charset and logged.
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        Logger2.log(TAG, new String(msg.getRecords()[0].getPayload()));
    }

    /**
     * Creates a custom MIME type encapsulated in an NDEF record
     */
    public NdefRecord createRecord(String mimeType, byte[] payload) {
        // The MIME type is encoded as ASCII bytes so it fits the NDEF type field.
        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
        NdefRecord mimeRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
        return mimeRecord;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; with an adapter present, returning true still lets the menu be
        // shown.
        if (adapter == null)
            return super.onCreateOptionsMenu(menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // Item id 0 opens the system NFC sharing settings; any other id is passed to the
        // superclass.
        case 0:
            startActivity(new Intent(Settings.ACTION_NFCSHARING_SETTINGS));
            break;

        default:
            result = super.onOptionsItemSelected(item); 
        }
        return result;
    }
}
