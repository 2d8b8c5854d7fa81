package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

/**
 * 只含少量字符串的返回：跳转链接、订单号、支付串
 */
public class SimpleStringBean implements Serializable {

    private String link;
    private String orderNo;
    private String payStr;

    public String getLink() {
        return link;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayStr() {
        return payStr;
    }
}
