package com.landicorp.bluetooth.comm.api;

/**
 * 静态 CRC16 入口, 同 Crc16Calculator
 */
public class Crc16 {
    public static short calculate(byte[] data) {
        // A new calculator per call, so calls share no state.
        return new Crc16Calculator().calculate(data);
    }
}
