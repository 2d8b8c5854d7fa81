// Stand-in for the reader vendor's model class MPosPrintLine (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

/** One printed line: the text in GB2312 followed by a line feed. */
public class MPosPrintLine {
    private final String text;

    public MPosPrintLine(String text) {
        this.text = text;
    }

    public byte[] toByteArray() {
        try {
            return (text + "\n").getBytes("GB2312");
        } catch (java.io.UnsupportedEncodingException e) {
            return (text + "\n").getBytes();
        }
    }
}
