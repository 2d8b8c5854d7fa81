package com.bravavik.newkabao.domain.model.promotion;

import java.io.Serializable;

/**
 * 分享链接（Share_share type=link）：标题、描述、链接、图标
 */
public class PromotionShareLinkBean implements Serializable {

    private String title;
    private String desc;
    private String link;
    private String ico;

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
