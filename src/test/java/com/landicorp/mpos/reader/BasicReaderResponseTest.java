package com.landicorp.mpos.reader;

import static org.junit.Assert.assertEquals;

import com.landicorp.mpos.reader.model.MPosDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Answers go to the command sent last, are read from their TLVs, and a status word other than 9000 is that command's error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasicReaderResponseTest {
    private final StringBuilder got = new StringBuilder();
    private BasicReader reader;

    @Before
    public void setUp() {
        // The same singleton is used in every test, so init runs again before each one.
        reader = BasicReader.getInstance();
        reader.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Two hex digits make one byte; an odd trailing digit is dropped.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private final BasicReaderListeners.GetDeviceInfoListener infoListener = new BasicReaderListeners.GetDeviceInfoListener() {
        @Override
        public void onGetDeviceInfoSucc(MPosDeviceInfo info) {
            got.append(info.clientSN).append('/').append(info.ksn).append(';');
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            got.append("error ").append(errorCode).append(';');
        }
    };

    private final BasicReaderListeners.WaitingCardListener cardListener = new BasicReaderListeners.WaitingCardListener() {
        @Override
        public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
            got.append(cardType).append(';');
        }

        @Override
        public void onProgressMsg(String msg) {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Printed in hex, so a status word of 6A82 reads "6a82", and an error code of 0x13
            // reads "13".
            got.append("error ").append(Integer.toHexString(errorCode)).append(';');
        }
    };

    @Test
    public void deviceInfoTakesTheLaterKsnTagAndChecksTheMaker() {
        // FF1C maker 0D, FF76 client serial "SN01", DF01 and DF37 KSNs: DF37 wins
        reader.getDeviceInfo(infoListener, (byte) 0x0D);
        // Each TLV is a tag, one length byte and the value.
        reader.onReceive2(hex("FF1C010D" + "FF7604534E3031" + "DF0102AAAA" + "DF3702BBBB" + "9000"));
        // another maker's reader is refused
        reader.getDeviceInfo(infoListener, (byte) 0x0D);
        // Maker 01 differs from the requested 0D, so the listener gets error 2.
        reader.onReceive2(hex("FF1C0101" + "FF7604534E3031" + "9000"));
        assertEquals("SN01/BBBB;error 2;", got.toString());
    }

    @Test
    public void cardAnswerGoesToTheWaitingCommand() {
        // Only one command is sent; all three answers below go to it.
        reader.waitForCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD, "1250", "", 30, cardListener);
        reader.onReceive2(hex("FF4E0104" + "9000"));
        // a card type longer than one byte is malformed
        reader.onReceive2(hex("FF4E020102" + "9000"));
        // any status word but 9000 is handed on as the error code
        reader.onReceive2(hex("6A82"));
        assertEquals("RF_CARD;error 13;error 6a82;", got.toString());
    }
}
