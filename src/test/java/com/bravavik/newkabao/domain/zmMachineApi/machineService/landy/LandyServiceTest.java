/*
 * Drives LandyService end to end against a simulated Bluetooth card reader. The ReaderLink shadow
 * attaches a BluetoothReaderStandIn to each RFCOMM socket the app opens, and the service reports
 * back through the listener fields, which the test polls while pumping the main looper. The one
 * test follows the call order the service needs: initMachine, connectDev, pushMainKey, then a
 * swiped card and its PIN, then a chip card. Encrypted results are checked by deciphering them
 * with keys worked out from the loaded master key, so expected values are computed rather than
 * copied.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.landy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.landicorp.standin.BluetoothReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Landi path as the app drives it: LandyService over LandiMPos, the reader stack and the Bluetooth comm
 * manager to the stand-in reader: connect, load keys, device info, a swiped card, the PIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = LandyServiceTest.ReaderLink.class)
public class LandyServiceTest {
    private static final String MAC = "00:15:83:68:DB:C3";
    private static final String PAN = "6222020000000000018";
    private static final String TRACK2 = "6222020000000000018=29122201000000000";
    // the keys LandyService loads, without their check bytes: the master key, and the PIN and track keys under it
    private static final String MASTER = "945BD7B6A0DA6454B4FA8AE83E6388EB";
    private static final String PIN_KEY_UNDER_MASTER = "92A083587845173C92A083587845173C";
    private static final String TRACK_KEY_UNDER_MASTER = "C21734DB8EB1FA9FC21734DB8EB1FA9F";

    /**
     * Puts the stand-in reader at the far end of every RFCOMM socket the app opens; each open gets a socket of its
     * own, as the base shadow hands out one socket for the whole test and a closed one stays closed.
     */
    @Implements(BluetoothDevice.class)
    public static class ReaderLink extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // A fresh socket for each call; the reader is wired to that socket's output sink and
            // input feeder, so bytes the app writes reach the reader and its replies come back as
            // the app's input.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            new BluetoothReaderStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(), "LD0000123456");
            return socket;
        }
    }

    /**
     * Callbacks may arrive off the test thread, hence the volatile model fields; events collects
     * init, connect and error names in call order, separated by ';', so one string compare checks
     * both what happened and its order.
     */
    private final StringBuilder events = new StringBuilder();
    private volatile MachineModel machine;
    private volatile MachineCardModel card;
    private volatile MachineCardModel pinned;

    private final MachineListener listener = new MachineListener() {
        @Override
        public void initSuccess() {
            events.append("init;");
        }

        @Override
        public void connectSuccess() {
            events.append("connected;");
        }

        @Override
        public void getCardInfoSuccess(MachineCardModel model) {
            card = model;
        }

        @Override
        public void getMachineInfoSuccess(MachineModel model) {
            machine = model;
        }

        @Override
        public void errorType(MachineErrorEnum error) {
            events.append(error).append(';');
        }

        @Override
        public void showTip(String tip) {
        }

        @Override
        public void encryptionEnterPin(MachineCardModel model) {
            pinned = model;
        }

        @Override
        public void showText(String text) {
        }

        @Override
        public void showPic(int resId) {
        }
    };

    @Test
    public void connectsReadsSwipedCardAndEnciphersPin() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LandyService service = new LandyService();
        service.initMachine(activity, MachineApi.DO_MACHINE_BRUSH, listener);
        service.connectDev(MAC);
        // Ends the wait on success or on any event text containing ERROR, so the assert that
        // follows reports a failed connect at once.
        waitFor(() -> events.indexOf("connected;") >= 0 || events.indexOf("ERROR") >= 0);
        assertEquals("init;connected;", events.toString());
        assertTrue(service.isConnected());

        service.pushMainKey();
        waitFor(() -> machine != null || events.indexOf("ERROR") >= 0);
        // LandyService keeps the reader's client serial as the KSN
        assertEquals("LD0000123456", machine.getKsn());
        // Deciphering each loaded key under the master key gives the clear working keys that the
        // returned track and PIN block are checked against.
        String trackKey = hexOf(des(Cipher.DECRYPT_MODE, MASTER, TRACK_KEY_UNDER_MASTER));
        String pinKey = hexOf(des(Cipher.DECRYPT_MODE, MASTER, PIN_KEY_UNDER_MASTER));

        BluetoothReaderStandIn.presentCard(new BluetoothReaderStandIn.Card(1, PAN, TRACK2, null, "2912"));
        service.amount = "12.50";
        service.doSwipCard();
        waitFor(() -> card != null || events.indexOf("ERROR") >= 0);
        assertEquals("init;connected;", events.toString());
        assertEquals(PAN, card.getCardNo());
        assertEquals("021", card.getCardType());
        assertEquals("2912", card.getExpireDate());
        // The track arrives enciphered in packed hex: the 37-character track becomes 38 hex digits
        // once '=' is D and one F pads it to whole bytes, so everything after digit 38 is cut off.
        assertEquals(TRACK2.replace('=', 'D') + "F", hexOf(des(Cipher.DECRYPT_MODE, trackKey, card.getTrack2())).substring(0, 38));

        card.setFinalPwd("123456");
        service.enterPin(card);
        waitFor(() -> pinned != null || events.indexOf("ERROR") >= 0);
        // ISO 9564 format 0 under the PIN key: 06 123456 FF.. XOR 0000 + 12 PAN digits left of the check digit
        assertEquals(xor("06123456FFFFFFFF", "0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1)),
                hexOf(des(Cipher.DECRYPT_MODE, pinKey, pinned.getFinalPwd())));
        assertEquals("0", pinned.getWorkingKey());

        // a chip card goes through PBOC: its data 55 carries the online DOL the reader filled in
        BluetoothReaderStandIn.presentCard(new BluetoothReaderStandIn.Card(2, PAN, TRACK2, null, "2912"));
        // Cleared so the wait below can only be ended by the chip card's result.
        card = null;
        service.amount = "12.50";
        service.doSwipCard();
        waitFor(() -> card != null || events.indexOf("ERROR") >= 0);
        assertEquals("init;connected;", events.toString());
        assertEquals("051", card.getCardType());
        assertEquals("01", card.getCardSn());
        assertEquals(TRACK2, card.getTrack2());
        // Data 55 is TLV hex; it should open with tag 9F26 of length 08 and hold tag 9F02 of
        // length 06 with the amount 12.50 as 000000001250.
        assertTrue(card.getData55(), card.getData55().startsWith("9F2608"));
        assertTrue(card.getData55(), card.getData55().contains("9F0206000000001250"));
    }

    /**
     * Checks the condition every 20 ms for up to 90 seconds, running pending main-looper tasks
     * each round so callbacks posted there are delivered; on timeout it just returns and the next
     * assert fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Two-key triple DES in ECB without padding: the 16-byte key is widened to 24 by copying its
     * first 8 bytes to the end (K1 K2 K1), and data must be whole 8-byte blocks.
     */
    private static byte[] des(int mode, String key16, String data) throws Exception {
        byte[] k = Arrays.copyOf(hex(key16), 24);
        System.arraycopy(k, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(hex(data));
    }

    /**
     * XORs b into a byte by byte over a's length, so b must be at least as long as a.
     */
    private static String xor(String a, String b) {
        byte[] x = hex(a);
        byte[] y = hex(b);
        for (int i = 0; i < x.length; i++) {
            x[i] ^= y[i];
        }
        return hexOf(x);
    }

    /**
     * Two hex digits per byte; with an odd length the last digit is dropped, since the length is
     * halved rounding down.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * Masks each byte with 0xFF so negative bytes print as two uppercase digits rather than
     * sign-extended.
     */
    private static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }
}
