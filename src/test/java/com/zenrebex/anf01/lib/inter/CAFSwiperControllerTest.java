/*
 * Exercises CAFSwiperController as a service would: connect, load keys, then ask for device info
 * or a card read, and check the maps handed to the listener. Recorder keeps the callback values
 * the tests need. waitFor polls those values while idling the main looper, so callbacks posted
 * there can run. Each card test calls ConnectDevice.presentCard before startPos to decide what
 * card the read finds.
 */
package com.zenrebex.anf01.lib.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zenrebex.anf01.lib.bluetooth3.ConnectDevice;
import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The AnFu reader lib driven as the app's AfMachineService drives it, against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CAFSwiperControllerTest {

    private static final String MAC = "00:11:22:33:44:55";
    private static final String PAN = "6222020000000000018";
    private static final String TRACK2 = "6222020000000000018D29122201000000000";
    // the keys AfMachineService loads: PIN key and master key, each with 4 check bytes
    private static final String MASTER = "8C13C9D286E7D387F9C4D73EC5D4FE870652D715";
    /**
     * Each key string is 40 hex digits, 32 for the 16-byte key and 8 for the check bytes, which
     * the PIN test drops with substring(0, 32).
     */
    private static final String PINKEY = "A25C9D507FFEE034A25C9D507FFEE03400962B60";

    private Recorder rec;
    private CAFSwiperController controller;

    @Before
    public void setUp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        rec = new Recorder();
        controller = new CAFSwiperController(RuntimeEnvironment.getApplication(), rec);
        // setUp finishes only after onDeviceConnected fires and importSessionKey reports success,
        // so every test starts connected with keys loaded.
        controller.connectDevice(MAC, 30L);
        waitFor(() -> rec.connected);
        assertTrue(controller.importSessionKey(PINKEY, null, MASTER));
    }

    @Test
    public void swipedCardGivesCardInfoKsnAndPinBlock() throws Exception {
        controller.getDeviceInfo();
        // This is asserted straight after the call with no waitFor, so the device-info callback
        // has already run when getDeviceInfo returns.
        assertEquals("KSN001122334455", rec.deviceInfo.get("KSN"));

        ConnectDevice.presentCard(PAN, "2912", TRACK2, null, false);
        controller.setTradeParam(1, 2);
        controller.startPos("12.50", 30L);
        waitFor(() -> rec.cardInfo != null);
        assertEquals(PAN, rec.cardInfo.get("CARDNUMBER"));
        // The 37-digit track comes back with one F appended, giving 38 digits, an even count.
        assertEquals(TRACK2 + "F", rec.cardInfo.get("TRACK2"));
        assertEquals("2912", rec.cardInfo.get("EXPIRED"));

        // the PIN block is ISO format 0 of the entered PIN and the card under the loaded PIN key
        String block = controller.getPinBlock("123456");
        byte[] master = hex(MASTER.substring(0, 32));
        // The PIN key is first decrypted under the master key, and the returned block is then
        // decrypted under that PIN key.
        byte[] pinKey = des3(master, hex(PINKEY.substring(0, 32)), Cipher.DECRYPT_MODE);
        byte[] clear = des3(pinKey, hex(block), Cipher.DECRYPT_MODE);
        // PAN field: four zeros plus the 12 digits before the check digit, here 000000000001, so
        // the XOR leaves 0, length 6, the digits 123456 and F padding.
        byte[] pan = hex("0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1));
        for (int i = 0; i < 8; i++) clear[i] ^= pan[i];
        assertEquals("06123456FFFFFFFF", toHex(clear));
    }

    @Test
    public void insertedChipCardGivesIcFlagAndField55() throws Exception {
        ConnectDevice.presentCard(PAN, "2912", TRACK2, null, true);
        controller.setTradeParam(1, 2);
        controller.startPos("12.50", 30L);
        waitFor(() -> rec.cardInfo != null);
        assertEquals("01", rec.cardInfo.get("ICCARDFLAG"));
        assertEquals(PAN, rec.cardInfo.get("CARDNUMBER"));
        // The chip path reports expiry as six digits, while the swipe test gets back the four
        // given to presentCard.
        assertEquals("291231", rec.cardInfo.get("EXPIRED"));
        // field 55 carries the amount the lib sent, in cents
        assertTrue(rec.cardInfo.get("ICDATA"), rec.cardInfo.get("ICDATA").contains("9F0206000000001250"));
    }

    @Test
    public void noCardEndsInTimeout() throws Exception {
        // With every card field null, the wait succeeds only if onTimeout fires, within five
        // seconds even though startPos was given 30.
        ConnectDevice.presentCard(null, null, null, null, false);
        controller.startPos("1.00", 30L);
        waitFor(() -> rec.timeout);
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        // Fails after five seconds of wall time; each round runs pending main-looper tasks and
        // sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static byte[] des3(byte[] k16, byte[] data, int mode) throws Exception {
        // The 16-byte key is laid out as K1 K2 K1 to form the 24-byte key DESede needs.
        byte[] k = new byte[24];
        System.arraycopy(k16, 0, k, 0, 16);
        System.arraycopy(k16, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    /**
     * Fields are volatile because callbacks may write them on other threads while the test thread
     * polls them; callbacks the tests do not check are left empty.
     */
    private static class Recorder implements AFSwiperControllerListener {
        volatile boolean connected;
        volatile boolean timeout;
        volatile Map<String, String> deviceInfo;
        volatile Map<String, String> cardInfo;

        @Override public void onDeviceListRefresh(List<AfBleDevice> devices) { }
        @Override public void onDeviceScanning() { }
        @Override public void onDeviceScanStopped() { }
        @Override public void onDeviceConnected() { connected = true; }
        @Override public void onDeviceDisconnected() { }
        @Override public void onDeviceConnectedFailed() { }
        @Override public void onWaitingForCardSwipe() { }
        @Override public void onCancleSwiper() { }
        @Override public void onDetectedCard() { }
        @Override public void onNeedInsertICCard() { }
        @Override public void onReturnMoney(String money) { }
        @Override public void onError(int error) { }
        @Override public void onReturnCardInfo(Map<String, String> info) { cardInfo = info; }
        @Override public void onReturnPinBlock(Map<String, String> pinBlock) { }
        @Override public void onPressCancleKey() { }
        @Override public void onReturnDeviceInfo(Map<String, String> info) { deviceInfo = info; }
        @Override public void onTimeout() { timeout = true; }
        @Override public void onWaitingForDevice() { }
    }
}
