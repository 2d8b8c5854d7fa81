/*
 * Holds app-wide configuration values as plain strings, plus two nested groups of banner and link
 * strings for profit and asset entries. Every value is stored and returned unchanged by paired
 * getters and setters, with no checks or defaults, so each field stays null until its setter runs.
 * The outer class and both nested classes implement Serializable, and every field is either a
 * String or one of those nested types, so a whole instance can go through default Java
 * serialization.
 */
package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

/**
 * The getter and setter names keep the underscore spelling of the fields, such as getLogin_logo
 * for login_logo. Renaming a field without its accessors, or the reverse, breaks that pairing for
 * JavaBeans-style tools that find properties through accessor names.
 */
public class AppConfigBean implements Serializable{

    private String id;
    private String appkey;
    private String login_logo;
    private String title_logo;
    private String user_logo;
    private String welcome_image;
    private String welcome_link;
    private String service_phone;
    private String service_time;
    private String url_payTime;
    private String url_help;
    private String url_protocol;
    private String url_netPay;

    /**
     * This is a nested object rather than a string, and it stays null until set, so readers must
     * check it for null before calling getBanner or getLink on it.
     */
    private UrlProfitBean url_profit;

    /**
     * The same null rule applies as for url_profit, but this group carries two banner and link
     * pairs instead of one.
     */
    private UrlAssetBean url_asset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public void setLogin_logo(String login_logo) {
        this.login_logo = login_logo;
    }

    public String getTitle_logo() {
        return title_logo;
    }

    public void setTitle_logo(String title_logo) {
        this.title_logo = title_logo;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getWelcome_image() {
        return welcome_image;
    }

    public void setWelcome_image(String welcome_image) {
        this.welcome_image = welcome_image;
    }

    public String getWelcome_link() {
        return welcome_link;
    }

    public void setWelcome_link(String welcome_link) {
        this.welcome_link = welcome_link;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getUrl_payTime() {
        return url_payTime;
    }

    public void setUrl_payTime(String url_payTime) {
        this.url_payTime = url_payTime;
    }

    public String getUrl_help() {
        return url_help;
    }

    public void setUrl_help(String url_help) {
        this.url_help = url_help;
    }

    public String getUrl_protocol() {
        return url_protocol;
    }

    public void setUrl_protocol(String url_protocol) {
        this.url_protocol = url_protocol;
    }

    public String getUrl_netPay() {
        return url_netPay;
    }

    public void setUrl_netPay(String url_netPay) {
        this.url_netPay = url_netPay;
    }

    public UrlProfitBean getUrl_profit() {
        return url_profit;
    }

    public void setUrl_profit(UrlProfitBean url_profit) {
        this.url_profit = url_profit;
    }

    public UrlAssetBean getUrl_asset() {
        return url_asset;
    }

    public void setUrl_asset(UrlAssetBean url_asset) {
        this.url_asset = url_asset;
    }

    /**
     * As a static nested class it can be created without an outer AppConfigBean instance. It must
     * stay Serializable for the outer object to serialize.
     */
    public static class UrlProfitBean  implements Serializable {
        private String banner;
        private String link;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * The two numbered banner and link pairs are separate fields rather than a list, so a third
     * entry would need new fields and accessors.
     */
    public static class UrlAssetBean implements Serializable {
        private String banner1;
        private String link1;
        private String banner2;
        private String link2;

        public String getBanner1() {
            return banner1;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        public String getLink1() {
            return link1;
        }

        public void setLink1(String link1) {
            this.link1 = link1;
        }

        public String getBanner2() {
            return banner2;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public String getLink2() {
            return link2;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }
    }

}
