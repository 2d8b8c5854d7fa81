// Stand-in for the NewLand reader SDK: the host's answer handed back to the chip.
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {
    private String authorisationResponseCode;

    public void setAuthorisationResponseCode(String code) {
        this.authorisationResponseCode = code;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }
}
