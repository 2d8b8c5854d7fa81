// Stand-in for the reader vendor's model class MPosCapability (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

/** The reader's capability bit list, one flag per bit, first byte's high bit first. */
public class MPosCapability {
    private final byte[] bits;

    public MPosCapability(byte[] bits) {
        this.bits = bits;
    }

    public boolean has(int index) {
        int b = index / 8;
        return b < bits.length && (bits[b] & (0x80 >> (index % 8))) != 0;
    }
}
