/*
 * Builds and sends the signed API requests. call and callFile take a route name and optional
 * parameters, then add the session token and the route. getParams then adds common device fields
 * and an MD5 sign over the sorted pairs, and serialises the map to JSON, encrypting it when the
 * route config cached in Session names the route. The result is posted as the single form field
 * enctypeData, and callFile also uploads image files. If no body can be built, a local failure
 * reply is returned instead of a request. checkResult and kb_CheckResult replace a null parsed
 * reply with an error model.
 */
package com.bravavik.newkabao.domain.cmd;

import com.bravavik.newkabao.data.HttpUtil;
import com.bravavik.newkabao.data.fun.Act2;
import com.bravavik.newkabao.data.util.CipherUtil;
import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.data.util.MD5Util;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.KBHttpResultBaseModel;
import com.bravavik.newkabao.domain.model.KBHttpResultModel;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.PhoneSystemUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 *  接口请求方法，自动补充公共参数并签名
 *  所有的接口统一在这里发起请求
 */

public class CMD {

    /**
     * The caller's map is changed in place: lkey, route, the common fields and sign are all
     * written into it. Reusing one map across calls therefore carries these entries over.
     */
    public static Observable<String> call(String cmd, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (!StringUtils.isEmpty(Session.getToken())) {
            params.put("lkey", Session.getToken());
        }
        params.put("route", cmd);

        String rsaCode = getParams(params, cmd);
        Observable<String> observable;
        // Empty or null means no body could be built. Subscribers then get one reply-shaped JSON
        // string with respCode -1 followed by completion, rather than an onError.
        if (StringUtils.isEmpty(rsaCode)) {
            final String returnStr = "{\"respCode\":\"-1\",\"respMsg\":\"加密失败\"}";
            observable = new Observable<String>() {
                @Override
                protected void subscribeActual(Observer<? super String> observer) {
                    observer.onSubscribe(Disposables.empty());
                    observer.onNext(returnStr);
                    observer.onComplete();
                }
            };
        } else {
            Logger.v("rsa",cmd);
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("enctypeData",rsaCode);
            observable = HttpUtil.postForm(HttpUtil.API_URL_POST, requestMap);
        }

        return observable;
    }

    /**
     * Uses the same build steps as call; only the transport differs, since the paths in
     * imageUrlList are posted alongside the enctypeData field.
     */
    public static Observable<String> callFile(String cmd, HashMap<String, String> params, ArrayList<String> imageUrlList) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (!StringUtils.isEmpty(Session.getToken())) {
            params.put("lkey", Session.getToken());
        }
        params.put("route", cmd);

        String rsaCode = getParams(params, cmd);

        Observable<String> observable;
        if (StringUtils.isEmpty(rsaCode)) {
            final String returnStr = "{\"respCode\":\"-1\",\"respMsg\":\"加密失败\"}";
            observable = new Observable<String>() {
                @Override
                protected void subscribeActual(Observer<? super String> observer) {
                    observer.onSubscribe(Disposables.empty());
                    observer.onNext(returnStr);
                    observer.onComplete();
                }
            };
        } else {
            Logger.v("rsa",cmd);
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("enctypeData",rsaCode);
            observable = HttpUtil.postFormImage(HttpUtil.API_URL_POST, requestMap,imageUrlList);
        }
        return observable;
    }

    public static void call_get(String url, Act2<Integer, String> callBack) {
        HttpUtil.getResponse(url, callBack);
    }

    /**
     * Keys are sorted so the sign string does not depend on HashMap order. For example, {route=A,
     * appkey=K, ip=I} gives appkey=K&ip=I&route=A& followed by the fixed key entry. A null value
     * is appended as the text null.
     */
    private static String getParams(HashMap<String, String> params, String route) {
        params.put("version", AppUtil.getVersion());
        params.put("system", "Android");

        // Converts milliseconds to whole seconds by integer division; for example, 12345 ms
        // becomes 12.
        long time = System.currentTimeMillis() / 1000;
        params.put("appkey", Config.APP_KEY);
        params.put("ip","127.0.0.0");
        // When the channel is empty or null, a fixed default channel name is sent, so the field is
        // always present in the sign.
        params.put("app_channel", StringUtils.isEmpty(AppUtil.getAppChannel())? "guanfang":AppUtil.getAppChannel());
        String responseId = PhoneSystemUtil.getResponseID(route);

        params.put("requestid", responseId);
        params.put("timestamp", String.valueOf(time));
        //没有定位时使用默认坐标
        String location = Session.getGPS();
        // An empty or null GPS value is replaced by a fixed coordinate string, so location is
        // always present and always signed.
        if(!StringUtils.isEmpty(location)){
            params.put("location",location);
        }else{
            params.put("location","34.111111-120.111111");
        }

        Collection<String> keyset = params.keySet();
        List<String> list = new ArrayList<String>(keyset);
        //对key键值按字典升序排序
        Collections.sort(list);
        StringBuffer sb1 = new StringBuffer();
        for (String key : list) {
            sb1.append(key).append("=").append(params.get(key)).append("&");
        }
        sb1.append("key=YOUR_SIGN_KEY");
        if (StringUtils.isEmpty(sb1.toString())) {
            return null;
        } else {
            // The sign is computed before the sign entry is added, so it covers every other field
            // but not itself; it is then included in the serialised JSON.
            String sign = MD5Util.encryptionMD5_32(sb1.toString());
            params.put("sign", sign);
            String signData = GsonUtil.getGsonObject().toJson(params);
            if(!StringUtils.isEmpty(Session.getRsaRoute())){
                // This is a substring match against the cached config text, so any route whose
                // name appears anywhere in it is encrypted. With no cached config, every body is
                // sent as plain JSON.
                if(Session.getRsaRoute().contains(route)){
                    return CipherUtil.encryptRequest(signData);
                }
            }
            return signData;
        }
    }

    public final static String HTTP_SERVICE_SUC = "200";
    public final static String HTTP_SERVICE_LOGIN_OUT = "400";

    /**
     * A null parsed reply becomes an HttpResultModel with respCode -100, so callers can read a
     * code instead of checking for null. Non-null data is returned unchanged.
     */
    public static <T extends HttpResultBaseModel> T checkResult(T data) {
        if (data == null) {
            HttpResultModel<T> errorModel = new HttpResultModel<>();
            errorModel.setRespCode("-100");
            errorModel.setRespMsg("数据错误");
            data = (T) errorModel;
        }
        return data;
    }

    /**
     * Does the same substitution for the KB reply family, which carries its code in error and its
     * message in msg.
     */
    public static <T extends KBHttpResultBaseModel> T kb_CheckResult(T data) {
        if (data == null) {
            KBHttpResultModel<T> errorModel = new KBHttpResultModel<>();
            errorModel.setError("-100");
            errorModel.setMsg("数据错误");
            data = (T) errorModel;
        }
        return data;
    }

}
