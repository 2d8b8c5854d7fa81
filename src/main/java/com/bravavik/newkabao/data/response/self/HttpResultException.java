/*
 * Unchecked, so it can pass through callers without being declared. getMsg returns the same text
 * as getMessage, and getError returns the code.
 */
package com.bravavik.newkabao.data.response.self;

/**
 * 接口返回非成功码时抛出，携带返回码与提示信息
 */
public class HttpResultException extends RuntimeException {

    private final String error;
    private final String msg;

    public HttpResultException(String error, String msg) {
        super(msg);
        this.error = error;
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
