// Stand-in for the reader vendor's model class MPosEMVStartParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class MPosEMVStartParameter {
    private byte transactionType;
    private String authorizedAmount;
    private String otherAmount;
    private String date;
    private String time;
    private Boolean forceOnline;
    private boolean forbidContactCard;
    private boolean forbidContactlessCard;
    private boolean forbidMagicCard;

    public void setTransactionType(byte transactionType) { this.transactionType = transactionType; }
    public String getAuthorizedAmount() { return authorizedAmount; }
    public void setAuthorizedAmount(String authorizedAmount) { this.authorizedAmount = authorizedAmount; }
    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }
    public void setDate(String date) { this.date = date; }
    public void setTime(String time) { this.time = time; }
    public void setForceOnline(Boolean forceOnline) { this.forceOnline = forceOnline; }
    public boolean isForbidContactCard() { return forbidContactCard; }
    public void setForbidContactCard(boolean forbid) { this.forbidContactCard = forbid; }
    public boolean isForbidContactlessCard() { return forbidContactlessCard; }
    public void setForbidContactlessCard(boolean forbid) { this.forbidContactlessCard = forbid; }
    public boolean isForbidMagicCard() { return forbidMagicCard; }
    public void setForbidMagicCard(boolean forbid) { this.forbidMagicCard = forbid; }

    /** 9C type, 9F02/9F03 amounts (n12 BCD), 9A date YYMMDD, 9F21 time HHMMSS, DF06 force online. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("9C", new byte[]{transactionType}));
        if (authorizedAmount != null) {
            tlvs.add(new BERTLV("9F02", ByteUtils.hex2byte(n12(authorizedAmount))));
        }
        if (otherAmount != null) {
            tlvs.add(new BERTLV("9F03", ByteUtils.hex2byte(n12(otherAmount))));
        }
        if (date != null) {
            tlvs.add(new BERTLV("9A", ByteUtils.hex2byte(date)));
        }
        if (time != null) {
            tlvs.add(new BERTLV("9F21", ByteUtils.hex2byte(time)));
        }
        if (forceOnline != null) {
            tlvs.add(new BERTLV("DF06", new byte[]{(byte) (forceOnline ? 1 : 0)}));
        }
        return tlvs;
    }

    private static String n12(String digits) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < 12) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
