// Stand-in for the contactless bank card a run taps: answers the qPBOC APDUs sent through IsoDep.
package com.zenmeno.qpboc.platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TappedCard {

    private static final String AID = "A000000333010101";
    private static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";

    private static TappedCard current;

    private final String pan;
    private final String expiry;
    private final String cardSeq;
    private int atc = 0;
    private boolean selected;
    private byte[] lastAc = new byte[8];

    /** pan digits, expiry YYMM, card sequence number (2 digits) */
    public TappedCard(String pan, String expiry, String cardSeq) {
        this.pan = pan;
        this.expiry = expiry;
        this.cardSeq = cardSeq;
    }

    /** Puts the card in the reader's field (null takes it away). */
    public static void tap(TappedCard card) {
        current = card;
    }

    public static TappedCard current() {
        return current;
    }

    /** The application cryptogram of the last GPO. */
    public byte[] getLastAc() {
        return lastAc.clone();
    }

    /** Answers one command APDU; throws when no card is in the field. */
    public static byte[] exchange(byte[] apdu) throws IOException {
        if (current == null) {
            throw new IOException("tag lost");
        }
        return current.transceive(apdu);
    }

    public byte[] transceive(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        if (ins == 0xA4) {
            byte[] name = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            // Selecting the payment system environment leaves selected set, so a later GPO still
            // succeeds, whereas an ISO 7816 card deselects its current application when another is
            // selected.
            if ("2PAY.SYS.DDF01".equals(new String(name))) {
                byte[] entry = tlv("61", cat(tlv("4F", hex(AID)), tlv("87", new byte[]{1})));
                return ok(tlv("6F", cat(tlv("84", name), tlv("A5", tlv("BF0C", entry)))));
            }
            if (AID.equals(toHex(name))) {
                selected = true;
                return ok(tlv("6F", cat(tlv("84", name), tlv("A5", cat(tlv("50", "PBOC".getBytes()),
                        tlv("9F38", hex(PDOL)))))));
            }
            return sw(0x6A82);
        }
        if (ins == 0xA8) {
            if (!selected) {
                return sw(0x6985);
            }
            // The PDOL data length is read from the byte after the template tag without checking
            // for the tag 83 template that EMV specifies for GPO command data.
            byte[] pdolData = Arrays.copyOfRange(apdu, 7, 7 + (apdu[6] & 0xFF));
            atc++;
            byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
            lastAc = mac(cat(pdolData, atcBytes));
            byte[] body = cat(tlv("82", hex("0040")), tlv("94", hex("08010100")), tlv("9F36", atcBytes),
                    tlv("9F26", lastAc), tlv("9F27", new byte[]{(byte) 0x80}),
                    tlv("9F10", hex("07010103A0A000010A01000000000000000000")));
            return ok(tlv("77", body));
        }
        if (ins == 0xB2) {
            int rec = apdu[2] & 0xFF;
            // Only the SFI bits of P2 are read; ISO 7816-4 READ RECORD gives meaning to P2's low
            // three bits (100 for a record number in P1), which this card ignores.
            int sfi = (apdu[3] & 0xFF) >> 3;
            if (sfi != 1 || rec != 1) {
                return sw(0x6A83);
            }
            String t2 = pan + "D" + expiry + "2201" + "0000000000";
            if (t2.length() % 2 != 0) t2 += "F";
            String p = pan.length() % 2 != 0 ? pan + "F" : pan;
            return ok(tlv("70", cat(tlv("57", hex(t2)), tlv("5A", hex(p)), tlv("5F24", hex(expiry + "31")),
                    tlv("5F34", hex(cardSeq)))));
        }
        return sw(0x6D00);
    }

    /** DES CBC-MAC under a key taken from the PAN. */
    private byte[] mac(byte[] data) {
        try {
            String k = (pan + "0000000000000000").substring(0, 16);
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(k), "DES"));
            byte[] block = new byte[8];
            byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
            for (int i = 0; i < padded.length; i += 8) {
                for (int j = 0; j < 8; j++) block[j] ^= padded[i + j];
                block = des.doFinal(block);
            }
            return block;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] body) {
        return cat(body, new byte[]{(byte) 0x90, 0x00});
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] tlv(String tag, byte[] v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] t = hex(tag);
        out.write(t, 0, t.length);
        if (v.length > 0x7F) out.write(0x81);
        out.write(v.length);
        out.write(v, 0, v.length);
        return out.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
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
}
