package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 用户确认后提交的实名信息
 */
public class UserAuthInfoBean implements Serializable {

    private String authName;//姓名
    private String authId;//身份证号
    private String authAddress;//地址

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAuthAddress() {
        return authAddress;
    }

    public void setAuthAddress(String authAddress) {
        this.authAddress = authAddress;
    }
}
