/*
 * Mutable holder for a type byte and one payload byte array.
 */
package com.landicorp.test.frame;

public class SimpleFrame {
    public byte type;
    public byte[] payload;
}
