/*
 * Carries two payloads, data and list, both typed D, so one instance fixes the same type for each.
 */
package com.bravavik.newkabao.domain.model;

/**
 * 泛型返回实体类
 */

public class KBHttpResultModel<D> extends KBHttpResultBaseModel{

    private D data;
    private D list;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public D getList() {
        return list;
    }

    public void setList(D list) {
        this.list = list;
    }
}
