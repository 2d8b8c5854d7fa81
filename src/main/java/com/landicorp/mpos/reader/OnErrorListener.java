/*
 * One-method failure callback, so a lambda can implement it.
 */
package com.landicorp.mpos.reader;

/**
 * 指令失败回调: 错误码与说明
 */
public interface OnErrorListener {
    void onError(int errorCode, String errorMessage);
}
