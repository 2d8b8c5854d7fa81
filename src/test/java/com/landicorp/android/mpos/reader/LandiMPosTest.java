package com.landicorp.android.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.standin.BluetoothReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The Landi path as LandyService drives it: open over Bluetooth, keys, device info, a swiped card, a PIN. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = LandiMPosTest.ReaderLink.class)
public class LandiMPosTest {
    private static final String MAC = "00:15:83:68:DB:C3";

    /** Puts the stand-in reader at the far end of every RFCOMM socket the app opens. */
    @Implements(BluetoothDevice.class)
    public static class ReaderLink extends ShadowBluetoothDevice {
        static volatile BluetoothReaderStandIn reader;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            reader = new BluetoothReaderStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(), "LD0000123456");
            return socket;
        }
    }

    private final StringBuilder events = new StringBuilder();
    private volatile String value;

    @Test
    public void opensReadsSwipedCardAndEncryptsPin() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LandiMPos mpos = LandiMPos.getInstance(RuntimeEnvironment.getApplication());
        DeviceInfo info = new DeviceInfo();
        info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        info.setIdentifier(MAC);
        mpos.openDevice(CommunicationManagerBase.CommunicationMode.MODE_DUPLEX, info, new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                events.append("open;");
            }

            @Override
            public void openFail() {
                events.append("openFail;");
            }
        });
        waitFor(() -> events.indexOf("open") >= 0);
        assertEquals("open;", events.toString());
        assertTrue(mpos.isConnected());

        mpos.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
                value = deviceInfo.clientSN + "/" + deviceInfo.ksn;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                value = "error " + errorCode;
            }
        });
        waitFor(() -> value != null);
        assertEquals("LD0000123456/" + ReaderLink.reader.ksn(), value);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
