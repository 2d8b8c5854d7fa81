/*
 * Encodes one reader command to bytes; toBytes may throw any Exception.
 */
package com.landicorp.mpos.reader;

/**
 * 发往读卡器的指令包
 */
public interface RequestPacket {
    byte[] toBytes() throws Exception;
}
