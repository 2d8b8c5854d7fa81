/*
 * Mutable holder of three strings, each starting empty rather than null; setters store any value
 * unchecked.
 */
package com.zenmeno.qpboc.bean;

public class ValueBean {
    String track2 = "";
    String cardSn = "";
    String ic = "";

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }
}
