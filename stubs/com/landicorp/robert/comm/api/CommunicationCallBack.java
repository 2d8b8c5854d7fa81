// Stand-in for the reader vendor's comm SDK callback (com.landicorp.robert.comm.api).
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();

    void onError(int code, String message);

    void onProgress(byte[] data);
}
