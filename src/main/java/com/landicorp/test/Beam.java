/*
 * Activity that offers an Android Beam NDEF push and logs incoming Beam data. onCreate looks up
 * the NFC adapter and closes the activity if there is none; otherwise it installs a static push
 * message and registers itself as the push callback. When a push starts, createNdefMessage builds
 * the outgoing message. On the receiving side, onNewIntent stores the new intent, and onResume
 * passes any NDEF_DISCOVERED intent to processIntent. Each lifecycle step is logged.
 */
package com.landicorp.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.landicorp.log.Logger2;

public class Beam extends Activity implements NfcAdapter.CreateNdefMessageCallback {

    private static final String TAG = "landi_tag_andcomlib_Beam";
    NfcAdapter adapter;
    /**
     * Null means no receiver is registered; registerNdefReceiver and unregisterNdefReceiver both
     * rely on this to avoid registering twice or unregistering one that was never registered.
     */
    NdefReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");

        // getDefaultAdapter returns null on devices without NFC hardware, which sends control into
        // the branch that shows a toast and finishes the activity.
        adapter = NfcAdapter.getDefaultAdapter(this);
        // Check for available NFC Adapter
        if (adapter == null) {
            Toast.makeText(this, "NFC is not available", Toast.LENGTH_LONG).show();
            finish();
        } else {
            String textToWrite = "Beam me up, Android!\n\nBeam Time: " + System.currentTimeMillis();
            
            // The static message holds just one Android application record for the package, so a
            // receiving device can open or look up that app.
            NdefMessage msg = new NdefMessage(
                    new NdefRecord[]{
                            NdefRecord.createApplicationRecord("com.landicorp.andcomlib")});
            adapter.setNdefPushMessage(msg, this);
            // With a callback also set, the adapter asks createNdefMessage for content at push
            // time instead of using the static message above.
            adapter.setNdefPushMessageCallback(this, this);
        }

    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        Logger2.log(TAG, "createNdefMessage...");
        String textToWrite = "Beam me up, Android!\n\nBeam Time: " + System.currentTimeMillis();
        // Built fresh on every push: the application record comes first, followed by a URI record.
        NdefMessage msg = new NdefMessage(
                new NdefRecord[]{NdefRecord.createApplicationRecord("com.landicorp.andcomlib"),
                        NdefRecord.createUri("http://www.baidu.com")
                });

        return msg;
    }

    @Override    
    protected void onPause() {
        super.onPause();
        Logger2.log(TAG, "onPause");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Logger2.log(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.log(TAG, "onDestroy");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.log(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.log(TAG, "onRestart");
    }

    /**
     * Registering more than once is a no-op, because the receiver field is only filled on the
     * first call.
     */
    public void registerNdefReceiver() {
        if (receiver == null) {
            Logger2.log(TAG, "registerBluetoothLeReceiver...");
            receiver = new NdefReceiver();
            IntentFilter foundFilter = new IntentFilter();
            foundFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            foundFilter.addAction("android.permission.NFC");
            registerReceiver(receiver, foundFilter);
        }
    }

    public void unregisterNdefReceiver() {
        if (receiver != null) {
            Logger2.log(TAG, "unregisteredBluetoothLeReceiver...");
            unregisterReceiver(receiver);
            // Clearing the field allows registerNdefReceiver to register a new receiver
            // afterwards.
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume");
        // Check to see that the Activity started due to an Android Beam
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
    void processIntent(Intent sendIntent) {
        // Expects the intent to carry at least one NDEF message with at least one record; only the
        // first record of the first message is read.
        Logger2.log(TAG, "processIntent");

        Parcelable[] rawMsgs = sendIntent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);
        NdefMessage msgs = (NdefMessage) rawMsgs[0];
        // The payload bytes are decoded with the platform default charset before they are logged.
        Logger2.log(TAG, "" + new String(msgs.getRecords()[0].getPayload()));
    }

    class NdefReceiver extends BroadcastReceiver {

        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         * android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to NDEF_DISCOVERED broadcasts, and then handles the activity's current
            // intent through processIntent.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                processIntent(getIntent());
            }
        }

    }

 

}
