package com.bravavik.newkabao.presentation.presenters.login;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * Presenter that submits the registration with the details collected in both steps.
 */
public interface RegisterSecondPresenter extends BasePresenter {

    /**
     * 提交注册
     * @param phone     手机号码
     * @param code      验证码
     * @param password  密码
     * @param realName  真实姓名
     * @param shareCode 推荐码
     */
    void toRegister(String phone, String code, String password, String realName, String shareCode);

    /**
     * Callback for the second registration step.
     */
    interface View extends BaseView {

        /**
         * 显示注册成功
         */
        void registerSuc();
    }
}
