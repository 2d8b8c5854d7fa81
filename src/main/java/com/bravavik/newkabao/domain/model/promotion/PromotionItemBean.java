package com.bravavik.newkabao.domain.model.promotion;

import java.io.Serializable;

/**
 * 推广配置的一项（Share_promotionConfig）
 */
public class PromotionItemBean implements Serializable {

    private String title;
    private String image;
    private String link;
}
