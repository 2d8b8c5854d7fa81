/*
 * Adapts the presenter's success handler to an RxJava Consumer for the profit-detail request.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class ProfitDetailPresenterImpl$$Lambda$0 implements Consumer {
    private final ProfitDetailPresenterImpl presenter;

    ProfitDetailPresenterImpl$$Lambda$0(ProfitDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        // Each emitted value is cast to HttpResultModel before being handed to the presenter.
        this.presenter.onProfitDetailLoaded((HttpResultModel) obj);
    }
}
