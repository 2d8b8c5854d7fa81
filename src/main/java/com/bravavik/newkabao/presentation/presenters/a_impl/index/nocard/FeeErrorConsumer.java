/*
 * Relays a failed fee request from the RxJava stream to the presenter's getFeeError, casting the
 * emitted item to Throwable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import io.reactivex.functions.Consumer;

final class FeeErrorConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    FeeErrorConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getFeeError((Throwable) o);
    }

}
