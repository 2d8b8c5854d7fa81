/*
 * Presenter for a two-step card payment: getCode validates the CVN2, expiry and mobile fields,
 * checks connectivity, then requests a verification code and hands the returned order number to
 * the view. doSubmit repeats those checks, also requires that order number and the typed code,
 * then confirms the payment. Both requests run on an io thread, deliver results on the Android
 * main thread, and store their subscription in the shared disposable field before passing it to
 * addDisposable. Each result and error handler hides the progress indicator before reporting to
 * the view.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nocard.NoCardConfirmPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

// Method executions in this class are woven by AspectSafeMVP, which logs and swallows any exception.
public class NoCardConfirmPresenterImpl extends BasePresenterImpl<NoCardConfirmPresenter.View> implements NoCardConfirmPresenter {

    public NoCardConfirmPresenterImpl(View view) {
        super(view);
    }


    @Override
    public void getCode(String amount, String cvn2, String date, String mobile, String cardNo) {
        // Field validation runs before the connectivity check, so an invalid field is reported
        // even when offline.
        if (!checkValue(cvn2, date, mobile)) return;
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
            return;
        }
        getView().showProgress("获取中");
        // Observing on the main thread lets onCodeResult and onCodeError touch the view directly.
        disposable = TranCmd.getNoCardPayCode(amount, cvn2, date, mobile, cardNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCodeResult, this::onCodeError);
        addDisposable(disposable);
    }

    @Override
    public void doSubmit(String orderNo, String code, String cvn2, String date, String mobile, String cardNo) {
        if (!checkValue(cvn2, date, mobile)) return;
        // orderNo is expected to be the value getCode delivered through getCodeSuccess; empty
        // means no code has been obtained yet.
        if (StringUtils.isEmpty(orderNo)) {
            getView().showError("请先获取验证码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            getView().showError("请先输入验证码");
            return;
        }
        if(!NetworkUtil.isConnected()){
            getView().showError("网络异常");
            return;
        }
        getView().showProgress("交易中");
        disposable = TranCmd.getNoCardPayConfirm(orderNo, code, cvn2, date, mobile, cardNo
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaySuccess, this::onPayError);
        addDisposable(disposable);
    }

    /**
     * Checks stop at the first failure, so only one error is shown. Only lengths are tested: CVN2
     * 3 characters, expiry 4, mobile 11, so "12a" passes as a CVN2. isEmpty treats null as empty,
     * so length() is never reached on null.
     */
    private boolean checkValue(String cvn2, String date, String mobile) {
        if (StringUtils.isEmpty(cvn2)) {
            getView().showError("请输入CVN2");
            return false;
        }
        if (cvn2.length() != 3) {
            getView().showError("请输入正确的CVN2");
            return false;
        }
        if (StringUtils.isEmpty(date)) {
            getView().showError("请输入有效期");
            return false;
        }
        if (date.length() != 4) {
            getView().showError("请输入正确的有效期");
            return false;
        }
        if (StringUtils.isEmpty(mobile)) {
            getView().showError("请输入持卡人手机号");
            return false;
        }
        if (mobile.length() != 11) {
            getView().showError("请输入正确的手机号");
            return false;
        }
        return true;
    }


    /**
     * The response body is not read; any successful emission counts as a completed payment.
     */
    final void onPaySuccess(HttpResultBaseModel resultModel) throws Exception {
        getView().hideProgress();
        getView().paySuccess();
    }

    final void onPayError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
        getView().payFail();
    }

    final void onCodeResult(HttpResultModel resultModel) throws Exception {
        getView().hideProgress();
        // An empty order number is treated as a bad response: an error is shown and getCodeSuccess
        // is not called.
        if (StringUtils.isEmpty(((SimpleStringBean) resultModel.getRespData()).getOrderNo())) {
            getView().showError("数据异常");
            return;
        }
        getView().getCodeSuccess(((SimpleStringBean) resultModel.getRespData()).getOrderNo());
    }

    /**
     * Unlike onPayError, no failure callback is sent; the view only gets the message.
     */
    final void onCodeError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

}
