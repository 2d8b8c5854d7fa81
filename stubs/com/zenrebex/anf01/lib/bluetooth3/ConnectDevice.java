// Stand-in for the AnFu card reader's Bluetooth link and the reader behind it: answers the reader's frames with the card the run swipes.
package com.zenrebex.anf01.lib.bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConnectDevice {

    /** The reader's transport key for PIN data sent by the host (16 x 0xAA). */
    private static final byte[] TRANSPORT_KEY = fill((byte) 0xAA, 16);

    private static String cardPan;
    private static String cardExpiry;
    private static String cardTrack2;
    private static String cardTrack3;
    private static boolean cardIc;

    private AfBleDevice device;
    private boolean connected;
    private byte[] pinKey;
    private String lastPan;
    private int atc;

    /**
     * The card the run swipes (ic = true: inserted chip card) or null: no card, reads time out.
     */
    public static void presentCard(String pan, String expiryYYMM, String track2, String track3, boolean ic) {
        cardPan = pan;
        cardExpiry = expiryYYMM;
        cardTrack2 = track2;
        cardTrack3 = track3;
        cardIc = ic;
    }

    public void connectDevice(String address, Context context, long timeout) {
        connected = address != null && BluetoothAdapter.checkBluetoothAddress(address);
        device = connected ? new AfBleDevice("AF-" + address.replace(":", "").substring(8), address, "") : null;
    }

    public boolean isDeviceConnected() {
        return connected;
    }

    public AfBleDevice getConnDevice() {
        return device;
    }

    public boolean disconnectDevice() {
        connected = false;
        return true;
    }

    public int sendData_onlySend(byte[] frame, int timeout) {
        if (!connected) {
            return -1;
        }
        answer(frame);
        return frame.length;
    }

    /** Sends one frame and returns the reader's reply frame ("07" alone on a timeout). */
    public byte[] sendData(byte[] frame, int timeout) {
        if (!connected || frame == null) {
            return null;
        }
        return answer(frame);
    }

    private byte[] answer(byte[] f) {
        int len = Integer.parseInt(hex(Arrays.copyOfRange(f, 2, 4)));
        byte id1 = f[5], id2 = f[6], ssc = f[7];
        Map<String, byte[]> req = tlv(Arrays.copyOfRange(f, 8, 4 + len));
        int cmd = ((id1 & 0xFF) << 8) | (id2 & 0xFF);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        switch (cmd) {
            case 0xF101: { // device info
                String mac = device.getAddress().replace(":", "");
                put(body, "01", ("SN" + mac).getBytes());
                put(body, "02", "01".getBytes());
                put(body, "06", ("KSN" + mac).getBytes());
                break;
            }
            case 0x1E04: { // working keys: PIN key | MAC key | master key, each 16 bytes + 4 check bytes
                byte[] keys = req.get("01");
                byte[] master = Arrays.copyOfRange(keys, keys.length - 20, keys.length - 4);
                pinKey = des3(master, Arrays.copyOfRange(keys, 0, 16), Cipher.DECRYPT_MODE);
                break;
            }
            case 0xD121: // wait for a card
                if (cardPan == null) {
                    return new byte[]{'0', '7'};
                }
                put(body, "01", new byte[]{(byte) (cardIc ? 0x02 : 0x01)});
                break;
            case 0xD122: { // read the magnetic stripe
                lastPan = cardPan;
                put(body, "01", new byte[]{0});
                put(body, "05", unhex(pad(cardPan)));
                put(body, "06", unhex(cardExpiry));
                byte[] t2 = unhex(pad(cardTrack2));
                byte[] t3 = cardTrack3 == null ? new byte[0] : unhex(pad(cardTrack3));
                put(body, "08", new byte[]{(byte) cardTrack2.length()});
                put(body, "09", new byte[]{(byte) (cardTrack3 == null ? 0 : cardTrack3.length())});
                put(body, "0A", t2);
                if (t3.length > 0) put(body, "0B", t3);
                break;
            }
            case 0x1C05: { // PBOC standard transaction on the chip
                lastPan = cardPan;
                Map<String, byte[]> in = tlv(req.get("01"));
                atc++;
                byte[] amount = in.get("9F02") == null ? new byte[6] : in.get("9F02");
                byte[] date = in.get("9A");
                ByteArrayOutputStream ic = new ByteArrayOutputStream();
                put(ic, "57", unhex(pad(cardTrack2)));
                put(ic, "5A", unhex(pad(cardPan)));
                put(ic, "5F24", unhex(cardExpiry + "31"));
                put(ic, "5F34", new byte[]{1});
                put(ic, "DF75", new byte[]{0x09});
                put(ic, "9F26", mac(cat(amount, date == null ? new byte[3] : date, new byte[]{(byte) (atc >> 8), (byte) atc})));
                put(ic, "9F27", new byte[]{(byte) 0x80});
                put(ic, "9F36", new byte[]{(byte) (atc >> 8), (byte) atc});
                put(ic, "9F10", unhex("07010103A0A000010A0100000000000000"));
                put(ic, "82", unhex("7C00"));
                put(ic, "84", unhex("A000000333010101"));
                put(ic, "95", new byte[5]);
                put(ic, "9F02", amount);
                put(ic, "9A", date == null ? new byte[3] : date);
                put(ic, "9C", in.get("9C") == null ? new byte[1] : in.get("9C"));
                put(ic, "5F2A", unhex("0156"));
                put(ic, "9F1A", unhex("0156"));
                put(ic, "9F33", unhex("E0E1C8"));
                put(ic, "9F37", unhex("1A2B3C4D"));
                put(body, "01", ic.toByteArray());
                break;
            }
            case 0x1A21: { // PIN block: host PIN data under the transport key -> ISO 9564 format 0 under the PIN key
                if (pinKey == null || lastPan == null) {
                    return reply(id1, id2, ssc, "01", body);
                }
                String pinField = hex(des3(TRANSPORT_KEY, req.get("01"), Cipher.DECRYPT_MODE));
                int pinLen = Integer.parseInt(pinField.substring(0, 2), 16);
                String pin = pinField.substring(2, 2 + pinLen);
                byte[] p = unhex((String.format("%02d", pinLen) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
                String pan12 = lastPan.substring(lastPan.length() - 13, lastPan.length() - 1);
                byte[] a = unhex("0000" + pan12);
                for (int i = 0; i < 8; i++) p[i] ^= a[i];
                put(body, "01", des3(pinKey, p, Cipher.ENCRYPT_MODE));
                break;
            }
            default: // cancel and other plain commands
                break;
        }
        return reply(id1, id2, ssc, "00", body);
    }

    private static byte[] reply(byte id1, byte id2, byte ssc, String sw, ByteArrayOutputStream tlvs) {
        byte[] data = cat(new byte[]{'/', id1, id2, ssc, (byte) sw.charAt(0), (byte) sw.charAt(1)}, tlvs.toByteArray());
        byte[] head = {(byte) (data.length >> 8), (byte) data.length};
        byte lrc = 0;
        for (byte b : cat(head, data)) lrc ^= b;
        return cat(new byte[]{'A', 'F'}, head, data, new byte[]{0x03, lrc});
    }

    /** Parses tags the way the reader protocol writes them (5F/9F/DF start two-byte tags). */
    private static Map<String, byte[]> tlv(byte[] b) {
        Map<String, byte[]> m = new LinkedHashMap<>();
        int i = 0;
        while (b != null && i < b.length) {
            int t = i++;
            int first = b[t] & 0xFF;
            if (first == 0x5F || first == 0x9F || first == 0xDF) i++;
            String tag = hex(Arrays.copyOfRange(b, t, i));
            int l = b[i++] & 0xFF;
            if (l == 0x81) {
                l = b[i++] & 0xFF;
            } else if (l == 0x82) {
                l = ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
                i += 2;
            }
            m.put(tag, Arrays.copyOfRange(b, i, i + l));
            i += l;
        }
        return m;
    }

    private static void put(ByteArrayOutputStream out, String tag, byte[] v) {
        byte[] t = unhex(tag);
        out.write(t, 0, t.length);
        if (v.length > 0x7F) out.write(0x81);
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    private byte[] mac(byte[] data) {
        byte[] key = unhex((cardPan + "0000000000000000").substring(0, 16));
        byte[] block = new byte[8];
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) block[j] ^= padded[i + j];
            block = des3(cat(key, key), block, Cipher.ENCRYPT_MODE);
        }
        return block;
    }

    private static byte[] des3(byte[] key16, byte[] data, int mode) {
        try {
            byte[] k = cat(key16, Arrays.copyOf(key16, 8));
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pad(String s) {
        return s.length() % 2 == 0 ? s : s + "F";
    }

    private static byte[] fill(byte v, int n) {
        byte[] b = new byte[n];
        Arrays.fill(b, v);
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
