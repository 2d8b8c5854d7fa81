/*
 * Relays a pay-enable check response from the RxJava stream to the presenter's
 * checkPayEnableSuccess, casting the emitted item to HttpResultModel.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class CheckPayEnableSuccessConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    CheckPayEnableSuccessConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.checkPayEnableSuccess((HttpResultModel) o);
    }

}
