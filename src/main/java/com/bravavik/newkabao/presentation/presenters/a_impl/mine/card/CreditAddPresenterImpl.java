/*
 * Drives a card-adding screen in two steps: request a verification code for a mobile number, then
 * submit the card with that code and the holder's details. Each request runs on the RxJava IO
 * scheduler, and its result reaches the view on the Android main thread. A progress indicator
 * wraps each request. The view is told of success through its own callback, or is shown an error
 * message. The shared disposable field is reassigned by each request before it is registered.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.card;

import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CreditAddPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class CreditAddPresenterImpl extends BasePresenterImpl<CreditAddPresenter.View> implements CreditAddPresenter {

    public CreditAddPresenterImpl(CreditAddPresenter.View view) {
        super(view);
    }

    @Override
    public void addCard(boolean hasCode, String code, String cardNum, String mobile, String name, String idNo) {
        // Checks run in a fixed order and the first empty field shows its message and returns
        // before any progress or request; StringUtils.isEmpty treats null and "" as empty but lets
        // whitespace through.
        if (StringUtils.isEmpty(cardNum)) {
            getView().showError("请先输入卡号");
            return;
        }
        if (StringUtils.isEmpty(mobile)) {
            getView().showError("请输入手机号");
            return;
        }
        // hasCode comes from the caller, so a typed code is still rejected until the caller
        // reports a code was requested.
        if (!hasCode) {
            getView().showError("请先获取验证码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            getView().showError("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            getView().showError("请输入持卡人姓名");
            return;
        }
        if (StringUtils.isEmpty(idNo)) {
            getView().showError("请输入持卡人身份证号");
            return;
        }
        getView().showProgress("添加中");
        disposable = CardCmd.addCreditCard(code, cardNum, mobile, name, idNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((resultModel) -> { onAddCardSuccess(resultModel); }, (errorModel) -> { onAddCardError(errorModel); });
        // The field is overwritten by the next request, so registering here keeps this
        // subscription reachable.
        addDisposable(disposable);
    }

    void onAddCardSuccess(HttpResultBaseModel resultModel) {
        // Hiding progress first in both outcomes ends the indicator shown before the request.
        getView().hideProgress();
        getView().addSuc();
    }

    void onAddCardError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    @Override
    public void toGetCode(String mobile) {
        // Only the mobile number is needed to request a code.
        if (StringUtils.isEmpty(mobile)) {
            getView().showError("请输入手机号");
            return;
        }
        getView().showProgress("正在获取验证码");
        disposable = CardCmd.getCreditCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((resultModel) -> { onGetCodeSuccess(resultModel); }, (errorModel) -> { onGetCodeError(errorModel); });
        addDisposable(disposable);
    }

    void onGetCodeSuccess(HttpResultBaseModel resultModel) {
        getView().hideProgress();
        getView().getCodeSuc();
    }

    void onGetCodeError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
