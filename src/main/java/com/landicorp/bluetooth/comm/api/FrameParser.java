/*
 * Mutable holder for one frame's fields, which getFrameBytes writes out in wire order. Values are
 * stored as supplied: length, LRC and padding are not computed or checked against the data here,
 * and only the frame number is masked. setFrameData copies the list it is given, while setData
 * keeps the caller's list.
 */
package com.landicorp.bluetooth.comm.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 一帧的各字段: STX | 类型 | 序号(2) | 长度(2) | 数据 | LRC | ETX, 其后可跟填充字节
 */
public class FrameParser {
    private byte stx;
    private byte frameType;
    private int frameNumber;
    private short frameLength;
    private List<Byte> data;
    private byte lrc;
    private byte etx;
    private List<Byte> padding;

    public void setStx(byte stx) {
        this.stx = stx;
    }

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        // Keeps the low 16 bits, matching the two bytes written: 0x12345 becomes 0x2345, and -1
        // becomes 0xFFFF.
        this.frameNumber = 0xFFFF & frameNumber;
    }

    public short getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(short frameLength) {
        this.frameLength = frameLength;
    }

    public List<Byte> getData() {
        return data;
    }

    public void setData(List<Byte> data) {
        // Because the reference is kept, later edits to the caller's list show up in
        // getFrameBytes.
        this.data = data;
    }

    public byte getLrc() {
        return lrc;
    }

    public void setLrc(byte lrc) {
        this.lrc = lrc;
    }

    public void setEtx(byte etx) {
        this.etx = etx;
    }

    public void setPadding(List<Byte> padding) {
        this.padding = padding;
    }

    /** The data field as gathered by the receiver; the list is copied, the caller reuses it. */
    public void setFrameData(List<Byte> frameData) {
        this.data = new ArrayList<Byte>(frameData);
    }

    /** The frame as written to the link, padding included. */
    public byte[] getFrameBytes() {
        List<Byte> out = new ArrayList<Byte>();
        out.add(stx);
        out.add(frameType);
        // Big-endian, high byte first: number 0x0102 writes 0x01 and then 0x02.
        out.add((byte) (frameNumber >> 8));
        out.add((byte) frameNumber);
        // The cast keeps the low 8 bits of each part, so length 300 (0x012C) writes 0x01 and then
        // 0x2C.
        out.add((byte) (frameLength >> 8));
        out.add((byte) frameLength);
        // Null data or padding leaves that field out. With both null, the frame is 8 bytes: STX,
        // type, two number bytes, two length bytes, LRC and ETX.
        if (data != null) {
            out.addAll(data);
        }
        out.add(lrc);
        out.add(etx);
        if (padding != null) {
            out.addAll(padding);
        }
        byte[] bytes = new byte[out.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Each Byte is unboxed here, so a null element in data or padding throws
            // NullPointerException.
            bytes[i] = out.get(i);
        }
        return bytes;
    }
}
