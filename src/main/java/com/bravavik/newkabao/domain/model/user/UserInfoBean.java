/*
 * Serializable value holder for thirteen string fields and one int field, each read and written
 * only through a matching getter and setter with no validation and no derived values. Because
 * every field is a String or an int and none is transient, a whole instance can be written to and
 * read back from an object stream unchanged.
 */
package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * No writeObject or readObject is defined, so default serialization writes every field declared
 * below, including the ones placed after their accessors.
 */
public class UserInfoBean implements Serializable {
    private String name;
    private String idber;
    private String mobile;
    private String shopno;
    private String userNo;
    private String payNotice;
    private String posType;
    private String posImage;
    private String servicePhone;
    private String pos;

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    /**
     * userId is declared further down; Java lets methods use a field before its textual
     * declaration, so this order has no effect on behaviour.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * verifyStatus is kept as a String, so callers compare it as text, and an unset status reads
     * as null.
     */
    private String verifyStatus;
    /**
     * isMainCard is a primitive int, so an unset value reads as 0 rather than null, and callers
     * cannot tell it apart from an explicit 0.
     */
    private int isMainCard;

    public int getIsMainCard() {
        return isMainCard;
    }

    public void setIsMainCard(int isMainCard) {
        this.isMainCard = isMainCard;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdber() {
        return idber;
    }

    public void setIdber(String idber) {
        this.idber = idber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShopno() {
        return shopno;
    }

    public void setShopno(String shopno) {
        this.shopno = shopno;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getPayNotice() {
        return payNotice;
    }

    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getPosImage() {
        return posImage;
    }

    public void setPosImage(String posImage) {
        this.posImage = posImage;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * userType, like userId and verifyStatus, sits after its accessors; moving it changes neither
     * access nor serialization.
     */
    private String userType;

}
