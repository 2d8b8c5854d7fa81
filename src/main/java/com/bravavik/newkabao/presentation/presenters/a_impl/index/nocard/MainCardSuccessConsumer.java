/*
 * Relays a default-card response from the RxJava stream to the presenter's getMainCardSuccess,
 * casting the emitted item to HttpResultModel.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class MainCardSuccessConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    MainCardSuccessConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getMainCardSuccess((HttpResultModel)o);
    }

}
