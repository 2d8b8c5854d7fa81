/*
 * Callback for starting a PBOC transaction: success delivers a StartPBOCResult, and failure
 * delivers a code and a message.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;

/**
 * PBOC 交易启动结果
 */
public interface PBOCStartListener {
    void onPBOCStartSuccess(StartPBOCResult result);

    void onError(int errorCode, String errorMessage);
}
