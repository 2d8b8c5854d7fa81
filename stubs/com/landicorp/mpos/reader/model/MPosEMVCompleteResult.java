// Stand-in for the reader vendor's model class MPosEMVCompleteResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosEMVCompleteResult {
    public enum AC {AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED}

    private AC ac;
    private byte[] responDOL;
    private byte[] responDOLWithTag;

    public AC getAc() { return ac; }
    public void setAc(AC ac) { this.ac = ac; }
    public byte[] getResponDOL() { return responDOL; }
    public void setResponDOL(byte[] responDOL) { this.responDOL = responDOL; }
    /** The DOL data as the reader sent it, with its leading DOL type byte. */
    public void setResponDOLWithTag(byte[] v) { responDOLWithTag = v; }
}
