// Stand-in for the reader vendor's model class MPosDeleteAIDParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosDeleteAIDParameter {
    private final byte[] aid;

    public MPosDeleteAIDParameter(byte[] aid) {
        this.aid = aid;
    }

    public byte[] getAid() { return aid; }
}
