// Stand-in for the reader vendor's model class MPosAddPublicKeyParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.ArrayList;
import java.util.List;

/** A CA public key: a version header and the key's own TLV list (9F06 RID, 9F22 index, DF02 modulus ...). */
public class MPosAddPublicKeyParameter {
    private byte[] version = new byte[4];
    private byte[] params = new byte[0];

    public void setVersion(byte[] version) { this.version = version; }
    public void setParams(byte[] params) { this.params = params; }

    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("DF0A", version));
        tlvs.addAll(TlvUtils.parseTLV(params).values());
        return tlvs;
    }
}
