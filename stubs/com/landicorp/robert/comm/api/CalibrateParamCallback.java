// Stand-in for the reader vendor's comm SDK calibration callback (com.landicorp.robert.comm.api).
package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

public interface CalibrateParamCallback {
    void onProgress(double progress);

    void onInformation(String message);

    void onComplete(int result, CommParameter param);
}
