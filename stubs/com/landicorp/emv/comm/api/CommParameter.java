// Stand-in for the overseas reader SDK's comm parameter holder (com.landicorp.emv.comm.api).
package com.landicorp.emv.comm.api;

public class CommParameter {
    private final Object param;

    public CommParameter(Object param) {
        this.param = param;
    }

    public Object getParam() {
        return param;
    }
}
