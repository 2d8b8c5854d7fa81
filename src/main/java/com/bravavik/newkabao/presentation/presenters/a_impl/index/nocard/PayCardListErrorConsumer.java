/*
 * Relays a failed pay card list request from the RxJava stream to the presenter's
 * getPayCardListError, casting the item to Throwable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import io.reactivex.functions.Consumer;

final class PayCardListErrorConsumer implements Consumer {

    private final NoCardIndexPresenterImpl presenter;

    PayCardListErrorConsumer(NoCardIndexPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        this.presenter.getPayCardListError((Throwable) o);
    }

}
