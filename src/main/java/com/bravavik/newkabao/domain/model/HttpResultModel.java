/*
 * Wraps a response payload of type D on top of the inherited base model; respData stays null until
 * set.
 */
package com.bravavik.newkabao.domain.model;

/**
 * 泛型返回实体类
 */

public class HttpResultModel<D> extends HttpResultBaseModel{

    private D respData;

    public HttpResultModel() {

    }
    public HttpResultModel(String respCode) {
        setRespCode(respCode);
    }

    public D getRespData() {
        return respData;
    }

    public void setRespData(D respData) {
        this.respData = respData;
    }

}
