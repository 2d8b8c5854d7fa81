package com.bravavik.newkabao.domain.model.index.news;

import java.io.Serializable;

/**
 * 活动消息：活动图片、标题、日期和活动链接
 */
public class NewsActivitiesCellBean implements Serializable {

    private String noticeId;
    private String date;
    private String title;
    private String image;
    private String link;

    public String getNoticeId() {
        return noticeId;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
