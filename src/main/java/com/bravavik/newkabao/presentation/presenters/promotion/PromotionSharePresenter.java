/*
 * Presenter and view contracts for link sharing: the presenter exposes getSharePromotionInfo, and
 * the view's success callback receives a PromotionShareLinkBean.
 */
package com.bravavik.newkabao.presentation.presenters.promotion;

import com.bravavik.newkabao.domain.model.promotion.PromotionShareLinkBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface PromotionSharePresenter extends BasePresenter {

    void getSharePromotionInfo();

    interface View extends BaseView {

        void getSharePromotionInfoSuc(PromotionShareLinkBean data);
    }
}
