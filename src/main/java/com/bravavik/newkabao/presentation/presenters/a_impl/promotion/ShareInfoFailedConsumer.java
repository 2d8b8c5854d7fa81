/*
 * Error callback for the share-info subscription, which forwards each error to the presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import io.reactivex.functions.Consumer;

final class ShareInfoFailedConsumer implements Consumer {

    private final PromotionQrCodePresenterImpl presenter;

    ShareInfoFailedConsumer(PromotionQrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object errorModel) throws Exception {
        // The cast assumes the error callback is only ever given a Throwable.
        presenter.onShareInfoFailed((Throwable)errorModel);
    }
}
