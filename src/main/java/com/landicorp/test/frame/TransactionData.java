/*
 * Mutable holder for type, flag and mode bytes plus data and extra arrays.
 */
package com.landicorp.test.frame;

public class TransactionData {
    public byte type;
    public byte flag;
    public byte mode;
    public byte[] data;
    public byte[] extra;
}
