/*
 * Defines the integer result codes of the identity check, success being the only positive value.
 */
package com.bravavik.newkabao.domain.auth;

public class AuthConfigs {


    //ocr认证结果：成功
    public static final int AUTH_CODE_SUCC = 101;
    //ocr认证结果：人工审核
    public static final int AUTH_CODE_ARTIFICIAL = -102;
    //ocr认证结果：失败
    public static final int AUTH_CODE_FAIL = -101;

}
