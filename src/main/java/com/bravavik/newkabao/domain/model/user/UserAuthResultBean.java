package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 身份证识别结果（UserIdentify_getOcrData）；reviewUrl 非空时改为打开审核页
 */
public class UserAuthResultBean implements Serializable {

    private String reviewUrl;
    private String name;
    private String idNo;
    private String address;
    private String frontImage;
    private String backImage;

    public String getReviewUrl() {
        return reviewUrl;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getAddress() {
        return address;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getBackImage() {
        return backImage;
    }
}
