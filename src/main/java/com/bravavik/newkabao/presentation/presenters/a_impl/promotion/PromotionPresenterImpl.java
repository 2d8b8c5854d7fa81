/*
 * Fetches the promotion share QR code info for the view: when online, it shows progress, runs
 * PromotionCmd.getShareQrCodeInfo on an IO thread and reports the bean or an error message on the
 * main thread, registering the subscription through addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import com.bravavik.newkabao.domain.cmd.PromotionCmd;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PromotionPresenterImpl extends BasePresenterImpl<PromotionPresenter.View> implements PromotionPresenter{


    public PromotionPresenterImpl(PromotionPresenter.View view) {
        super(view);
    }

    @Override
    public void getPromotionInfo() {
        // Offline calls do nothing at all, with no progress and no error reaching the view.
        if (NetworkUtil.isConnected()) {
            getView().showProgress("加载中");

            disposable = PromotionCmd.getShareQrCodeInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {
                        // Both branches hide progress before reporting, so the indicator does not
                        // stay up after a result.
                        getView().hideProgress();
                        if (resultModel.getRespData() != null) {
                            // A null payload goes to the error branch instead of this cast to
                            // PromotionShareQrCodeBean.
                            getView().getSharePromotionInfoSuc((PromotionShareQrCodeBean)resultModel.getRespData());
                        } else {
                            getView().showError("数据异常");
                        }
                    }, errorModel -> {
                        getView().hideProgress();
                        getView().showError(getErrorMessage(errorModel));
                    });

            addDisposable(disposable);
        }
    }

}
