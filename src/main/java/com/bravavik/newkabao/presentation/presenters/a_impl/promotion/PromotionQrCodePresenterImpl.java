/*
 * Loads the promotion share QR code info for a view. getSharePromotionInfo checks connectivity,
 * shows progress, then subscribes to PromotionCmd.getShareQrCodeInfo on an io thread and delivers
 * the result on the Android main thread. The two consumer classes route the result back to
 * onShareInfoLoaded on success and to onShareInfoFailed on error. Both of those hide the progress
 * before they report anything. The subscription is kept in the disposable field and registered
 * through addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import com.bravavik.newkabao.domain.cmd.PromotionCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionQrCodePresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PromotionQrCodePresenterImpl extends BasePresenterImpl<PromotionQrCodePresenter.View> implements PromotionQrCodePresenter{

    public PromotionQrCodePresenterImpl(View view){
        super(view);
    }
    /**
     * 获取推广分享信息
     */
    @Override
    public void getSharePromotionInfo() {
        // When offline it returns before showProgress is called, so there is no progress box to
        // hide.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
            return;
        }
        getView().showProgress("加载中");
        disposable = PromotionCmd.getShareQrCodeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareInfoLoadedConsumer(this), new ShareInfoFailedConsumer(this));
        addDisposable(disposable);
    }
    /**
     * 获取推广分享信息成功
     */
    final void  onShareInfoLoaded(HttpResultModel resultModel) throws Exception {
        //加载数据完成，隐藏进度框
        getView().hideProgress();
        // A null payload is shown as a data error; any other payload is cast to
        // PromotionShareQrCodeBean.
        if (resultModel.getRespData() != null) {
            getView().getSharePromotionInfoSuc((PromotionShareQrCodeBean) resultModel.getRespData());
        } else {
            getView().showError("数据异常");
        }
    }
    /**
     * 获取推广分享信息失败
     */
    final void onShareInfoFailed(Throwable errorModel) throws Exception {
        // 请求失败，隐藏进度框
        getView().hideProgress();
        // 提示错误信息
        getView().showError(getErrorMessage(errorModel));
    }
}
