/*
 * Relays a fee response from the RxJava stream to the presenter's getFeeSuccess, casting the
 * emitted item to HttpResultModel.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class FeeSuccessConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    FeeSuccessConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getFeeSuccess((HttpResultModel)o);
    }

}
