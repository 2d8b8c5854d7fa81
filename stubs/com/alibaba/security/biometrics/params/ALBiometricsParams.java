// Stand-in for the biometrics SDK's session parameters.
package com.alibaba.security.biometrics.params;

public class ALBiometricsParams {
    public String backCameraCfg;
    public boolean showCheckDialog;
    public boolean stepAdjust;
    public boolean stepNav;
    public boolean supportX86;
    public String theme;
}
