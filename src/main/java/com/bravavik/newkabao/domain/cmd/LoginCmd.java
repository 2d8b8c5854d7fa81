/*
 * Wraps the login, registration, password-recovery and logout requests. Each one is sent through
 * CMD.call under a Login_ route, and the reply is typed by RxjavaJsonTransform. Every method that
 * takes a password replaces it with MD5Util.encryptionMD5_32 of that password before CMD signs the
 * map, so the typed text itself is not placed in the request.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.data.util.MD5Util;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.login.LoginBean;
import com.bravavik.newkabao.domain.model.login.RegisterBean;

import io.reactivex.Observable;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 注册  登录 接口
 */

public class LoginCmd {

    /**
     * Returns a LoginBean. loginByBrand, by contrast, also sends shopNo under Login_loginForShop
     * and returns a RegisterBean.
     */
    public static Observable<HttpResultModel<LoginBean>> getLoginBrand(String phone, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The hash goes into the map and is covered by CMD's sign like any other field.
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        return CMD.call("Login_login", params)
                .compose(new RxjavaJsonTransform<HttpResultModel<LoginBean>>(new TypeToken<HttpResultModel<LoginBean>>() {
                }));
    }

    public static Observable<HttpResultModel<RegisterBean>> loginByBrand(String phone, String pwd,String shopNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        // shopNo is signed like the other fields; a null shopNo would be signed and sent as the
        // text null.
        params.put("shopNo",shopNo);
        return CMD.call("Login_loginForShop", params)
                .compose(new RxjavaJsonTransform<HttpResultModel<RegisterBean>>(new TypeToken<HttpResultModel<RegisterBean>>() {
                }));
    }

    //注册获取验证码
    public static Observable<HttpResultBaseModel> registerGetCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        return CMD.call("Login_getRegisterCode", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }

    //点击注册
    public static Observable<HttpResultModel<RegisterBean>> register(String phone, String code, String key, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // An empty or null key is left out, so it is neither sent nor part of the sign string.
        if (!StringUtils.isEmpty(key))
            params.put("key", key);
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        return CMD.call("Login_register", params)
                .compose(new RxjavaJsonTransform<HttpResultModel<RegisterBean>>(new TypeToken<HttpResultModel<RegisterBean>>() {
                }));
    }

    //找回密码获取验证码
    public static Observable<HttpResultBaseModel> retrieveGetCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Recovery uses the Login_getCode route, unlike registration, which uses
        // Login_getRegisterCode.
        return CMD.call("Login_getCode", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }

    //验证找回密码验证码
    public static Observable<HttpResultBaseModel> retrieveCheckCode(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        return CMD.call("Login_checkCode", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }

    //重置密码
    public static Observable<HttpResultBaseModel> resetPwd(String phone, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // resetPwd sends no verification code, only mobile and the hashed password.
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        return CMD.call("Login_resetPassword", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }

    public static Observable<HttpResultBaseModel> outLogin() {
        // Only the common fields are sent. lkey is included only if Session still holds a token,
        // and nothing here clears that token.
        return CMD.call("Login_quitLogin", null)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }


}
