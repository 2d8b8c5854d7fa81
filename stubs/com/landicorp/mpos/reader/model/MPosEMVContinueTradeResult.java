// Stand-in for the reader vendor's model class MPosEMVContinueTradeResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosEMVContinueTradeResult {
    public enum EMVContinueTradeOption {APPROVE, DENIAL, IC_FALL_BACK, ONLINE_REQUEST}

    private EMVContinueTradeOption option;
    private byte[] dol;
    private byte[] dolWithTag;

    public EMVContinueTradeOption getOption() { return option; }
    public void setOption(EMVContinueTradeOption option) { this.option = option; }
    public byte[] getDol() { return dol; }
    public void setDol(byte[] dol) { this.dol = dol; }
    /** The DOL data as the reader sent it, with its leading DOL type byte. */
    public void setDolWithTag(byte[] v) { dolWithTag = v; }
}
