/*
 * Presenter and view contracts for promotion info: the presenter exposes getPromotionInfo, and the
 * view's success callback receives a PromotionShareQrCodeBean.
 */
package com.bravavik.newkabao.presentation.presenters.promotion;

import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface PromotionPresenter extends BasePresenter {

    void getPromotionInfo();

    interface View extends BaseView {

        void getSharePromotionInfoSuc(PromotionShareQrCodeBean data);
    }
}
