// Stand-in for the reader vendor's model class MPosEMVProcessResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosEMVProcessResult {
    public enum CardHolderAuthentication {
        WITHOUT_ONLINE_PIN(0), ONLINE_PIN_AUTH(1), OFFLINE_PIN_AUTH(2), CREDENTIAL_AUTH(5), IC_FALL_BACK(-2);

        private final byte code;

        CardHolderAuthentication(int code) {
            this.code = (byte) code;
        }

        public byte code() {
            return code;
        }
    }

    private CardHolderAuthentication authentication;
    private String pan;
    private String track2;
    private String track2Cipher;
    private String cardHolderName;
    private String expireData;
    private String panSerial;

    public CardHolderAuthentication getAuthentication() { return authentication; }
    public void setAuthentication(CardHolderAuthentication authentication) { this.authentication = authentication; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public void setTracke2Cipher(String track2Cipher) { this.track2Cipher = track2Cipher; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getExpireData() { return expireData; }
    public void setExpireData(String expireData) { this.expireData = expireData; }
    public String getPanSerial() { return panSerial; }
    public void setPanSerial(String panSerial) { this.panSerial = panSerial; }
}
