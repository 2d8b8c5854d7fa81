// Stand-in for the reader vendor's DOL kind (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public enum DOLType {
    ONLINE_DOL(1), RESPONSE_DOL(2);

    private final byte value;

    DOLType(int value) {
        this.value = (byte) value;
    }

    public byte value() {
        return value;
    }
}
