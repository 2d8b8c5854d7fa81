package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

/**
 * 另一种接口返回格式的公共部分：error 为结果码，msg 为提示信息
 */
public class KBHttpResultBaseModel implements Serializable {

    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
