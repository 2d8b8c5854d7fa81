/*
 * Mutable holder for a typed, flagged frame: item list, data and extra bytes.
 */
package com.landicorp.test.frame;

import java.util.List;

public class BaseFrame {
    public byte type;
    public byte flag;
    public List<byte[]> items;
    public byte[] data;
    public byte[] extra;
}
