package com.landicorp.android.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.EncryptPinData;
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
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

        // the keys LandyService loads, each with 4 check bytes: master key, then PIN and track keys under it
        byte[] master = hex("945BD7B6A0DA6454B4FA8AE83E6388EB73F9A660");
        byte[] pinKey = hex("92A083587845173C92A083587845173C00962B60");
        byte[] trackKey = hex("C21734DB8EB1FA9FC21734DB8EB1FA9FE2F24340");
        mpos.loadMasterKey((byte) 0, master, new BasicReaderListeners.LoadMasterKeyListener() {
            @Override
            public void onLoadMasterKeySucc() {
                mpos.loadPinKey((byte) 0, pinKey, new BasicReaderListeners.LoadPinKeyListener() {
                    @Override
                    public void onLoadPinKeySucc() {
                        mpos.loadTrackKey((byte) 0, trackKey, new BasicReaderListeners.LoadTrackKeyListener() {
                            @Override
                            public void onLoadTrackKeySucc() {
                                events.append("keys;");
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                events.append("trackKey ").append(errorCode).append(';');
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        events.append("pinKey ").append(errorCode).append(';');
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                events.append("masterKey ").append(errorCode).append(';');
            }
        });
        waitFor(() -> events.indexOf(";", 5) >= 0);
        assertEquals("open;keys;", events.toString());

        BluetoothReaderStandIn.presentCard(new BluetoothReaderStandIn.Card(1, PAN, TRACK2, null, "2912"));
        mpos.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD, "1250", "请刷卡", 5000, new BasicReaderListeners.WaitingCardListener() {
            @Override
            public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
                events.append(cardType).append(';');
                mpos.getPANPlain(new BasicReaderListeners.GetPANListener() {
                    @Override
                    public void onGetPANSucc(String pan) {
                        events.append(pan).append(';');
                        mpos.getTrackDataCipher(new BasicReaderListeners.GetTrackDataCipherListener() {
                            @Override
                            public void onGetTrackDataCipherSucc(String track1, String track2, String track3, String expiry) {
                                value = track2 + "/" + expiry;
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                value = "error " + errorCode;
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        value = "pan error " + errorCode;
                    }
                });
            }

            @Override
            public void onProgressMsg(String msg) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                value = "wait error " + errorCode;
            }
        });
        value = null;
        waitFor(() -> value != null);
        assertEquals("open;keys;MAGNETIC_CARD;" + PAN + ";", events.toString());
        String[] track = value.split("/");
        assertEquals("2912", track[1]);
        // the track comes enciphered under the track key the master key wrapped
        byte[] clearTrackKey = des(Cipher.DECRYPT_MODE, Arrays.copyOf(master, 16), Arrays.copyOf(trackKey, 16));
        assertEquals(TRACK2.replace('=', 'D') + "F", hexOf(des(Cipher.DECRYPT_MODE, clearTrackKey, hex(track[0]))).substring(0, 38));

        EncryptPinData pinData = new EncryptPinData();
        pinData.cardNO = PAN.substring(PAN.length() - 16);
        pinData.pinData = "123456";
        pinData.pinKeyIndex = 0;
        value = null;
        mpos.encryptPin(pinData, new BasicReaderListeners.EncryptPinDataListener() {
            @Override
            public void onEncryptPinSucc(String pinBlock) {
                value = pinBlock;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                value = "error " + errorCode;
            }
        });
        waitFor(() -> value != null);
        byte[] clearPinKey = des(Cipher.DECRYPT_MODE, Arrays.copyOf(master, 16), Arrays.copyOf(pinKey, 16));
        // ISO 9564 format 0: 06 123456 FF.. XOR 0000 + 12 PAN digits left of the check digit
        assertEquals(xor("06123456FFFFFFFF", "0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1)),
                hexOf(des(Cipher.DECRYPT_MODE, clearPinKey, hex(value))));
    }

    private static final String PAN = "6222020000000000018";
    private static final String TRACK2 = "6222020000000000018=29122201000000000";

    private static String xor(String a, String b) {
        byte[] x = hex(a);
        byte[] y = hex(b);
        for (int i = 0; i < x.length; i++) {
            x[i] ^= y[i];
        }
        return hexOf(x);
    }

    private static byte[] des(int mode, byte[] key16, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
