// Stand-in for the reader vendor's model class MPosPBOCOnlineData (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosPBOCOnlineData {
    private byte[] authorizationRespCode;
    private byte[] issuerAuthentication;
    private byte[] script71;
    private byte[] script72;

    public void setAuthorizationRespCode(byte[] v) { authorizationRespCode = v; }
    public void setIssuerAuthentication(byte[] v) { issuerAuthentication = v; }
    public void setScript71(byte[] v) { script71 = v; }
    public void setScript72(byte[] v) { script72 = v; }

    /** 8A response code, 91 issuer authentication data, 71/72 issuer scripts; absent ones are left out. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        add(tlvs, "8A", authorizationRespCode);
        add(tlvs, "91", issuerAuthentication);
        add(tlvs, "71", script71);
        add(tlvs, "72", script72);
        return tlvs;
    }

    private static void add(List<BERTLV> tlvs, String tag, byte[] v) {
        if (v != null) {
            tlvs.add(new BERTLV(tag, v));
        }
    }
}
