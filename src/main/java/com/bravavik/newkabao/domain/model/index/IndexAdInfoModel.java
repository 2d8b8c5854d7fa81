package com.bravavik.newkabao.domain.model.index;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告位：图片、标题、描述、标签（逗号分隔）、金额区间、按钮文字和跳转链接
 */
public class IndexAdInfoModel implements Serializable {

    private String link;
    private String image;
    private String title;
    private String contentTitle;
    private String contentDesc;
    private String tags;
    private String mixAmount;
    private String maxAmount;
    private String buttonContent;
    private List<String> titleList;
    private List<String> imageList;

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getTags() {
        return tags;
    }

    public String getMixAmount() {
        return mixAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
