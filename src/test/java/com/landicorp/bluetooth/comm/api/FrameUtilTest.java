package com.landicorp.bluetooth.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landicorp.bluetooth2.Crc16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The link's framing rules: fragments, LRC over the whole message, reassembly, and the download CRC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameUtilTest {

    private static List<Byte> bytes(int... v) {
        List<Byte> l = new ArrayList<Byte>();
        for (int b : v) {
            l.add((byte) b);
        }
        return l;
    }

    /** One frame as the receiver reads it, without the padding bytes sent after it. */
    private static List<Byte> wire(FrameParser f) {
        List<Byte> l = new ArrayList<Byte>();
        byte[] b = f.getFrameBytes();
        for (int i = 0; i < 8 + f.getFrameLength(); i++) {
            l.add(b[i]);
        }
        return l;
    }

    @Test
    public void longMessageIsSplitIntoNumberedFragmentsAndReassembled() {
        FrameUtil.configure(4, (short) 0x10, (short) 0, (byte) 1);
        FrameUtil.reset();
        List<Byte> data = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        List<FrameParser> frames = FrameUtil.packFrames(new CommData((byte) 'D', data));

        assertEquals(3, frames.size());
        assertEquals(0x18, frames.get(0).getFrameNumber());
        assertEquals(0x1A, frames.get(2).getFrameNumber());
        // fragments end in ETB (0x17), the last one in ETX (0x03)
        List<Byte> first = wire(frames.get(0));
        List<Byte> last = wire(frames.get(2));
        assertEquals(0x17, first.get(6 + 4 + 1).byteValue());
        assertEquals(0x03, last.get(6 + 2 + 1).byteValue());
        // the last LRC covers type, first frame number, total length and all data
        byte lrc = (byte) ('D' ^ 0x00 ^ 0x18 ^ 0x00 ^ 10);
        for (byte b : data) {
            lrc ^= b;
        }
        assertEquals(lrc, frames.get(2).getLrc());
        // the peer acknowledges the whole message with the last frame number plus one
        List<Byte> ack = bytes(0x02, 'A', 0x00, 0x1B, 0x00, 0x00, 'A' ^ 0x1B, 0x03);
        assertEquals(FrameUtil.SUCCESS, FrameUtil.unpackFrame(ack, new CommData((byte) 0, null)));
        assertEquals(0x1B, FrameUtil.getSendFrameNumber());

        // the peer side puts the fragments back together
        FrameUtil.configure(4, (short) 0x40, (short) 0x18, (byte) 1);
        FrameUtil.reset();
        CommData received = new CommData((byte) 0, null);
        assertEquals(FrameUtil.STATUS_FRAME_COMPLETE, FrameUtil.unpackFrame(wire(frames.get(0)), received));
        assertFalse(received.isLastFrame());
        assertEquals(FrameUtil.STATUS_FRAME_COMPLETE, FrameUtil.unpackFrame(wire(frames.get(1)), received));
        assertEquals(FrameUtil.SUCCESS, FrameUtil.unpackFrame(last, received));
        assertTrue(received.isLastFrame());
        assertEquals(data, received.getData());
    }

    @Test
    public void frameWithBadLrcOrStxIsRejected() {
        FrameUtil.configure(0x800, (short) 0x20, (short) 0, (byte) 1);
        FrameUtil.reset();
        List<Byte> frame = wire(FrameUtil.packFrames(new CommData((byte) 'D', bytes(0x31, 0x32))).get(0));
        List<Byte> badLrc = new ArrayList<Byte>(frame);
        badLrc.set(6 + 2, (byte) (badLrc.get(6 + 2) ^ 0x01));
        assertEquals(FrameUtil.ERR_LRC, FrameUtil.unpackFrame(badLrc, new CommData((byte) 0, null)));
        List<Byte> badStx = new ArrayList<Byte>(frame);
        badStx.set(0, (byte) 0x7E);
        assertEquals(FrameUtil.ERR_STX, FrameUtil.unpackFrame(badStx, new CommData((byte) 0, null)));
    }

    @Test
    public void downloadCrcIsCcittFromFfff() {
        // CRC-16/CCITT-FALSE check value
        assertEquals((short) 0x29B1, new Crc16().crc16("123456789".getBytes()));
        assertTrue(new Crc16().crc16(new byte[0]) == (short) 0xFFFF);
    }
}
