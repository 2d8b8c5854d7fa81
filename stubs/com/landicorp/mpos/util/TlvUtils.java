// Stand-in for the reader vendor's TLV list helpers (com.landicorp.mpos.util).
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class TlvUtils {
    public static byte[] makeTlvHex(List<BERTLV> tlvs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BERTLV tlv : tlvs) {
            byte[] b = tlv.toBERTLVByteArray();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /**
     * Top-level elements keyed by upper-case hex tag. A tag whose first byte has the low five bits
     * set continues while the following bytes have bit 8 set; a length byte 0x81/0x82 is followed
     * by one or two length bytes. Parsing stops at a truncated element.
     */
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        Hashtable<String, BERTLV> map = new Hashtable<String, BERTLV>();
        if (data == null) {
            return map;
        }
        int i = 0;
        while (i < data.length) {
            int tagStart = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while (i < data.length && (data[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = ByteUtils.byte2hex(Arrays.copyOfRange(data, tagStart, i));
            int len = data[i++] & 0xFF;
            if (len == 0x81 && i < data.length) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82 && i + 1 < data.length) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            if (i + len > data.length) {
                break;
            }
            map.put(tag, new BERTLV(tag, Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return map;
    }
}
