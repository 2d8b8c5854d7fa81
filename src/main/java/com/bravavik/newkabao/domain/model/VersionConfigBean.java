package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

/**
 * 新版本信息：version 版本号，content 更新说明，link 下载地址
 */
public class VersionConfigBean implements Serializable {

    private String version;
    private String content;
    private String link;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
