package com.bravavik.newkabao.domain.model.mine;

import java.io.Serializable;

/**
 * “我的”页面的一行，由服务端配置（AppConfig_getMineConfig）
 */
public class MineBean implements Serializable {

    private String icon;//图标地址
    private String title;//标题
    private String info;//右侧说明
    private String link;//跳转链接，交给 DoTurnUtils
    private int is_space;//非 0 时行下方留大间隔

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIs_space() {
        return is_space;
    }
}
