/*
 * Holds the same verification result as AuthResult under camelCase names, with one string field
 * per value and a getter and setter for each. Instances are normally built by the static copy
 * method. It reads each AuthResult getter and passes the value to the matching setter, changing
 * only the birthday on the way. Fields default to empty strings, so anything copy does not set
 * stays "". Like its source, it is Serializable.
 */
package com.draverio.agentweb;

import java.io.Serializable;

public class AuthResult2 implements Serializable {

    private String addrCard = "";
    private String beIdcard = "";
    private String branchIssued = "";
    private String dateBirthday = "";
    private String flagSex = "";
    private String idName = "";
    private String idNo = "";
    private String resultAuth = "";
    private String retCode = "";
    private String retMsg = "";
    private String startCard = "";
    private String urlBackcard = "";
    private String urlFrontcard = "";
    private String urlPhotoget = "";
    private String urlPhotoliving = "";
    private String accountNo = "";
    private String stateId="";

    /**
     * Builds a new AuthResult2 from source one field at a time. Both source and its birthday must
     * be non-null, or the call throws NullPointerException; any other null value is copied through
     * as null.
     */
    public static AuthResult2 copy(AuthResult source){
        AuthResult2 authResult2=new AuthResult2();
        // No setter depends on another, so the order of these calls can change freely as long as
        // every field keeps its matching getter.
        authResult2.setAccountNo(source.getAccountNo());
        authResult2.setAddrCard(source.getAddr_card());
        authResult2.setBeIdcard(source.getBe_idcard());
        authResult2.setBranchIssued(source.getBranch_issued());
        // String.replace swaps every literal dot, not a regex match: "1990.01.02" becomes
        // "1990/01/02", and a value with no dots is copied unchanged.
        authResult2.setDateBirthday(source.getDate_birthday().replace(".","/"));
        authResult2.setFlagSex(source.getFlag_sex());
        authResult2.setIdName(source.getId_name());
        authResult2.setIdNo(source.getId_no());
        authResult2.setResultAuth(source.getResult_auth());
        authResult2.setRetCode(source.getRet_code());
        authResult2.setRetMsg(source.getRet_msg());
        authResult2.setStartCard(source.getStart_card());
        authResult2.setUrlBackcard(source.getUrl_backcard());
        authResult2.setUrlFrontcard(source.getUrl_frontcard());
        authResult2.setUrlPhotoget(source.getUrl_photoget());
        authResult2.setUrlPhotoliving(source.getUrl_photoliving());
        authResult2.setStateId(source.getState_id());
        return authResult2;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAddrCard() {
        return addrCard;
    }

    public String getBeIdcard() {
        return beIdcard;
    }

    public String getBranchIssued() {
        return branchIssued;
    }

    /**
     * Holds the slash-separated form when the object was built by copy, not the dotted form kept
     * in AuthResult.
     */
    public String getDateBirthday() {
        return dateBirthday;
    }

    public String getFlagSex() {
        return flagSex;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getResultAuth() {
        return resultAuth;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getStartCard() {
        return startCard;
    }

    public String getStateId() {
        return stateId;
    }

    public String getUrlBackcard() {
        return urlBackcard;
    }

    public String getUrlFrontcard() {
        return urlFrontcard;
    }

    public String getUrlPhotoget() {
        return urlPhotoget;
    }

    public String getUrlPhotoliving() {
        return urlPhotoliving;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAddrCard(String addrCard) {
        this.addrCard = addrCard;
    }

    public void setBeIdcard(String beIdcard) {
        this.beIdcard = beIdcard;
    }

    public void setBranchIssued(String branchIssued) {
        this.branchIssued = branchIssued;
    }

    public void setDateBirthday(String dateBirthday) {
        this.dateBirthday = dateBirthday;
    }

    public void setFlagSex(String flagSex) {
        this.flagSex = flagSex;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setResultAuth(String resultAuth) {
        this.resultAuth = resultAuth;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setStartCard(String startCard) {
        this.startCard = startCard;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setUrlBackcard(String urlBackcard) {
        this.urlBackcard = urlBackcard;
    }

    public void setUrlFrontcard(String urlFrontcard) {
        this.urlFrontcard = urlFrontcard;
    }

    public void setUrlPhotoget(String urlPhotoget) {
        this.urlPhotoget = urlPhotoget;
    }

    public void setUrlPhotoliving(String urlPhotoliving) {
        this.urlPhotoliving = urlPhotoliving;
    }
}
