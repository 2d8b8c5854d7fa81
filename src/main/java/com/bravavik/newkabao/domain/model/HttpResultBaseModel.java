/*
 * Serializable base that holds the response code and message as strings, with plain getters and
 * setters and no check on the code's value.
 */
package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：respCode 为 "200" 表示成功，respMsg 为提示信息
 */
public class HttpResultBaseModel implements Serializable {

    private String respCode;
    private String respMsg;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }
}
