// Stand-in for the overseas reader SDK's calibration callback (com.landicorp.emv.comm.api).
package com.landicorp.emv.comm.api;

public interface CalibrateParamCallback {
    void onProgress(double progress);

    void onInformation(String message);

    void onComplete(int result, CommParameter param);
}
