package com.bravavik.newkabao.domain.model.promotion;

import java.io.Serializable;

/**
 * 推广二维码（Share_share type=code）：二维码图片与分享内容
 */
public class PromotionShareQrCodeBean implements Serializable {

    private String qrcode_url;//二维码图片地址
    private String title;
    private String desc;
    private String link;
    private String ico;

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getIco() {
        return ico;
    }
}
