package com.bravavik.newkabao.domain.model.index;

import java.io.Serializable;

/**
 * 首页收款方式按钮：feeType 对应用户费率的 type，payFee 为按费率拼出的展示文字
 */
public class IndexBtnModel implements Serializable {

    private String title;
    private String image1;
    private String link;
    private String feeType;
    private String payFee;

    public String getTitle() {
        return title;
    }

    public String getImage1() {
        return image1;
    }

    public String getLink() {
        return link;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }
}
