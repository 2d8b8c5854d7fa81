/*
 * Mutable holder for four strings, token, tranxSn, identifyValue and authUrl, each read and
 * written through a plain getter and setter pair.
 */
package com.bravavik.newkabao.domain.model.user;

/**
 * Every field starts as null, and the setters store whatever they are given without trimming or
 * checking it.
 */
public class UserAuthBean {
    private String token;
    private String tranxSn;
    private String identifyValue;
    private String authUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTranxSn() {
        return tranxSn;
    }

    public void setTranxSn(String tranxSn) {
        this.tranxSn = tranxSn;
    }

    public String getIdentifyValue() {
        return identifyValue;
    }

    public void setIdentifyValue(String identifyValue) {
        this.identifyValue = identifyValue;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
