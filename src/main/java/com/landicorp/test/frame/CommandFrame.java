/*
 * Mutable holder for a command: type, subtype and raw data bytes.
 */
package com.landicorp.test.frame;

public class CommandFrame {
    public byte type;
    public byte subType;
    public byte[] data;
}
