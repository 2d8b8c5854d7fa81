/*
 * Mutable holder pairing a type byte with a list of byte arrays.
 */
package com.landicorp.test.frame;

import java.util.List;

public class ListFrame {
    public byte type;
    public List<byte[]> items;
}
