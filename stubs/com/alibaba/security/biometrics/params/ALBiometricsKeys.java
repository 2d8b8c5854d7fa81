// Stand-in for the biometrics SDK's parameter key names.
package com.alibaba.security.biometrics.params;

public interface ALBiometricsKeys {
}
