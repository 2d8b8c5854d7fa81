// Stand-in for the reader vendor's model class BasicResponsePacket (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import java.util.Arrays;

/** A reply is the response data followed by the two status bytes SW1 SW2. */
public class BasicResponsePacket {
    private byte[] data;
    private byte sw1;
    private byte sw2;

    public void fromBytes(byte[] packet) {
        sw1 = packet[packet.length - 2];
        sw2 = packet[packet.length - 1];
        data = packet.length > 2 ? Arrays.copyOf(packet, packet.length - 2) : null;
    }

    public byte[] getData() { return data; }
    public byte getSw1() { return sw1; }
    public byte getSw2() { return sw2; }
}
