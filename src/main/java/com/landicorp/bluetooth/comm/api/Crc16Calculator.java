/*
 * Both methods delegate to one Crc16 instance held by this calculator and return the same result
 * for the same data.
 */
package com.landicorp.bluetooth.comm.api;

import com.landicorp.bluetooth2.Crc16;

/**
 * 下载数据的 CRC16 (CCITT, 初值 0xFFFF)
 */
public class Crc16Calculator {
    private final Crc16 crc16 = new Crc16();

    public short calculate(byte[] data) {
        return crc16.crc16(data);
    }

    public short calculateCrc16(byte[] data) {
        return crc16.crc16(data);
    }
}
