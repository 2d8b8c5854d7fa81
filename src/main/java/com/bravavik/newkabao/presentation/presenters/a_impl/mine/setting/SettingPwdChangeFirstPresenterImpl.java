/*
 * Checks a password typed on a settings screen and moves the view to its next step only if the
 * check passes. Empty input is rejected at once with an error; otherwise a progress indicator is
 * shown and the check runs on the io scheduler. The result comes back on the main thread, where
 * one of two handlers hides the progress and then either advances the view or shows the error.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting;

import com.bravavik.newkabao.domain.cmd.SettingCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeFirstPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class SettingPwdChangeFirstPresenterImpl extends BasePresenterImpl<SettingPwdChangeFirstPresenter.View> implements
        SettingPwdChangeFirstPresenter {


    public SettingPwdChangeFirstPresenterImpl(SettingPwdChangeFirstPresenter.View view) {
        super(view);
    }

    @Override
    public void checkPwd(String pwd, int type) {

        // A null or empty password returns here, so no request is sent and no progress indicator
        // is shown.
        if (StringUtils.isEmpty(pwd)) {
            getView().showError("请输入原支付密码");
            return;
        }
        getView().showProgress("正在校验原始密码");
        disposable = SettingCmd.settingCheckPwd(pwd, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> onCheckPwdSuccess(resultModel), errorModel -> onCheckPwdError(errorModel));
        addDisposable(disposable);

    }

    final void onCheckPwdSuccess(HttpResultBaseModel resultModel) throws Exception {
        getView().hideProgress();
        getView().showNext();
    }

    /**
     * The view's error text comes from the base presenter's getErrorMessage, applied to whatever
     * the check threw.
     */
    final void onCheckPwdError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
