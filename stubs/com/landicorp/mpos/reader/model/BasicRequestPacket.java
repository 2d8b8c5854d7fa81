// Stand-in for the reader vendor's model class BasicRequestPacket (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.RequestPacket;

import java.io.ByteArrayOutputStream;

/** CLA INS P1 P2, then Lc and the data when there is data (Lc 0x00 and two length bytes above 255), then Le. */
public class BasicRequestPacket implements RequestPacket {
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte[] data;
    private byte le;

    public void setCla(byte cla) { this.cla = cla; }
    public void setIns(byte ins) { this.ins = ins; }
    public void setP1(byte p1) { this.p1 = p1; }
    public void setP2(byte p2) { this.p2 = p2; }
    public void setData(byte[] data) { this.data = data; }
    public void setLe(byte le) { this.le = le; }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        if (data != null && data.length > 0) {
            if (data.length <= 0xFF) {
                out.write(data.length);
            } else {
                out.write(0);
                out.write(data.length >> 8);
                out.write(data.length & 0xFF);
            }
            out.write(data, 0, data.length);
        }
        out.write(le);
        return out.toByteArray();
    }
}
