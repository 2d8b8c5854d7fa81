/*
 * Checks a new password against its confirmation, then sends a reset request and reports the
 * result to the view. The checks run in a fixed order and show only the first failure. Once they
 * pass, a progress indicator appears, the request runs on the IO scheduler, and results arrive on
 * the Android main thread. The subscription is registered with the base presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting;

import com.bravavik.newkabao.domain.cmd.SettingCmd;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeSecondPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class SettingPwdChangeSecondPresenterImpl extends BasePresenterImpl<SettingPwdChangeSecondPresenter.View> implements SettingPwdChangeSecondPresenter {
    public SettingPwdChangeSecondPresenterImpl(View view) {
        super(view);
    }

    @Override
    public void toResetPwd(String pwd, String pwdRe,int type) {
        if (StringUtils.isEmpty(pwd)){
            getView().showError("请输入密码");
        }else if (pwd.length()<8){
            getView().showError("请输入8-16位密码");
        }else if (StringUtils.isEmpty(pwdRe)){
            getView().showError("请再次输入密码");
        }else if (!pwd.equals(pwdRe)){
            getView().showError("两次密码输入不一致");
        }else {
            getView().showProgress("正在重置密码");
            // type goes to SettingCmd unchanged.
            disposable = SettingCmd.settingResetPwd(pwd,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {

                        getView().hideProgress();
                        getView().resetPwdSuc();

                    }, errorModel -> {

                        // Progress is hidden on both paths, so a failure never leaves the
                        // indicator showing.
                        getView().hideProgress();
                        getView().showError(getErrorMessage(errorModel));

                    });

            addDisposable(disposable);

        }

    }
}
