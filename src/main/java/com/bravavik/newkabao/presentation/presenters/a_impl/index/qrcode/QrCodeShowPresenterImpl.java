/*
 * Requests a payment QR code for an amount, through either the Alipay or the WeChat call on
 * TranCmd, and passes the outcome to the view. Each request runs on an IO thread and its callbacks
 * run on the Android main thread, with a progress indicator shown before the request and hidden in
 * every callback. Both requests reuse the inherited disposable field and register each
 * subscription with addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.qrcode;

import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.tran.QrCodeInfoBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.qrcode.QrCodeShowPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

// Method executions here are woven by the AspectSafeMVP aspect, which logs and swallows any thrown exception.
public class QrCodeShowPresenterImpl extends BasePresenterImpl<QrCodeShowPresenter.View> implements QrCodeShowPresenter {

    public QrCodeShowPresenterImpl(QrCodeShowPresenter.View view) {
        super(view);
    }

    @Override
    public void getAliQrCode(String amount) {
        // When offline, only the error is shown; no progress indicator is started, so there is
        // none to hide.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            getView().showProgress("请稍后");
            // The field is overwritten on every call, so each subscription is registered through
            // addDisposable.
            disposable = TranCmd.getAliPayCode(amount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAliQrCodeResult, this::onAliQrCodeError);
            addDisposable(disposable);
        }
    }

    @Override
    public void getWeChatQrCode(String amount) {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            getView().showProgress("请稍后");
            disposable = TranCmd.getWechatPayCode(amount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWeChatQrCodeResult, this::onWeChatQrCodeError);
            addDisposable(disposable);
        }
    }

    /**
     * Progress is hidden first so it clears in every case. Null data, or an image URL that is null
     * or empty, ends with nothing shown and no error. Response data of another type fails the
     * cast.
     */
    final void onAliQrCodeResult(HttpResultModel resultModel) throws Exception {
        getView().hideProgress();
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((QrCodeInfoBean) resultModel.getRespData()).getImgUrl())) {
            getView().showQrCode(((QrCodeInfoBean) resultModel.getRespData()));
        }
    }

    /**
     * Any failure in the request stream lands here, and getErrorMessage turns it into the text the
     * view shows.
     */
    final void onAliQrCodeError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    /**
     * Follows the same rules as the Alipay handler.
     */
    final void onWeChatQrCodeResult(HttpResultModel resultModel) throws Exception {
        getView().hideProgress();
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((QrCodeInfoBean) resultModel.getRespData()).getImgUrl())) {
            getView().showQrCode(((QrCodeInfoBean) resultModel.getRespData()));
        }
    }

    final void onWeChatQrCodeError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
