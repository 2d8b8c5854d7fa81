/*
 * Pairs an integer code with data bytes, stored as given by the constructor.
 */
package com.landicorp.test.response;

public class ResponseRecord {
    public int code;
    public byte[] data;

    public ResponseRecord(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }
}
