package com.bravavik.newkabao.domain.model.index.news;

import java.io.Serializable;

/**
 * 收单消息：date 格式为 yyyy-MM-dd HH:mm:ss
 */
public class NewsTransCellBean implements Serializable {

    private String noticeId;
    private String date;
    private String title;
    private String content;

    public String getNoticeId() {
        return noticeId;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
