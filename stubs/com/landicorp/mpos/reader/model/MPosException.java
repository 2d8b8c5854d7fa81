// Stand-in for the reader vendor's model class MPosException (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosException extends Exception {
    private final int code;

    public MPosException(int code) {
        super("MPosException code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
