/*
 * Checks a Bluetooth link by connecting, sending a block and comparing what comes back, round
 * after round. A click reads the typed address and starts runTest on its own thread, because
 * connect and read block. runTest opens and closes one socket per round and keeps the counts of
 * connects and matches. Each result line goes through appendLog, which posts the view update to
 * the main looper because views may only be changed there.
 */
package com.landicorp.bluetooth.test;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landicorp.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * "蓝牙连接测试": connects over RFCOMM (SPP) to the address typed in, sends a block of bytes, reads
 * the echo of an echo server (such as BluetoothTestServer) and compares it; repeated ROUNDS times
 * with the counts of connects and matching echoes logged.
 */
public class BluetoothTransTest extends Activity {
    private static final String TAG = "landi_tag_andcomlib_BluetoothTransTest";
    /**
     * The remote side must offer a service record with this UUID, or connect fails.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int ROUNDS = 10;
    private static final int DATA_LENGTH = 512;

    EditText addressInput;
    TextView logView;
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout base = new LinearLayout(this);
        base.setOrientation(LinearLayout.VERTICAL);
        addressInput = new EditText(this);
        addressInput.setText("00:15:83:68:DB:C3");
        Button startButton = new Button(this);
        startButton.setText("start");
        startButton.setOnClickListener(v -> {
            final String address = addressInput.getText().toString().trim();
            new Thread(() -> runTest(address), TAG).start();
        });
        logView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        base.addView(addressInput);
        base.addView(startButton);
        base.addView(scrollView);
        setContentView(base);
    }

    void runTest(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only upper-case hex in XX:XX:XX:XX:XX:XX form, so a
        // lower-case address ends the test here.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            appendLog("no adapter or bad address:" + address);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        int connected = 0;
        int matched = 0;
        for (int round = 1; round <= ROUNDS; round++) {
            byte[] sent = new byte[DATA_LENGTH];
            // Round n fills the block with byte n, so round 3 sends 512 bytes of 0x03 and data
            // left over from another round never matches.
            Arrays.fill(sent, (byte) round);
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                connected++;
                OutputStream out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                out.write(sent);
                out.flush();
                byte[] received = new byte[DATA_LENGTH];
                int off = 0;
                int n;
                // read may return fewer bytes than asked, so reading continues at off until 512
                // bytes arrive or read returns -1 at end of stream. If the peer sends 200 bytes
                // and closes, bytes 200 to 511 stay zero, never equal the non-zero fill, and the
                // round reports differs.
                while (off < DATA_LENGTH && (n = in.read(received, off, DATA_LENGTH - off)) > 0) {
                    off += n;
                }
                boolean same = Arrays.equals(sent, received);
                if (same) {
                    matched++;
                }
                appendLog("round " + round + ": echo " + (same ? "ok" : "differs"));
            } catch (IOException e) {
                appendLog("round " + round + ": " + e.getMessage());
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The summary reads, for example, connected 9/10, echo ok 8/10.
        appendLog("connected " + connected + "/" + ROUNDS + ", echo ok " + matched + "/" + ROUNDS);
    }

    void appendLog(final String line) {
        Logger2.log(TAG, line);
        uiHandler.post(() -> logView.append(line + "\r\n"));
    }
}
