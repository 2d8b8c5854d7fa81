/*
 * Wraps the app-wide requests for version info, default config, home-page banners, quick-trade
 * buttons and notices. Each one passes a route name to CMD.call and turns the JSON reply into a
 * typed HttpResultModel through RxjavaJsonTransform with a TypeToken. getRsaRoute works
 * differently: it fetches the encryption route config by plain GET and stores it in Session.
 * CMD.getParams later reads that config to decide whether a request body is encrypted, so
 * getRsaRoute must have succeeded before any route is sent encrypted.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.HttpUtil;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.VersionConfigBean;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.domain.model.index.news.IndexNewsType;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 一些其他杂七杂八的数据请求
 */

public class AppCmd {

    //获取软件版本信息
    public static Observable<HttpResultModel<VersionConfigBean>> getVersionInfo(){
        // No extra parameters are passed; CMD.call creates the map and fills in the token, route
        // and signed common fields. The anonymous TypeToken subclass keeps the full generic type
        // so the reply can be parsed into it.
        return CMD.call("AppVersion_upgrade",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<VersionConfigBean>>(new TypeToken<HttpResultModel<VersionConfigBean>>(){}));
    }

    //首页轮播banner列表
    public static Observable<HttpResultModel<ArrayList<IndexAdModel>>> getIndexAdList(){
        return CMD.call("Home_getCardList",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<IndexAdModel>>>(new TypeToken<HttpResultModel<ArrayList<IndexAdModel>>>(){}));
    }

    //获取需要加密的路由配置，成功时缓存到 Session
    public static void getRsaRoute(){
        // The result arrives only through the callback and nothing is returned, so callers cannot
        // tell from this method whether or when the Session value changed.
        CMD.call_get(HttpUtil.API_URL + "getConfig", (code, string) -> {
            if (code > 0) {
                // This is a plain substring check on the raw JSON text. A body containing respCode
                // "200" is cached whole; any other body, or a code of zero or less, leaves the
                // previous Session value unchanged.
                if (string.contains("\"respCode\":\"200\"")) {
                    Session.setRsaRoute(string);
                }
            }
        });
    }

    //app 加载默认配置的接口
    public static Observable<HttpResultModel<AppConfigBean>> getAppConfig(){
        return CMD.call("AppConfig_getAppDefaultConfig",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<AppConfigBean>>(new TypeToken<HttpResultModel<AppConfigBean>>(){}));
    }

    //首页快捷交易按钮列表
    public static Observable<HttpResultModel<ArrayList<IndexBtnModel>>> getIndexBtnList(){
        return  CMD.call("Home_getPayTypeNew",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<IndexBtnModel>>>(new TypeToken<HttpResultModel<ArrayList<IndexBtnModel>>>(){}));
    }

    //首页新闻公告 是否有新的
    public static Observable<HttpResultModel<IndexNewsType>> getIndexNewsType(){
        return CMD.call("Home_getNoticeStatus",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<IndexNewsType>>(new TypeToken<HttpResultModel<IndexNewsType>>(){}));
    }

    //首页 新闻公告列表
    public static Observable<HttpResultModel<ArrayList<NewsSystemCellBean>>> getIndexNews(){
        return CMD.call("Message_homePageNotice",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<NewsSystemCellBean>>>(new TypeToken<HttpResultModel<ArrayList<NewsSystemCellBean>>>(){}));
    }


}
