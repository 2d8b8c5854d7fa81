/*
 * Mutable holder for one message: frame type, data list and frame number. The last-frame flag
 * starts true, so a message is one final frame unless setLastFrame(false) is called. The
 * constructor and setData store the caller's list itself, not a copy.
 */
package com.landicorp.bluetooth.comm.api;

import java.util.List;

/**
 * 一条通讯消息: 帧类型 (D/S/C/A/N/P)、帧序号与数据
 */
public class CommData {
    private byte frameType;
    private List<Byte> data;
    private int frameNumber;
    private boolean lastFrame = true;

    public CommData(byte frameType, List<Byte> data) {
        this.frameType = frameType;
        this.data = data;
    }

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public List<Byte> getData() {
        return data;
    }

    public void setData(List<Byte> data) {
        this.data = data;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public boolean isLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(boolean lastFrame) {
        this.lastFrame = lastFrame;
    }
}
