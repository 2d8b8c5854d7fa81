/*
 * Checks and resets a password of a given numeric type, and requests and checks a verification
 * code, each through CMD.call with its JSON parsed into a base result model. Both password methods
 * place MD5Util.encryptionMD5_32(pwd) in the request rather than pwd itself.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.data.util.MD5Util;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;

import io.reactivex.Observable;

import java.util.HashMap;

public class SettingCmd {
    public static Observable<HttpResultBaseModel> settingCheckPwd(String pwd, int type) {
        String m = "ManagerPassword_checkPassword";
        HashMap<String, String> params = new HashMap<String, String>();
        // The map holds the output of MD5Util.encryptionMD5_32, so callers pass the plain password
        // and must not pass an already encoded value.
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        // type is an int converted with String.valueOf; for example, 2 becomes "2".
        params.put("type", String.valueOf(type));

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    public static Observable<HttpResultBaseModel> settingResetPwd(String pwd, int type) {
        String m = "ManagerPassword_resetPassword";
        HashMap<String, String> params = new HashMap<String, String>();
        // Encoded the same way as in settingCheckPwd, so a value that passes the check matches
        // what reset sends.
        params.put("pwd", MD5Util.encryptionMD5_32(pwd));
        params.put("type", String.valueOf(type));

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    public static Observable<HttpResultBaseModel> retrieveGetCode() {
        // Sends no fields, so the request carries no mobile number or password type.
        String m = "ManagerPassword_getCode";
        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    public static Observable<HttpResultBaseModel> retrieveCheckCode(String code) {
        // Only the entered code is sent; nothing from retrieveGetCode is passed along by this
        // class.
        String m = "ManagerPassword_checkCode";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }
}
