package com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting;

import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPresenter;
import com.bravavik.newkabao.view.utils.StatisticalUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenterImpl extends BasePresenterImpl<SettingPresenter.View> implements SettingPresenter {
    public SettingPresenterImpl(SettingPresenter.View view) {
        super(view);
    }

    @Override
    public void toLoginOut() {
        // The statistics user is unregistered before the logout request starts, so this happens
        // whatever the request's outcome.
        StatisticalUtils.unRegisterUser();
        // The logout runs on the io scheduler and emissions are observed on the main thread. No
        // result is consumed here, and errors are ignored.
        disposable = LoginCmd.outLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> {
                });
    }
}
