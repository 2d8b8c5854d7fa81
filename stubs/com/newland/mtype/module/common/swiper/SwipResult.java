// Stand-in for the NewLand reader SDK: what the magnetic stripe gave (account, tracks as ASCII, expiry).
package com.newland.mtype.module.common.swiper;

public class SwipResult {

    public static class Account {
        private final String acctNo;

        public Account(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getAcctNo() {
            return acctNo;
        }
    }

    private final Account account;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;
    private final String validDate;

    public SwipResult(String acctNo, byte[] secondTrackData, byte[] thirdTrackData, String validDate) {
        this.account = new Account(acctNo);
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public String getValidDate() {
        return validDate;
    }
}
