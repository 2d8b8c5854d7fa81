/*
 * Passes a successful news reply on to the presenter. Each instance keeps the presenter and the
 * lastNoticeId of one request, so a reply is handled with the paging state it was requested under.
 * It casts each item to HttpResultModel and calls handleNewsResult.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

// 将请求结果转交给presenter处理
final class NewsResultConsumer implements Consumer {
    private NewsActivitiesBasePresenterImpl presenter;
    private String lastNoticeId;

    NewsResultConsumer(NewsActivitiesBasePresenterImpl newsActivitiesBasePresenterImpl, String lastNoticeId) {
        presenter = newsActivitiesBasePresenterImpl;
        this.lastNoticeId = lastNoticeId;
    }

    @Override
    public void accept(Object o) throws Exception {
        presenter.handleNewsResult(lastNoticeId,(HttpResultModel)  o);
    }


}
