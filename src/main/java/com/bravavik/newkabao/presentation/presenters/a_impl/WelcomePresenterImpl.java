/*
 * Drives a welcome screen by fetching version info and app config with RxJava on an IO thread,
 * delivering results on the Android main thread. Each result is cached in Session and then passed
 * to the view. Version data either shows update info or, when absent, clears the cache and calls
 * doNext. App config supplies the welcome image and an optional link. Failures from either request
 * go to the inherited getErrorMessage.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.AppCmd;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.VersionConfigBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.WelcomePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

/**
 * 欢迎页
 */

public class WelcomePresenterImpl extends BasePresenterImpl<WelcomePresenter.View> implements WelcomePresenter {

    public WelcomePresenterImpl(View view) {
        super(view);
    }

    @Override
    public void getUpdateInfo() {
        // The shared disposable field is overwritten on every call, and addDisposable registers
        // the new subscription with the base presenter.
        disposable = AppCmd.getVersionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleVersionInfo, this::getErrorMessage);
        addDisposable(disposable);
    }

    private void handleVersionInfo(HttpResultModel resultModel) {
        // A null payload means the cached version config is cleared so no stale value lingers, and
        // the screen proceeds without an update prompt.
        if (resultModel.getRespData() != null) {
            Session.setVersionConfig((VersionConfigBean) resultModel.getRespData());
            getView().showUpdateInfo((VersionConfigBean) resultModel.getRespData());
        } else {
            Session.cleanVersionConfig();
            getView().doNext();
        }
    }

    @Override
    public void getADInfo() {
        // Ad info comes from the app config, so this only delegates to getAppConfig.
        getAppConfig();
    }

    @Override
    public void getAppConfig() {
        disposable = AppCmd.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAppConfig, this::getErrorMessage);
    }

    private void handleAppConfig(HttpResultModel resultModel) {
        // With null data, nothing is cached and the view is not notified.
        if (resultModel.getRespData() != null) {
            Session.setAppConfig((AppConfigBean) resultModel.getRespData());
            getView().showADInfo(((AppConfigBean) resultModel.getRespData()).getWelcome_image());
            // StringUtils.isEmpty is true for both null and "", so setImageEnable runs only for a
            // non-empty link.
            if (!StringUtils.isEmpty(((AppConfigBean) resultModel.getRespData()).getWelcome_link()))
                getView().setImageEnable(((AppConfigBean) resultModel.getRespData()).getWelcome_link());
        }
    }

    @Override
    public void getRsaRoute() {
        // Delegates to AppCmd with no subscription or result handling here.
        AppCmd.getRsaRoute();
    }
}
