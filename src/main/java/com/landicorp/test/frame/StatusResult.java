/*
 * Holds an integer code and a message; the no-argument constructor leaves code 0 and message null.
 */
package com.landicorp.test.frame;

public class StatusResult {
    public int code;
    public String message;

    public StatusResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusResult() {
    }
}
