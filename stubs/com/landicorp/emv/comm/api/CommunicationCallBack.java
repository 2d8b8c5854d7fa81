// Stand-in for the overseas reader SDK's comm callback (com.landicorp.emv.comm.api).
package com.landicorp.emv.comm.api;

public interface CommunicationCallBack {
    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();

    void onError(int code, String message);

    void onProgress(byte[] data);
}
