/*
 * Success callback for the share-info subscription, which forwards each emitted item to the
 * presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import com.bravavik.newkabao.domain.model.HttpResultModel;

import io.reactivex.functions.Consumer;

final class ShareInfoLoadedConsumer implements Consumer {

    private final PromotionQrCodePresenterImpl presenter;

    ShareInfoLoadedConsumer(PromotionQrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object resultModel) throws Exception {
        // The raw Consumer accepts Object, so any item that is not an HttpResultModel fails this
        // cast.
        presenter.onShareInfoLoaded((HttpResultModel) resultModel);
    }
}
