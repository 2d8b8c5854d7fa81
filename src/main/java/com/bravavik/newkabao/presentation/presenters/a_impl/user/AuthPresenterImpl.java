/*
 * Fetches a user's authentication result and uploads authentication details, running each request
 * off the main thread with RxJava and delivering the outcome to the view on the main thread. Both
 * requests return silently when offline; otherwise they show a progress message and hide it on
 * success or failure. A successful upload marks the session as certified and copies the submitted
 * ID and name into the cached user info before the view moves on.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.user;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.user.UserAuthInfoBean;
import com.bravavik.newkabao.domain.model.user.UserAuthResultBean;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.user.AuthPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// Exceptions thrown by these methods are caught and logged by the AspectSafeMVP aspect.
public class AuthPresenterImpl extends BasePresenterImpl<AuthPresenter.View> implements AuthPresenter {

    public AuthPresenterImpl(AuthPresenter.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        if (!NetworkUtil.isConnected())
            return;
        getView().showProgress("正在获取信息");
        // The request runs on the IO scheduler, while both callbacks run on the Android main
        // thread so they can update the view.
        disposable = UserCmd.getAuthResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> {
                    onUserInfoLoaded(resultModel);
                }, errorModel -> {
                    onUserInfoError(errorModel);
                });
    }

    final void onUserInfoLoaded(HttpResultModel resultModel) {
        getView().hideProgress();
        // The cast assumes the response data of this call is a UserAuthResultBean; any other type
        // throws ClassCastException.
        getView().showUserInfo((UserAuthResultBean) resultModel.getRespData());
    }

    final void onUserInfoError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    final void onAuthUploaded(UserAuthInfoBean userAuthInfoBean, HttpResultBaseModel resultModel) {
        getView().hideProgress();
        // The session is updated before doNext so the next step reads the new certification flag
        // and user details.
        Session.setUserCertification("1");
        // This read-modify-write assumes the session already holds user info; a null here would
        // throw before doNext runs.
        UserInfoBean userInfoBean = Session.getUserInfo();
        userInfoBean.setIdber(userAuthInfoBean.getAuthId());
        userInfoBean.setName(userAuthInfoBean.getAuthName());
        Session.setUserInfo(userInfoBean);
        getView().doNext();
    }

    final void onAuthUploadError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    @Override
    public void updateUserInfo(UserAuthInfoBean userAuthInfoBean) {
        if (!NetworkUtil.isConnected())
            return;

        getView().showProgress("登录中，请稍后");

        disposable = UserCmd.uploadUserInfo(userAuthInfoBean, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> {
                    onAuthUploaded(userAuthInfoBean, resultModel);
                }, errorModel -> {
                    onAuthUploadError(errorModel);
                });
        addDisposable(disposable);
    }
}
