/*
 * Callback for ending a PBOC transaction: success, or an error code with a message.
 */
package com.landicorp.android.mpos.reader;

/**
 * PBOC 交易结束结果
 */
public interface PBOCStopListener {
    void onPBOCStopSuccess();

    void onError(int errorCode, String errorMessage);
}
