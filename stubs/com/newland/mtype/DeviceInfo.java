// Stand-in for the NewLand reader SDK: the reader's identity (CSN, used as its KSN).
package com.newland.mtype;

public class DeviceInfo {
    private final String csn;

    public DeviceInfo(String csn) {
        this.csn = csn;
    }

    public String getCSN() {
        return csn;
    }
}
