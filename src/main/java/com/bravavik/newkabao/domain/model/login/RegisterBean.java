package com.bravavik.newkabao.domain.model.login;

import java.io.Serializable;

/**
 * 注册或选择商户登录成功后返回的登录凭证
 */
public class RegisterBean implements Serializable {

    private String lkey;

    public String getLkey() {
        return lkey;
    }
}
