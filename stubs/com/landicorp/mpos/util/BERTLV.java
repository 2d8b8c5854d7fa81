// Stand-in for the reader vendor's BER-TLV element (com.landicorp.mpos.util).
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;

public class BERTLV {
    private final String tag;
    private final byte[] value;

    public BERTLV(String tag, byte[] value) {
        this.tag = tag.toUpperCase();
        this.value = value == null ? new byte[0] : value;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return value.length;
    }

    public byte[] getValueBytes() {
        return value;
    }

    /** Tag bytes, then the length (short form below 0x80, else 0x81/0x82 and one or two bytes), then the value. */
    public byte[] toBERTLVByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tagBytes = ByteUtils.hexString2ByteArray(tag);
        out.write(tagBytes, 0, tagBytes.length);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len <= 0xFF) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xFF);
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }
}
