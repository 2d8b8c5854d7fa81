package com.bravavik.newkabao.presentation.presenters.login;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * Presenter for the first step of password recovery: get a code, then go on.
 */
public interface RetrieveFirstPresent extends BasePresenter {

    /**
     * 获取验证码
     * @param phone     手机号码
     */
    void toGetCode(String phone);

    /**
     * 修改下一步
     * @param phone     手机号码
     * @param isAgree   是否同意协议
     * @param code      验证码
     */
    void toShowNext(String phone, boolean isAgree, String code);

    /**
     * Callbacks for the first recovery step.
     */
    interface View extends BaseView {

        /**
         * 显示下一步
         */
        void showNext();

        /**
         * 获取验证码成功
         */
        void getCodeSuc();
    }

}
