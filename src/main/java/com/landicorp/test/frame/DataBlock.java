/*
 * Mutable holder for a typed, flagged block with three separate byte arrays.
 */
package com.landicorp.test.frame;

public class DataBlock {
    public byte type;
    public byte flag;
    public byte[] data1;
    public byte[] data2;
    public byte[] data3;
}
