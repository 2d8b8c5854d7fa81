/*
 * Parses frames one at a time from an in-memory byte array. The frames share one
 * ByteArrayInputStream, so each successful readPayload call consumes the next frame and records
 * its header, length and payload in fields read back through the getters. Static helpers do exact
 * reads and convert between bytes and integers, including packed BCD.
 */
package com.landicorp.android.mpos.reader.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a frame made of a fixed-size header, a big-endian length field and a payload of that length.
 */
public class LengthPrefixedReader {


    private byte[] header;
    private int dataLength;
    private byte[] payload;
    private byte[] lengthField;

    private ByteArrayInputStream input;

    public LengthPrefixedReader(byte[] data) {
        // Defaults to a 4-byte header followed by a 2-byte length field.
        this(4, 2, data);
    }

    public LengthPrefixedReader(int headerLength, int dataLengthFieldLength, byte[] data) {
        header = new byte[headerLength];
        lengthField = new byte[dataLengthFieldLength];
        input = new ByteArrayInputStream(data);
    }

    public byte[] readPayload() {
        try {
            try {
                // When fewer bytes remain than the header size, readFully throws, state is cleared
                // and null is returned without logging.
                readFully(input, header);
            } catch (Exception e) {
                reset();
                return null;
            }
            readFully(input, lengthField);
            // Big-endian unsigned decode, e.g. length bytes 0x01 0x02 give 258.
            dataLength = bytesToInt(lengthField);
            // The declared length must fit in the bytes still left in the stream, so an oversized
            // frame is rejected before the payload array is allocated.
            if (dataLength < 0 || dataLength > input.available()) {
                throw new IOException("Invalid data length: " + dataLength);
            }

            payload = new byte[dataLength];

            readFully(input, payload);

        } catch (IOException e) {
            // Clearing sets payload to null, so the return below yields null for a bad length or a
            // truncated payload.
            reset();
            e.printStackTrace();
        }
        return payload;
    }

    private void reset() {
        header = null;
        dataLength = 0;
        payload = null;
    }

    public byte[] getHeader() {
        return header;
    }

    public int getDataLength() {
        return dataLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    public static final void readFully(InputStream is, byte[] buffer) throws IOException {
        readFully(is, buffer, 0, buffer.length);
    }

    /**
     * Loops because InputStream.read may return fewer bytes than requested; a -1 result means the
     * stream ended early and is raised as IOException.
     */
    protected static final void readFully(InputStream is, byte[] buffer, int offset, int length)
            throws IOException {
        int bytesReaded = 0;

        while (bytesReaded < length) {
            int read = is.read(buffer, offset + bytesReaded, length - bytesReaded);
            if (read >= 0) {
                bytesReaded += read;
            } else {
                throw new IOException("End of stream");
            }
        }
    }

    public static final int bytesToInt(byte[] b) {
        return b != null ? bytesToInt(b, 0, b.length) : 0;
    }

    public static final int bytesToInt(byte[] b, int offset, int length) {
        int result = 0;
        if (b != null) {
            for (int i = 0; i < length; i++) {
                // Each byte is shifted by its distance from the last byte, e.g. {0x12, 0x34} gives
                // 0x1234.
                result |= unsignedByte(b[offset + i]) << ((length - 1 - i) * Byte.SIZE);
            }
        }
        return result;
    }

    public static final int unsignedByte(byte b) {
        return b & 0xFF;
    }

    public static final byte[] intToBytes(int value) {
        // The top byte is masked with 0x7F, which drops the sign bit, e.g. -1 yields 7F FF FF FF.
        return new byte[]{
                (byte) ((value >> 24) & 0x7F),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) value
        };
    }

    public static final int bcdToInt(byte[] b) {
        return bcdToInt(b, 0, b.length);
    }

    // Decodes packed BCD, two decimal digits per byte, most significant byte first.
    public static final int bcdToInt(byte[] b, int offset, int length) {
        int count = length;
        int result = 0;
        for (int i = 0; i < count; i++) {
            byte temp = b[offset + i];
            int high = ((temp & 0xFF) >> 4) * 10;
            int low = (temp & 0xF);
            // Example: bytes 0x12 0x34 give 12 * 100 + 34 = 1234; the double from Math.pow is
            // narrowed back to int by the compound assignment.
            result += (high + low) * Math.pow(100, count - i - 1);
        }
        return result;
    }
}
