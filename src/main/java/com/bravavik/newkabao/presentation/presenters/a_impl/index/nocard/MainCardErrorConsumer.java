/*
 * Relays a failed default-card request from the RxJava stream to the presenter's getMainCardError,
 * casting the item to Throwable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import io.reactivex.functions.Consumer;

final class MainCardErrorConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    MainCardErrorConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getMainCardError((Throwable) o);
    }

}
