// Stand-in for the biometrics SDK's event listener interface.
package com.alibaba.security.biometrics;

import android.os.Bundle;

public interface ALBiometricsEventListener {
    void onError(int code, Bundle data);

    void onFinish(int result);

    void onUserCancel();
}
