// Stand-in for the card reader at the far end of the Bluetooth serial link: frames, ACKs and answers the reader commands from their content.
package com.landicorp.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire frame: STX 02, type (D data, A ack, N nak, P link parameters, S shutdown, C cancel), frame number (2), length (2), data,
 * LRC (XOR of type..data), ETX 03. Each host frame numbered n is acknowledged with an A frame numbered n + 1,
 * then a command's answer goes out as a D frame of its own number. Commands are CLA INS P1 P2 [Lc data] Le;
 * answers are data followed by SW1 SW2.
 */
public class BluetoothReaderStandIn {
    public static final int SW_OK = 0x9000;
    public static final int SW_NO_CARD = 0x6A82;
    public static final int SW_NO_KEY = 0x6A88;
    public static final int SW_UNKNOWN = 0x6D00;
    public static final byte MANUFACTURER = 0x0D;

    /** A card as the reader reads it: type 1 stripe, 2 contact chip, 4 contactless. */
    public static class Card {
        public final int type;
        public final String pan;
        public final String track2;
        public final String track3;
        public final String expiry;

        public Card(int type, String pan, String track2, String track3, String expiry) {
            this.type = type;
            this.pan = pan;
            this.track2 = track2;
            this.track3 = track3;
            this.expiry = expiry;
        }
    }

    private static volatile Card presented;

    private final InputStream in;
    private final OutputStream out;
    private final String serial;
    private final Map<String, byte[]> keys = new HashMap<String, byte[]>();
    private int replyNumber = 0x0100;
    private byte[] onlineDol = new byte[0];
    private Map<String, byte[]> trade = new HashMap<String, byte[]>();
    private int atc;

    /** The card the reader sees until the next call; null takes it away. */
    public static void presentCard(Card card) {
        presented = card;
    }

    public BluetoothReaderStandIn(InputStream fromHost, OutputStream toHost, String serial) {
        this.in = fromHost;
        this.out = toHost;
        this.serial = serial;
        Thread t = new Thread(this::serve, "reader-standin");
        t.setDaemon(true);
        t.start();
    }

    private String ksn() {
        return "FFFF" + serial.substring(serial.length() - 6) + "E00001";
    }

    private void serve() {
        try {
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b != 0x02) {
                    continue;
                }
                byte type = (byte) in.read();
                int number = (in.read() << 8) | in.read();
                int len = (in.read() << 8) | in.read();
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = (byte) in.read();
                }
                int lrc = in.read();
                int etx = in.read();
                if (etx != 0x03 || (byte) lrc != lrc(type, number, data)) {
                    send((byte) 'N', number + 1, new byte[0]);
                    continue;
                }
                if (type == 'A' || type == 'N' || type == 'P') {
                    // acknowledgements, and the link parameters the host sends once after connecting, get no answer
                    continue;
                }
                send((byte) 'A', number + 1, new byte[0]);
                if (type == 'D') {
                    byte[] answer = answer(data);
                    replyNumber = (replyNumber + 8) & 0xFFFF;
                    send((byte) 'D', replyNumber, answer);
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private static byte lrc(byte type, int number, byte[] data) {
        byte lrc = type;
        lrc ^= (byte) (number >> 8);
        lrc ^= (byte) number;
        lrc ^= (byte) (data.length >> 8);
        lrc ^= (byte) data.length;
        for (byte d : data) {
            lrc ^= d;
        }
        return lrc;
    }

    private synchronized void send(byte type, int number, byte[] data) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x02);
        f.write(type);
        f.write(number >> 8);
        f.write(number);
        f.write(data.length >> 8);
        f.write(data.length);
        f.write(data, 0, data.length);
        f.write(lrc(type, number, data));
        f.write(0x03);
        out.write(f.toByteArray());
        out.flush();
    }

    private byte[] answer(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] body = new byte[0];
        if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            int off = 5;
            if (lc == 0) {
                lc = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
                off = 7;
            }
            body = Arrays.copyOfRange(apdu, off, off + lc);
        }
        Map<String, byte[]> tlv = parse(body);
        try {
            if (ins == 0x00 && p1 == 0x04) {
                return deviceInfo();
            } else if (ins == 0x8A && p1 == 0x01) {
                return loadKey(p2, body);
            } else if (ins == 0x01 && p1 == 0x01) {
                return waitCard(tlv);
            } else if (ins == 0x8A && p1 == 0x05) {
                Card card = presented;
                return card == null ? sw(SW_NO_CARD) : ok(tlv("FF03", card.pan.getBytes("US-ASCII")));
            } else if (ins == 0x8A && p1 == 0x04) {
                return tracks();
            } else if (ins == 0x8A && p1 == 0x09) {
                return pinBlock(tlv);
            } else if (ins == 0x81 && p1 == 0x07) {
                // FF56: tag count, then the tags the online DOL asks for
                onlineDol = Arrays.copyOfRange(tlv.get("FF56"), 1, tlv.get("FF56").length);
                return sw(SW_OK);
            } else if (ins == 0x81 && p1 == 0x10) {
                return startEmv(p2, tlv);
            } else if (ins == 0x81 && p1 == 0x12) {
                return emvProcess();
            } else if (ins == 0x81 && p1 == 0x13) {
                return emvContinue();
            } else if (ins == 0x81 && p1 == 0x15) {
                trade.clear();
                return sw(SW_OK);
            }
        } catch (Exception e) {
            return sw(SW_UNKNOWN);
        }
        return sw(SW_UNKNOWN);
    }

    private byte[] deviceInfo() throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tlv("FF1C", new byte[]{MANUFACTURER}));
        o.write(tlv("FF21", serial.getBytes("US-ASCII")));
        o.write(tlv("FF76", serial.getBytes("US-ASCII")));
        o.write(tlv("DF01", hex(ksn())));
        return ok(o.toByteArray());
    }

    /** P2 EF master key (index, 0, key 16 + check 4); 01 track, 02 PIN, 03 MAC key enciphered under the master key. */
    private byte[] loadKey(int p2, byte[] body) throws Exception {
        byte[] key = Arrays.copyOfRange(body, 2, 18);
        if (p2 == 0xEF) {
            keys.put("master", key);
            return ok(tlv("DF09", Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), 4)));
        }
        byte[] master = keys.get("master");
        if (master == null) {
            return sw(SW_NO_KEY);
        }
        String slot = p2 == 0x01 ? "track" : p2 == 0x02 ? "pin" : "mac";
        keys.put(slot, des(Cipher.DECRYPT_MODE, master, key));
        return sw(SW_OK);
    }

    /** Waits up to FF06 seconds for a card whose type FF4E allows. */
    private byte[] waitCard(Map<String, byte[]> tlv) throws InterruptedException {
        int allowed = tlv.containsKey("FF4E") ? tlv.get("FF4E")[0] : 7;
        long end = System.currentTimeMillis() + 1000L * (tlv.containsKey("FF06") ? tlv.get("FF06")[0] & 0xFF : 60);
        while (System.currentTimeMillis() < end) {
            Card card = presented;
            if (card != null && (card.type & allowed) != 0) {
                return ok(tlv("FF4E", new byte[]{(byte) card.type}));
            }
            Thread.sleep(20);
        }
        return sw(SW_NO_CARD);
    }

    /** P2 forbids interfaces (stripe 4, contactless 2, contact 1); the chip must be allowed to start. */
    private byte[] startEmv(int p2, Map<String, byte[]> tlv) {
        Card card = presented;
        if (card == null || card.type == 1 || (card.type == 2 && (p2 & 1) != 0) || (card.type == 4 && (p2 & 2) != 0)) {
            return ok(tlv("FF71", new byte[]{(byte) 0xFE}));
        }
        trade = tlv;
        atc++;
        return ok(tlv("FF71", new byte[]{(byte) 0xA0}));
    }

    /** The application's data: PAN, track 2 equivalent, expiry, PAN sequence; the card asks for no online PIN. */
    private byte[] emvProcess() throws IOException {
        Card card = presented;
        if (card == null || trade.isEmpty()) {
            return ok(tlv("FF71", new byte[]{(byte) 0xFF}));
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tlv("FF71", new byte[]{(byte) 0xA0}));
        o.write(tlv("FF6C", new byte[]{0x00}));
        o.write(tlv("FF03", card.pan.getBytes("US-ASCII")));
        o.write(tlv("57", card.track2.getBytes("US-ASCII")));
        o.write(tlv("5F24", (card.expiry + "31").getBytes("US-ASCII")));
        o.write(tlv("5F34", "01".getBytes("US-ASCII")));
        return ok(o.toByteArray());
    }

    /** Goes online: FF56 holds the DOL type, then the values of the configured online DOL tags. */
    private byte[] emvContinue() throws Exception {
        Card card = presented;
        if (card == null || trade.isEmpty()) {
            return ok(tlv("FF71", new byte[]{(byte) 0xFF}));
        }
        byte[] amount = trade.containsKey("9F02") ? trade.get("9F02") : new byte[6];
        byte[] date = trade.containsKey("9A") ? trade.get("9A") : new byte[3];
        byte[] type = trade.containsKey("9C") ? trade.get("9C") : new byte[1];
        byte[] unpredictable = new byte[4];
        new java.security.SecureRandom().nextBytes(unpredictable);
        byte[] atcBytes = new byte[]{(byte) (atc >> 8), (byte) atc};
        // the cryptogram: amount, date, type, unpredictable number and ATC under a key of this card's PAN
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(amount);
        in.write(date);
        in.write(type);
        in.write(unpredictable);
        in.write(atcBytes);
        while (in.size() % 8 != 0) {
            in.write(0);
        }
        byte[] cardKey = Arrays.copyOf(hex((card.pan + card.pan).substring(0, 32)), 16);
        byte[] enc = des(Cipher.ENCRYPT_MODE, cardKey, in.toByteArray());
        Map<String, byte[]> values = new HashMap<String, byte[]>();
        values.put("9F26", Arrays.copyOfRange(enc, enc.length - 8, enc.length));
        values.put("9F27", new byte[]{(byte) 0x80});
        values.put("9F10", hex("07010103A0A000010A010000000000"));
        values.put("9F37", unpredictable);
        values.put("9F36", atcBytes);
        values.put("95", new byte[5]);
        values.put("9A", date);
        values.put("9C", type);
        values.put("9F02", amount);
        values.put("9F03", trade.containsKey("9F03") ? trade.get("9F03") : new byte[6]);
        values.put("5F2A", hex("0156"));
        values.put("82", hex("7C00"));
        values.put("9F1A", hex("0156"));
        values.put("9F33", hex("E0E1C8"));
        values.put("9F34", hex("420300"));
        values.put("9F35", hex("22"));
        values.put("9F1E", serial.substring(serial.length() - 8).getBytes("US-ASCII"));
        values.put("84", hex("A000000333010101"));
        values.put("9F09", hex("0030"));
        values.put("9F41", atcBytes);
        ByteArrayOutputStream dol = new ByteArrayOutputStream();
        dol.write(0x01);
        for (String tag : tags(onlineDol)) {
            if (values.containsKey(tag)) {
                dol.write(tlv(tag, values.get(tag)));
            }
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tlv("FF71", new byte[]{0x02}));
        o.write(tlv("FF56", dol.toByteArray()));
        return ok(o.toByteArray());
    }

    private static java.util.List<String> tags(byte[] d) {
        java.util.List<String> l = new java.util.ArrayList<String>();
        int i = 0;
        while (i < d.length) {
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                while ((d[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            StringBuilder tag = new StringBuilder();
            for (int k = start; k < i; k++) {
                tag.append(String.format("%02X", d[k] & 0xFF));
            }
            l.add(tag.toString());
        }
        return l;
    }

    /** Track 2 and 3 as BCD padded with F, enciphered under the track key; 5F24 the expiry. */
    private byte[] tracks() throws Exception {
        Card card = presented;
        byte[] trackKey = keys.get("track");
        if (card == null) {
            return sw(SW_NO_CARD);
        }
        if (trackKey == null) {
            return sw(SW_NO_KEY);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tlv("FF24", des(Cipher.ENCRYPT_MODE, trackKey, bcd(card.track2))));
        if (card.track3 != null) {
            o.write(tlv("FF25", des(Cipher.ENCRYPT_MODE, trackKey, bcd(card.track3))));
        }
        o.write(tlv("5F24", card.expiry.getBytes("US-ASCII")));
        return ok(o.toByteArray());
    }

    /** ISO 9564 format 0: PIN field XOR PAN field (12 digits left of the check digit), under the PIN key. */
    private byte[] pinBlock(Map<String, byte[]> tlv) throws Exception {
        byte[] pinKey = keys.get("pin");
        if (pinKey == null) {
            return sw(SW_NO_KEY);
        }
        String pin = new String(tlv.get("DF05"), "US-ASCII");
        String pan = new String(tlv.get("5A"), "US-ASCII");
        StringBuilder pinField = new StringBuilder(String.format("0%X", pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] a = hex(pinField.toString());
        byte[] b = hex(panField);
        for (int i = 0; i < 8; i++) {
            a[i] ^= b[i];
        }
        return ok(tlv("FF07", des(Cipher.ENCRYPT_MODE, pinKey, a)));
    }

    private static byte[] des(int mode, byte[] key16, byte[] data) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static byte[] bcd(String digits) {
        StringBuilder s = new StringBuilder(digits.replace('=', 'D'));
        while (s.length() % 16 != 0) {
            s.append('F');
        }
        return hex(s.toString());
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] tlv(String tag, byte[] value) {
        byte[] t = hex(tag);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(t, 0, t.length);
        if (value.length >= 0x80) {
            o.write(0x81);
        }
        o.write(value.length);
        o.write(value, 0, value.length);
        return o.toByteArray();
    }

    private static Map<String, byte[]> parse(byte[] d) {
        Map<String, byte[]> m = new HashMap<String, byte[]>();
        int i = 0;
        while (i < d.length) {
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                while ((d[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            StringBuilder tag = new StringBuilder();
            for (int k = start; k < i; k++) {
                tag.append(String.format("%02X", d[k] & 0xFF));
            }
            int len = d[i++] & 0xFF;
            if (len == 0x81) {
                len = d[i++] & 0xFF;
            }
            m.put(tag.toString(), Arrays.copyOfRange(d, i, i + len));
            i += len;
        }
        return m;
    }

    private static byte[] ok(byte[] data) {
        byte[] r = Arrays.copyOf(data, data.length + 2);
        r[data.length] = (byte) 0x90;
        return r;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
