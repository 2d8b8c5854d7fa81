// Stand-in for the reader vendor's model class MPosScreenLine (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import java.io.UnsupportedEncodingException;

/** One screen line: line number, alignment, then the text in GB2312. */
public class MPosScreenLine {
    public enum AlignPosition {LEFT, MID, RIGHT}

    private final int line;
    private final AlignPosition align;
    private final String text;

    public MPosScreenLine(int line, AlignPosition align, String text) {
        this.line = line;
        this.align = align;
        this.text = text;
    }

    public byte[] toBytesArray() throws UnsupportedEncodingException {
        byte[] t = text == null ? new byte[0] : text.getBytes("GB2312");
        byte[] out = new byte[3 + t.length];
        out[0] = (byte) line;
        out[1] = (byte) align.ordinal();
        out[2] = (byte) t.length;
        System.arraycopy(t, 0, out, 3, t.length);
        return out;
    }
}
