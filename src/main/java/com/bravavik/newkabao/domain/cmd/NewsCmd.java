/*
 * Fetches the three kinds of notice lists and marks all messages as read. The three list methods
 * call the same remote method and differ only in the "type" field ("1", "2" or "3") and the bean
 * class each response is parsed into, so a type value and its bean must be changed together.
 * lastNoticeId carries the id of the last notice already pulled, as the parameter docs say, and is
 * added to the request only when it is non-empty.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.news.NewsActivitiesCellBean;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class NewsCmd {
    /**
     * 获取系统消息列表
     *
     * @param lastNoticeId 上次拉取到的消息id
     */
    public static Observable<HttpResultModel<ArrayList<NewsSystemCellBean>>> getSystemNews(String
                                                                                                   lastNoticeId) {
        // The same remote method serves all three list methods; only the "type" field below tells
        // them apart.
        String m = "Message_getNoticeList";
        HashMap<String, String> params = new HashMap<String, String>();
        // StringUtils.isEmpty treats both null and "" as empty. In either case the key is left out
        // entirely rather than sent blank.
        if (!StringUtils.isEmpty(lastNoticeId)) {
            params.put("lastNoticeId", lastNoticeId);
        }
        // "1" pairs with NewsSystemCellBean in the response type below.
        params.put("type", "1");

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<NewsSystemCellBean>>>() {
                })
        );
    }

    /**
     * 获取活动消息列表
     *
     * @param lastNoticeId 上次拉取到的消息id
     */
    public static Observable<HttpResultModel<ArrayList<NewsActivitiesCellBean>>> getActivitiesNews(String
                                                                                                   lastNoticeId) {
        String m = "Message_getNoticeList";
        HashMap<String, String> params = new HashMap<String, String>();
        if (!StringUtils.isEmpty(lastNoticeId)) {
            params.put("lastNoticeId", lastNoticeId);
        }
        // "2" pairs with NewsActivitiesCellBean, so changing one without the other would parse the
        // wrong list shape.
        params.put("type", "2");

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<NewsActivitiesCellBean>>>() {
                })
        );
    }

    /**
     * 获取交易消息列表
     *
     * @param lastNoticeId 上次拉取到的消息id
     */
    public static Observable<HttpResultModel<ArrayList<NewsTransCellBean>>> getTransNews(String
                                                                                                   lastNoticeId) {
        String m = "Message_getNoticeList";
        HashMap<String, String> params = new HashMap<String, String>();
        if (!StringUtils.isEmpty(lastNoticeId)) {
            params.put("lastNoticeId", lastNoticeId);
        }
        // "3" pairs with NewsTransCellBean.
        params.put("type", "3");

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<NewsTransCellBean>>>() {
                })
        );
    }

    /**
     * No fields are sent, so the call is not limited to one notice type. It returns only the base
     * result with no data payload.
     */
    public static Observable<HttpResultBaseModel> setNewsAllRead() {
        String m = "Message_allMessageRead";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }
}
