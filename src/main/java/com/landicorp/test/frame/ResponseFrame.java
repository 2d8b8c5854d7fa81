/*
 * Mutable holder for a response: status byte, sub-status byte and data bytes.
 */
package com.landicorp.test.frame;

public class ResponseFrame {
    public byte status;
    public byte subStatus;
    public byte[] data;
}
