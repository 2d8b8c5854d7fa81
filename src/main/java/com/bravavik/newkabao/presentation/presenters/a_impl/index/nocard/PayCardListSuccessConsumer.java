/*
 * Relays a pay card list response from the RxJava stream to the presenter's getPayCardListSuccess,
 * casting the emitted item to HttpResultModel.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class PayCardListSuccessConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    PayCardListSuccessConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getPayCardListSuccess((HttpResultModel)o);
    }

}
