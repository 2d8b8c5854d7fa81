/*
 * Passes a failed news request on to the presenter. It keeps the presenter and the lastNoticeId of
 * one request, casts the error object to Throwable and calls handleNewsError.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import io.reactivex.functions.Consumer;

// 将请求异常转交给presenter处理
final class NewsErrorConsumer implements Consumer {
    private NewsActivitiesBasePresenterImpl presenter;
    private String lastNoticeId;

    NewsErrorConsumer(NewsActivitiesBasePresenterImpl newsActivitiesBasePresenterImpl, String lastNoticeId) {
        presenter = newsActivitiesBasePresenterImpl;
        this.lastNoticeId = lastNoticeId;
    }

    @Override
    public void accept(Object o) throws Exception {
        presenter.handleNewsError( lastNoticeId,(Throwable)  o);
    }
}
