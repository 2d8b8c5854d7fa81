package com.bravavik.newkabao.presentation.presenters.login;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * Presenter that sets a new password using the phone and verification code.
 */
public interface RetrieveSecondPresenter extends BasePresenter {

    /**
     * 修改密码
     * @param phone 手机号码
     * @param code  验证码
     * @param pwd   密码
     */
    void toResetPwd(String phone, String code, String pwd);

    /**
     * Callback for the second recovery step.
     */
    interface View extends BaseView {

        /**
         * 修改密码成功
         */
        void resetPwdSuc();

    }
}
