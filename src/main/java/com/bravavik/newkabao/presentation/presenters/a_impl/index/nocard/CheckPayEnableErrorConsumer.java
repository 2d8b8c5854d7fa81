/*
 * Relays a failed pay-enable check from the RxJava stream to the presenter's checkPayEnableError,
 * casting the item to Throwable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import io.reactivex.functions.Consumer;

final class CheckPayEnableErrorConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    CheckPayEnableErrorConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.checkPayEnableError((Throwable) o);
    }

}
