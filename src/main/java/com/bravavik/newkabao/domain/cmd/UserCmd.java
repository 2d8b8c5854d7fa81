/*
 * Covers identity verification (getting an OCR token, fetching the OCR result and uploading the
 * confirmed identity fields) together with user info, fees and profit queries. Each method names a
 * remote method, builds a string map when it has inputs, calls CMD.call, and parses the JSON into
 * the bean given by its Gson TypeToken through RxjavaJsonTransform. getUserProfitList sends a null
 * map when it has no pid, the same as the methods that take no arguments.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.domain.model.user.UserAuthBean;
import com.bravavik.newkabao.domain.model.user.UserAuthInfoBean;
import com.bravavik.newkabao.domain.model.user.UserAuthResultBean;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.domain.model.user.UserProfitDetailBean;
import com.bravavik.newkabao.domain.model.user.UserProfitListBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class UserCmd {

    @Deprecated
    public static Observable<HttpResultModel<UserAuthBean>> getFaceTranSn() {
        String m = "UserIdentify_recordVerify";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserAuthBean>>() {
                })
        );
    }

    /**
     * 获取认证token
     */
    @SuppressWarnings("uncheck")
    public static Observable<HttpResultModel<UserAuthBean>> getAliToken() {
        // Takes no arguments; the token comes back inside a UserAuthBean.
        String m = "UserIdentify_getOcrToken";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserAuthBean>>() {
                })
        );
    }

    /**
     * 获取认证结果
     */
    @SuppressWarnings("uncheck")
    public static Observable<HttpResultModel<UserAuthResultBean>> getAuthResult() {
        // Takes no arguments and parses the OCR outcome into UserAuthResultBean.
        String m = "UserIdentify_getOcrData";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserAuthResultBean>>() {
                })
        );
    }

    /**
     * 上传用户信息
     */
    public static Observable<HttpResultBaseModel> uploadUserInfo(UserAuthInfoBean userAuthInfoBean, String type) {
        // userAuthInfoBean must be non-null. Its getters are mapped onto different keys: getAuthId
        // goes to "idCardNo", getAuthName to "name" and getAuthAddress to "address", and type is
        // sent alongside as given.
        String m ="UserIdentify_identityCardImg";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idCardNo", userAuthInfoBean.getAuthId());
        params.put("name", userAuthInfoBean.getAuthName());
        params.put("address", userAuthInfoBean.getAuthAddress());
        params.put("type", type);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    public static Observable<HttpResultModel<UserInfoBean>> getUserInfo() {
        String m = "User_requireParams";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserInfoBean>>() {
                })
        );
    }

    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<FeeBean>>> getUserFee() {
        // The fees come back as a list with one FeeBean per entry.
        String m = "User_getUserFee";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<FeeBean>>>() {
                })
        );
    }

    public static Observable<HttpResultModel<UserProfitBean>> getUserProfit() {
        // Returns a single UserProfitBean rather than a list.
        String m = "User_getUserProfit";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserProfitBean>>() {
                })
        );
    }

    public static Observable<HttpResultModel<ArrayList<UserProfitListBean>>> getUserProfitList(String pid) {
        String m = "User_getProfitList";
        // The map is created only when pid is present. For an empty or null pid, CMD.call receives
        // null instead of an empty map.
        HashMap<String, String> params = null;
        // For example, pid "" leaves params null, and pid "12" gives {pid=12}.
        if(!StringUtils.isEmpty(pid)) {
            params = new HashMap<String, String>();
            params.put("pid", pid);
        }

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<UserProfitListBean>>>() {
                })
        );
    }

    public static Observable<HttpResultModel<UserProfitDetailBean>> UserProfitDetailBean(String pid) {
        // Unlike getUserProfitList, pid is put into the map without any check, so a null or empty
        // pid is still sent under its key.
        String m = "User_getProfitDetail";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserProfitDetailBean>>() {
                })
        );
    }
}
