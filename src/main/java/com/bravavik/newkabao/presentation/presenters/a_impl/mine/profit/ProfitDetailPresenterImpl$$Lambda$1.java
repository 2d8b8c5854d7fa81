/*
 * Adapts the presenter's error handler to an RxJava Consumer for the profit-detail request.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import io.reactivex.functions.Consumer;

final class ProfitDetailPresenterImpl$$Lambda$1 implements Consumer {
    private final ProfitDetailPresenterImpl presenter;

    ProfitDetailPresenterImpl$$Lambda$1(ProfitDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        // The emitted value is cast to Throwable before being forwarded.
        this.presenter.onProfitDetailError((Throwable) obj);
    }
}
