/*
 * Callback contract for a card trade: it receives the final trade result or status text, and
 * errors through the inherited OnErrorListener callbacks.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.OnErrorListener;

public interface LandiTradeListener extends OnErrorListener {
    void onTradeResult(String cardNo, String expiry, String track2, String track3
            , String pinBlock, String ksn, String randonNum
            , BasicReaderListeners.WaitCardType waitType, String serviceCode, byte[] emvData);

    void onStatus(String status);
}
