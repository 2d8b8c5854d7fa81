/*
 * Drives the login screen: it shows the login logo from the app config cached in Session or
 * fetches it once, validates phone and password, then runs a two-step login. The first request
 * either logs in directly or returns a list for the view to choose from. The chosen shopNo goes to
 * loginByBrand. Requests run on io threads and results on the main thread, and each subscription
 * is passed to addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.AppCmd;
import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.LoginPresenter;
import com.bravavik.newkabao.view.utils.StatisticalUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class LoginPresenterImpl extends BasePresenterImpl<LoginPresenter.View> implements LoginPresenter {
    /**
     * Overwritten by each request method, so it only refers to the latest subscription. Each
     * subscription is also handed to addDisposable when it is created.
     */
    protected Disposable disposable;
    /**
     * 获取api logo
     */
    @Override
    public void getLogoImg() {
        // Once set, the config stays in Session, so later calls show the logo without a request.
        if (Session.getAppConfig() == null) {
            disposable = AppCmd.getAppConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {
                        Session.setAppConfig(resultModel.getRespData());
                        getView().showLogoImg(resultModel.getRespData().getLogin_logo());
                    }, errorModel -> {
                        // errors are ignored
                    });
            addDisposable(disposable);

        } else {
            getView().showLogoImg(Session.getAppConfig().getLogin_logo());
        }
    }

    @Override
    public void getMechanism(String phone, String pwd) {
        // When validation fails, checkValue has already shown the message, so nothing else happens
        // here.
        if (checkValue(phone, pwd)) {
            getView().showProgress("登录中，请稍后");
            disposable = LoginCmd.getLoginBrand(phone, pwd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {
                        getView().hideProgress();
                        // A null body or status 0 shows the data error. Statuses other than 1 and
                        // 2 match no case, so only hideProgress has run.
                        if (resultModel.getRespData() != null && resultModel.getRespData().getStatus() != 0) {
                            switch (resultModel.getRespData().getStatus()) {
                                case 1:
                                    // Status 1 is a direct login: store the mobile and the
                                    // returned lkey as the session token before opening the index
                                    // screen.
                                    Session.setMobile(phone);
                                    Session.setToken(resultModel.getRespData().getLkey());
                                    StatisticalUtils.registerUser(phone);
                                    getView().showIndexActivity();
                                    break;
                                case 2:
                                    // Status 2 hands the list to the view; the user's pick is
                                    // expected to come back through loginByBrand with its shopNo.
                                    getView().showMechanism(resultModel.getRespData().getList());
                                    break;
                            }
                        } else {
                            getView().showError("数据异常");
                        }
                    }, exception -> {
                        // The spinner is hidden before the error is shown, so a failed request
                        // does not leave it on screen.
                        getView().hideProgress();
                        getView().showError(getErrorMessage(exception));
                    });
            addDisposable(disposable);
        }
    }

    @Override
    public void loginByBrand(String phone, String pwd, String shopNo) {

        if (checkValue(phone, pwd)) {
            // This runs after checkValue, so phone and password messages take precedence over the
            // shopNo check.
            if (StringUtils.isEmpty(shopNo)) {
                getView().showError("数据异常");
                return;
            }
            getView().showProgress("登录中，请稍后");
            disposable = LoginCmd.loginByBrand(phone, pwd, shopNo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {
                        getView().hideProgress();
                        if (resultModel.getRespData() == null) {
                            getView().showError("数据异常");
                            return;
                        }
                        // Success here depends only on a non-empty lkey, not on a status field; an
                        // empty key shows the same error as a null body.
                        if (!StringUtils.isEmpty(resultModel.getRespData().getLkey())) {
                            Session.setMobile(phone);
                            Session.setToken(resultModel.getRespData().getLkey());
                            StatisticalUtils.registerUser(phone);
                            getView().showIndexActivity();
                        } else {
                            getView().showError("数据异常");
                        }
                    }, exception -> {
                        getView().hideProgress();
                        getView().showError(getErrorMessage(exception));
                    });
            addDisposable(disposable);
        }
    }

    public LoginPresenterImpl(View view) {
        super(view);
    }

    /**
     * The checks run in order, and only the first failure's message is shown. The length test
     * counts characters only, so any 11-character string passes, for example "1380013800a".
     */
    private boolean checkValue(String phone, String pwd) {
        boolean flag = false;

        if (StringUtils.isEmpty(phone)) {
            getView().showError("请输入手机号！");
        } else if (phone.length() != 11) {
            getView().showError("手机号格式不正确！");
        } else if (StringUtils.isEmpty(pwd)) {
            getView().showError("请输入密码！");
        } else {
            flag = true;
        }
        return flag;
    }
}
