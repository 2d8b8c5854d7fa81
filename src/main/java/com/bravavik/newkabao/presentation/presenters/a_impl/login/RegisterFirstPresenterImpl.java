/*
 * Validates a mobile number and requests a registration verification code through LoginCmd,
 * running the request on an IO thread and reporting progress and outcome to the view on the
 * Android main thread. A second entry point re-checks the number, requires that a code was
 * requested and entered, then lets the view advance.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RegisterFirstPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class RegisterFirstPresenterImpl extends BasePresenterImpl<RegisterFirstPresenter.View> implements RegisterFirstPresenter {

    public RegisterFirstPresenterImpl(View view) {
        super(view);
    }

    @Override
    public void toGetCode(String mobile) {

        if (StringUtils.isEmpty(mobile)) {
            getView().showError("请输入手机号");
            return;
        }

        // Only the length is checked, so any 11-character string passes.
        if (mobile.length() != 11) {
            getView().showError("请输入正确的手机号");
            return;
        }

        getView().showProgress("正在获取验证码");
        // View callbacks must run on the main thread, hence observeOn after the IO subscription.
        disposable = LoginCmd.registerGetCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> {
                            // Each branch hides the progress shown above before reporting.
                            getView().hideProgress();
                            getView().getCodeSuc();
                            getView().showError("获取成功");
                        },
                        errorModel -> {
                            getView().hideProgress();
                            getView().showError(getErrorMessage(errorModel));
                        });
        // Hands the subscription to the base class's collection.
        addDisposable(disposable);
    }

    @Override
    public void toShowNext(String mobile, boolean hasCoded, String code, String recommendCode) {
        if (StringUtils.isEmpty(mobile)) {
            getView().showError("请输入手机号");
            return;
        }
        if (mobile.length() != 11) {
            getView().showError("请输入正确的手机号");
            return;
        }
        // The presenter stores no request result, so the caller's flag is the only check.
        if (!hasCoded) {
            getView().showError("请先获取验证码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            getView().showError("请输入验证码");
            return;
        }
        // Neither code nor recommendCode is sent or verified here.
        getView().showNext();
    }
}
