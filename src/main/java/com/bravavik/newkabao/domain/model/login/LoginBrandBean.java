package com.bravavik.newkabao.domain.model.login;

import java.io.Serializable;

/**
 * 登录时账号下的商户：shopno 为商户号，shopname 为商户名称
 */
public class LoginBrandBean implements Serializable {

    private String shopno;
    private String shopname;

    public String getShopno() {
        return shopno;
    }

    public String getShopname() {
        return shopname;
    }
}
