/*
 * Presenter and view contracts for QR code sharing: the presenter exposes getSharePromotionInfo,
 * and the view's success callback receives a PromotionShareQrCodeBean.
 */
package com.bravavik.newkabao.presentation.presenters.promotion;

import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface PromotionQrCodePresenter extends BasePresenter {

    void getSharePromotionInfo();

    interface View extends BaseView {

        void getSharePromotionInfoSuc(PromotionShareQrCodeBean data);
    }
}
