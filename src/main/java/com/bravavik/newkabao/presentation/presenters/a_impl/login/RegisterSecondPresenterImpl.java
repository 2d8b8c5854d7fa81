/*
 * Checks the password fields of the second registration step and, once they pass, sends the
 * register request and reports the result to the view. The checks run in order and stop at the
 * first failure, so only one error is shown at a time. On success the mobile number and returned
 * key are stored in Session before the view is told that registration finished.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.login.RegisterBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RegisterSecondPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class RegisterSecondPresenterImpl extends BasePresenterImpl<RegisterSecondPresenter.View> implements RegisterSecondPresenter {

    public RegisterSecondPresenterImpl(RegisterSecondPresenter.View view) {
        super(view);
    }

    @Override
    public void toRegister(String mobile,String code,String key, String pwd, String pwdRe) {
        if (StringUtils.isEmpty(pwd)) {
            getView().showError("请输入密码");
            return;
        }
        // Runs only after the empty check, so pwd is known to be non-empty here.
        if (pwd.length()<8){
            getView().showError("请输入8-16位密码");
            return;
        }
        if (StringUtils.isEmpty(pwdRe)) {
            getView().showError("请再次输入密码");
            return;
        }
        if (!pwd.equals(pwdRe)){
            getView().showError("两次密码输入不一致");
            return;
        }

        getView().showProgress("注册中");
        // The request runs on the io scheduler while its callbacks arrive on the Android main
        // thread, where the view can be updated.
        disposable = LoginCmd.register(mobile,code,key, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (o) -> {
                            onRegisterSuccess(mobile,(HttpResultModel) o);

                        }, (e) -> {
                            onRegisterError(e);
                        });
        addDisposable(disposable);

    }

    private void onRegisterSuccess(String mobile, HttpResultModel resultModel) {
        getView().hideProgress();
        Session.setMobile(mobile);
        // The response data is cast to RegisterBean, and its lkey becomes the session token.
        Session.setToken(((RegisterBean)resultModel.getRespData()).getLkey());
        getView().registerSuc();
    }

    private void onRegisterError(Throwable errorModel) {
        // The progress indicator is hidden on failure as well as on success, so it is cleared on
        // either outcome.
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
