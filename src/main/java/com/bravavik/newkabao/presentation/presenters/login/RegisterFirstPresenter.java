package com.bravavik.newkabao.presentation.presenters.login;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * 功能：注册Presenter
 */

public interface RegisterFirstPresenter extends BasePresenter {

    /**
     * 获取验证码
     * @param phone 手机号码
     */
    void toGetCode(String phone);

    /**
     * 下一步
     * @param phone     手机号码
     * @param isAgree   是否同意条协议
     * @param code      验证码
     * @param pwd       密码
     */
    void toShowNext(String phone, boolean isAgree, String code, String pwd);


    /**
     * Callbacks for the first registration step.
     */
    interface View extends BaseView{

        /**
         * 获取验证码成功
         */
        void getCodeSuc();

        /**
         * 显示下一步
         */
        void showNext();
    }
}
