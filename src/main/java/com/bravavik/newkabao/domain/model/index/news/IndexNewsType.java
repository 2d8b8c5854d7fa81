package com.bravavik.newkabao.domain.model.index.news;

import java.io.Serializable;

/**
 * 首页消息状态：isNotice 为 1 时有未读消息，link 为点击消息图标的跳转链接
 */
public class IndexNewsType implements Serializable {

    private int isNotice;
    private String link;

    public int getIsNotice() {
        return isNotice;
    }

    public String getLink() {
        return link;
    }
}
