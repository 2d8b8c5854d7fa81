// Stand-in for the reader vendor's model class MposTrackData (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MposTrackData {
    private String track1;
    private String track2;
    private String track3;
    private String trackRandom;
    private String cardExpireData;

    public String getTrack1() { return track1; }
    public void setTrack1(String v) { track1 = v; }
    public String getTrack2() { return track2; }
    public void setTrack2(String v) { track2 = v; }
    public String getTrack3() { return track3; }
    public void setTrack3(String v) { track3 = v; }
    public String getTrackRandom() { return trackRandom; }
    public void setTrackRandom(String v) { trackRandom = v; }
    public String getCardExpireData() { return cardExpireData; }
    public void setCardExpireData(String v) { cardExpireData = v; }
}
