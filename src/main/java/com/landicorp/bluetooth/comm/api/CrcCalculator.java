package com.landicorp.bluetooth.comm.api;

/**
 * 下载数据的 CRC16, 同 Crc16Calculator
 */
public class CrcCalculator extends Crc16Calculator {
}
