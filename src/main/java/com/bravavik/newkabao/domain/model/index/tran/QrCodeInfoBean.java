package com.bravavik.newkabao.domain.model.index.tran;

import java.io.Serializable;

/**
 * 收款二维码
 */
public class QrCodeInfoBean implements Serializable {

    private String imgUrl;//二维码图片地址

    public String getImgUrl() {
        return imgUrl;
    }
}
